/*
 * Detects Vimeo URLs and turns a Vimeo player config JSON into VideoInfo entries stored in
 * VideoCache under the page URL. fetchConfig skips the work when the page already has cached
 * videos or the config URL is already marked processed. Otherwise it marks the config URL and
 * downloads it asynchronously; on success parseConfig passes the body to parseProgressiveFiles.
 * That method reads request.files.progressive and makes one VideoInfo per entry with a shared
 * thumbnail and title. It then sorts the list and caches it when it is not empty.
 */
package app.video.vimeo;

import android.text.TextUtils;

import com.yt.browser.core.impl.js.sniffer.VideoInfo;

import app.web.sniffer.detect.VideoCache;
import app.net.Callback;
import app.net.HttpClientHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class UrlMatcher {

    public static void parseConfig(String title, String url, String content) {
        parseProgressiveFiles(title, url, content);
    }

    public static void fetchConfig(String title, String url, String config) {
        if (VideoCache.getCachedVideos(url) != null) {
            return;
        }

        if (VideoCache.isProcessed(config)) {
            return;
        }

        // The URL is marked before the request, so a repeat call while the download is in flight
        // is skipped. Because onFailure does nothing, a failed config stays marked and is not
        // fetched again.
        VideoCache.addProcessedUrl(config);
        HttpClientHolder.getInstance().get(config, new Callback() {
            @Override
            public void onSuccess(String content) {
                parseConfig(title, url, content);
            }

            @Override
            public void onFailure(int code, String message) {

            }
        });
    }

    public static boolean isVimeoPlayerUrl(String url) {
        // Both substrings must be present; a Vimeo URL without "/config?" is not a player config.
        return url != null && url.contains("player.vimeo.com/video") && url.contains("/config?");
    }

    public static boolean isVimeoUrl(String url) {
        // This is a plain substring test, so "vimeo.com" anywhere in the string, even in a query,
        // matches.
        return url != null && url.contains("vimeo.com");
    }

    /**
     * Sites whose parsed videos are kept in VideoCache under the page URL.
     */
    public static boolean isSupportedSite(String url) {
        return isVimeoUrl(url);
    }

    /**
     * Prefers the "base" entry; otherwise it takes the first non-empty value in key order, which
     * org.json does not guarantee. If "thumbs" is missing, the exception is caught and "" is
     * returned.
     */
    public static String getThumbnailUrl(JSONObject root) {
        String thumbUrl = "";

        if (root != null) {
            try {
                //得到缩略图
                JSONObject thumbsMap = root.getJSONObject("thumbs");

                thumbUrl = thumbsMap.optString("base");

                if (TextUtils.isEmpty(thumbUrl)) {
                    Iterator<String> keys = thumbsMap.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        String value = thumbsMap.optString(key);
                        if (!TextUtils.isEmpty(value)) {
                            thumbUrl = value;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return thumbUrl;
    }

    public static void parseProgressiveFiles(String title, String originalVieoUrl, String config) {
        try {

            JSONObject root = new JSONObject(config);




            //得到progressive list
            JSONArray progressives = root.getJSONObject("request")
                    .getJSONObject("files")
                    .getJSONArray("progressive");
            // optJSONObject gives null when "video" is absent, and getThumbnailUrl turns that into
            // "".
            String imageUrl = getThumbnailUrl(root.optJSONObject("video")); //得到封面图片url


            int len = progressives.length();
            ArrayList<VideoInfo> qualityInfoList = new ArrayList<>();

            for (int i = 0; i < len; i++) {
                JSONObject quality = progressives.getJSONObject(i);
                //创建VideoInfo
                VideoInfo vi = new VideoInfo();
                vi.setUrl(quality.optString("url"));

                // Falls back to the mime value when quality is empty.
                String videoQuality = quality.optString("quality");
                if (TextUtils.isEmpty(videoQuality)){
                    videoQuality = quality.optString("mime");
                }
                vi.setType(videoQuality);
                vi.setImageUrl(imageUrl);
                vi.setTitle(title);

                qualityInfoList.add(vi);
            }



            // Any exception above, such as a missing request, files or progressive key, skips
            // caching entirely and is only printed.
            if (!qualityInfoList.isEmpty()) {
                Collections.sort(qualityInfoList);
                //缓存一些信息
                VideoCache.cacheVideos(originalVieoUrl, qualityInfoList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
