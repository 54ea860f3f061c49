/*
 * A static, process-wide store safe for concurrent use. It records page URLs already handled and
 * maps each URL to its list of found videos.
 */
package app.web.sniffer.detect;

import com.yt.browser.core.impl.js.sniffer.VideoInfo;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

// Records processed page URLs and caches the videos found per URL.
public class VideoCache {

    /**
     * Being a list, it keeps both entries when a URL is added twice, and isProcessed scans it
     * linearly.
     */
    public static final CopyOnWriteArrayList<String> processedUrls = new CopyOnWriteArrayList<String>();
    public static final ConcurrentHashMap<String, ArrayList<VideoInfo>> videoCache =
            new ConcurrentHashMap<String, ArrayList<VideoInfo>>();

    public static void addProcessedUrl(String url) {
        processedUrls.add(url);
    }

    public static boolean isProcessed(String url) {
        return processedUrls.contains(url);
    }

    public static ArrayList<VideoInfo> getCachedVideos(String url) {
        // Returns the stored list itself, or null when nothing is cached. A null url throws,
        // because ConcurrentHashMap rejects null keys.
        return videoCache.get(url);
    }

    public static void cacheVideos(String url, ArrayList<VideoInfo> videos) {
        // A later call for the same URL replaces the earlier list. A null url or null videos
        // throws NullPointerException.
        videoCache.put(url, videos);
    }
}
