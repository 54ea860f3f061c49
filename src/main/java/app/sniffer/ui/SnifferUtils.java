/*
 * Filters lists, parses quality labels such as 1080P into heights, decides which qualities need
 * pro, formats durations and file sizes, and builds or resets the models used by the sniffer
 * adapters. The model helpers change the given items in place and return the same list, so calls
 * can be chained.
 */
package app.sniffer.ui;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.yt.browser.core.impl.js.sniffer.social.SocialVideo;
import com.yt.browser.core.impl.view.video.ImageModel;
import com.yt.browser.core.impl.view.video.VideoQualityModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class SnifferUtils {

    public interface Predicate<T> {
        boolean test(T t);
    }

    /**
     * filter过滤方法。
     *
     * @param collection 数据集合
     * @param predicate  条件
     */
    public static <T> List<T> filter(Collection<T> collection, Predicate<? super T> predicate) {
        // Builds a new list of the matching elements in iteration order and leaves the input
        // unchanged.
        List<T> result = new ArrayList<T>();
        for (T element : collection) {
            if (predicate.test(element)) {
                result.add(element);
            }
        }
        return result;
    }

    public static boolean isHighQuality(String quality) {
        if (TextUtils.isEmpty(quality)) return false;
        boolean isQuality = false;
        try {
            // Only an uppercase P is removed, so 720P gives true and 480P gives false. Labels that
            // don't parse, such as HD, count as not high quality.
            int qu = Integer.parseInt(quality.replace("P", ""));
            if (qu >= 720) {
                isQuality = true;
            }
        } catch (Exception e) {
        }
        return isQuality;
    }

    public static int parseQuality(String quality) {
        if (TextUtils.isEmpty(quality)) return 0;
        try {
            // Returns the numeric height, such as 1080 for 1080P, and 0 for empty or unparsable
            // labels.
            return Integer.parseInt(quality.replace("P", ""));
        } catch (Exception e) {
        }
        return 0;
    }

    public static String formatDuration(long duration) {
        // Duration is in seconds: 3725 gives 1:02:05 and 125 gives 02:05. The hour part appears
        // only when it is nonzero.
        long second = duration % 60;

        long minute = duration / 60 % 60;

        long hour = duration / 3600;

        if (hour > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hour, minute, second);
        }

        return String.format(Locale.getDefault(), "%02d:%02d", minute, second);
    }

    public static String formatFileSize(Context context, String videoSize) {
        String value = videoSize;
        // A numeric string becomes a formatted size, zero or a negative number becomes empty, and
        // any other text, including null, is returned as given.
        if (isNumeric(videoSize)) {
            long size = Long.parseLong(videoSize);
            if (size <= 0) {
                value = "";
            } else {
                value = Formatter.formatFileSize(context, size);
            }
        }
        return value;
    }

    public static boolean needsPro(boolean adDone, boolean isPro, String quality) {
        // A quality needs pro only when no ad has been watched, the user is not subscribed and the
        // quality is 720 or higher.
        return !adDone && !isPro && isHighQuality(quality);
    }



    public static List<VideoQualityModel> resetQualities(List<VideoQualityModel> items) {
        for (VideoQualityModel item : items) {
            // Clearing need_pro unlocks every quality, not just the selected one.
            item.setNeed_pro(false);
            item.setSelected(false);
            item.setActivated(false);
        }
        return items;
    }

    public static List<VideoQualityModel> toQualityModels(boolean adDone, boolean isPro, List<SocialVideo.QualityInfo> videoUrlList) {
        List<VideoQualityModel> items = new ArrayList<>();
        for (SocialVideo.QualityInfo info : videoUrlList) {
            VideoQualityModel quality = new VideoQualityModel(info);
            // The label is uppercased first so that a lowercase label such as 720p still parses.
            String tag = info.getQuality().toUpperCase();
            quality.setProgressive(parseQuality(tag));
            quality.setNeed_pro(needsPro(adDone, isPro, tag));
            items.add(quality);
        }
        //排序
        Collections.sort(items, (o1, o2) -> o2.getProgressive() - o1.getProgressive());
        return items;
    }

    public static List<VideoQualityModel> clearSelection(List<VideoQualityModel> items) {
        for (VideoQualityModel item : items) {
            // Unlike resetQualities, this keeps the need_pro flag.
            item.setSelected(false);
            item.setActivated(false);
        }
        return items;
    }

    public static List<ImageModel> toImageModels(List<String> image_url_list) {
        List<ImageModel> items = new ArrayList<>();
        for (String item : image_url_list) {
            ImageModel imageModel = new ImageModel();
            imageModel.setImageUrl(item);
            items.add(imageModel);
        }
        return items;
    }

    public static List<ImageModel> setAllChecked(boolean checked, List<ImageModel> items) {
        for (ImageModel item : items) {
            item.setChecked(checked);
        }
        return items;
    }



    public static String formatDurationText(String duration) {
        String text = duration;
        // A numeric seconds string is formatted; anything else, such as an already formatted
        // 01:30, passes through unchanged.
        if (isNumeric(duration)) {
            text = SnifferUtils.formatDuration(Long.parseLong(duration));
        }
        return text;
    }

    public static boolean isNumeric(String str) {
        try {
            // Accepts only whole numbers in long range: -3 passes, while 12.5, empty text and null
            // fail.
            Long.parseLong(str);
            return true;
        } catch (Exception e) {
            return false;
        }
    }


}
