/*
 * Static helpers for the vault's download list: reading and formatting media durations and dates,
 * sorting files into kinds by MIME type or extension, marking downloads private and filtering
 * lists. The type checks take varargs whose first element is the MIME type (the extension for
 * isApk) and whose second element is the extension, so callers must pass enough elements. Date
 * formatting uses one SimpleDateFormat per thread, because that class keeps mutable state.
 */
package app.vault;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.tellalin.tools.downloader.db.DownloadInfo;

import app.downloader.AppConfig;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FileUtils2 {

    /**
     * Each thread gets its own formatter through initialValue, so getDateFormat reuses it without
     * sharing it between threads.
     */
    public static ThreadLocal<SimpleDateFormat> dateFormatHolder = new ThreadLocal<SimpleDateFormat>() {
        @Override
        public SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        }
    };

    // Reads the media duration; "00:00" when it cannot be read.
    public static String getDuration(String path) {
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);

            // The duration comes back as milliseconds in text form; a null or non-numeric value
            // throws here and ends in the "00:00" result.
            long duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));

            return formatDuration(duration);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // release runs after both success and failure, and its IOException is only logged, so
            // an already computed result is still returned.
            try {
                if (retriever != null) {
                    retriever.release();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return "00:00";
    }

    /*
     * 把毫秒转换成：1:20:30这里格式
     */
    public static String formatDuration(long duration) {
        // Example: 4,830,000 ms is 4830 s, giving hour 1, minute 20 and second 30, formatted
        // "1:20:30"; 90,000 ms gives "01:30".
        long s = duration / 1000;
        long second = s % 60;
        long minute = (s / 60) % 60;
        long hour = (s / (60 * 60));
        if (hour > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hour, minute, second);
        } else {
            return String.format(Locale.getDefault(), "%02d:%02d", minute, second);
        }
    }

    /**
     * Formats epoch milliseconds as yyyy-MM-dd in the default time zone and returns an empty
     * string if formatting throws.
     */
    public static String formatDate(long date) {
        try {
            Date d = new Date(date);
            return FileUtils2.getDateFormat().format(d);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取日期格式化类
     */
    public static SimpleDateFormat getDateFormat() {
        SimpleDateFormat sdf = dateFormatHolder.get();
        // Falls back to a new formatter with the same pattern if the thread-local yields null.
        if (sdf == null) {
            sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        }
        return sdf;
    }

    /**
     * Returns the extension of the file name.
     *
     * @param filename
     * @return extension including a dot, empty if there is no extension.
     */
    public static String getExtension(String filename) {
        if (!TextUtils.isEmpty(filename)) {
            // lastIndexOf takes only the final suffix: "clip.tar.gz" yields ".gz", and a name
            // starting with a dot, such as ".nomedia", returns the whole name.
            int dotPosition = filename.lastIndexOf(".");
            if (dotPosition >= 0) {
                return filename.substring(dotPosition);
            }
        }
        return "";
    }

    /**
     * Flags each download private, clears its selection and saves it through AppConfig one item at
     * a time.
     */
    public static void markPrivate(List<DownloadInfo> data) {
        for (DownloadInfo info : data) {
            info.setPrivacy(true);
            info.setSelected(false);
            AppConfig.getInstance().updateDownload(info);
        }
    }

    public static boolean isApk(String... strings) {
        String extension = strings[0];
        return ".apk".equalsIgnoreCase(extension);
    }

    public static boolean isDocument(String... strings) {
        String mime = strings[0];
        String extension = strings[1];
        // A matching MIME prefix or a matching extension is enough, so a file with a generic MIME
        // type still counts by its extension.
        return mime.startsWith("text/")
                || mime.startsWith("application/pdf")
                || mime.startsWith("application/vnd.openxmlformats-officedocument.wordprocessingml.document")
                || mime.startsWith("application/msword")
                || mime.startsWith("application/vnd.ms-excel")
                || ".txt".equalsIgnoreCase(extension)
                || ".pdf".equalsIgnoreCase(extension)
                || ".docx".equalsIgnoreCase(extension)
                || ".xlsx".equalsIgnoreCase(extension);
    }

    public static boolean isArchive(String... strings) {
        String type = strings[0];
        // Exact, case-insensitive MIME comparison; the extension is not consulted.
        return "application/zip".equalsIgnoreCase(type)
                || "application/x-gzip".equalsIgnoreCase(type)
                || "application/x-compressed".equalsIgnoreCase(type);
    }

    public static boolean isAudio(String... strings) {
        String type = strings[0];
        if (type.startsWith("audio/")) {
            return true;
        }
        return false;
    }

    public static boolean isImage(String... strings) {
        String type = strings[0];
        return type.startsWith("image/");
    }

    public static boolean isVideo(String... strings) {
        String type = strings[0];
        String extension = strings[1];
        if (type.startsWith("video/") || ".mp4".equalsIgnoreCase(extension)) {
            return true;
        }
        return false;
    }

    /**
     * selected picks a tab: 0 keeps "video" items, 1 keeps "image" items and 2 keeps everything
     * else, including items with a null type; any other value yields an empty list.
     */
    public static List<DownloadInfo> filterByType(int selected, List<DownloadInfo> datas) {
        List<DownloadInfo> downloadInfos = new ArrayList<>();
        for (DownloadInfo downloadInfo : datas) {
            String type = downloadInfo.getType();
            if (selected == 0) {
                if ("video".equals(type)) {
                    downloadInfos.add(downloadInfo);
                }
            } else if (selected == 1) {
                if ("image".equals(type)) {
                    downloadInfos.add(downloadInfo);
                }
            } else if (selected == 2) {
                if (!"video".equals(type) && !"image".equals(type)) {
                    downloadInfos.add(downloadInfo);
                }
            }

        }
        return downloadInfos;
    }

    public interface ItemPredicate<T> {
        boolean test(T t);
    }

    /**
     * Returns a new list of the elements the predicate accepts, in the source's iteration order,
     * and leaves the source unchanged.
     */
    public static <T> List<T> filter(Collection<T> source, ItemPredicate<? super T> predicate) {
        List<T> result = new ArrayList<T>();
        for (T element : source) {
            if (predicate.test(element)) {
                result.add(element);
            }
        }
        return result;
    }
}
