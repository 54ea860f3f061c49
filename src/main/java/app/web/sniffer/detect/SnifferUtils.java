/*
 * Chooses and injects page scripts that detect video in the WebView, and filters video URLs before
 * they are probed and queued. injectSniffer loads the generic detection script once into a static
 * cache, preferring a downloaded copy in the files directory over the bundled resource. It then
 * injects one host-specific asset script chosen by URL substring, and for most hosts it also runs
 * the generic script and asks it for video info. queueDownload applies the extension, host and
 * duplicate filters and passes what survives to DownloadProbe.probeAndQueue.
 */
package app.web.sniffer.detect;

import android.content.Context;
import android.text.TextUtils;

import com.yt.commontools.utils.VideoJSUtils;

import app.ids.StringResources2;
import app.browser.webview.BrowserWebView;
import app.util.AssetUtils;
import app.util.PathUtils;

import java.net.URL;

// Core sniffer JS injection logic.
// Handles: get_video.js injection, instagram injection, site-specific
// injections, and queueing of found video URLs.
public class SnifferUtils {

    /**
     * Matched against the end of the URL path, including the dot, and case-sensitively.
     */
    public static final String[] VIDEO_EXTENSIONS = {
            ".mp4", ".3gp", ".3gpp", ".avi", ".mkv", ".webm", ".mov", ".rmvb"
    };

    /**
     * Bare lower-case extensions, compared by SniffedResource.isAudio.
     */
    public static final String[] AUDIO_EXTENSIONS = {"mp3", "ape", "wav", "aac", "ogg"};

    public static String cachedGetVideoScript;
    public static String instagramScript;

    public static final String[] BLOCKED_HOSTS = {"youtube.com", "amazon", "google.com", "googlevideo.com", "taboola"};

    public static boolean isBlockedHost(String host) {
        if (host != null) {
            for (String blocked : BLOCKED_HOSTS) {
                if (host.indexOf(blocked, 0) > -1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Compares the whole argument, so it expects a bare extension: "M3U8" gives true,
     * "/live/a.m3u8" gives false.
     */
    public static boolean isHlsUrl(String path) {
        return "m3u8".equalsIgnoreCase(path) || "m3u".equalsIgnoreCase(path);
    }

    public static boolean isVideoUrl(String url) {
        if (url != null) {
            try {
                String path = new URL(url).getPath();
                for (String ext : VIDEO_EXTENSIONS) {
                    if (path.endsWith(ext)) {
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static boolean isYoutubeUrl(String url) {
        return url != null && url.contains("youtube.com");
    }

    public static void queueDownload(String pageUrl, String referer, String videoUrl) {
        try {
            // The cheap local checks run first, so only new, non-blocked video URLs cost a network
            // probe. The probe's own queue add checks for duplicates again, because two probes for
            // one URL can be in flight at once.
            if (isVideoUrl(videoUrl) && !isBlockedHost(videoUrl) && !DownloadQueue.containsUrl(videoUrl)) {
                // Type 0 and an empty MIME type; the probe replaces the type from the response
                // header.
                DownloadProbe.probeAndQueue(new SniffedResource(pageUrl, referer, 0, videoUrl, ""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inject the get_video.js sniffer script into the WebView.
     */
    public static void injectSniffer(Context context, BrowserWebView webView) {
        // Both cached scripts are loaded together, and only while the generic script is empty, so
        // the Instagram script is not reloaded on later calls.
        if (TextUtils.isEmpty(cachedGetVideoScript)) {
            String downloaded = VideoJSUtils.readFileToString(PathUtils.getFilesDirPath(context) + "get_video.dat");
            // An empty or unreadable downloaded file falls back to the bundled raw resource.
            cachedGetVideoScript = downloaded;
            if (TextUtils.isEmpty(downloaded)) {
                cachedGetVideoScript = VideoJSUtils.readRawResource(context, StringResources2.get_video);
            }
            instagramScript = AssetUtils.readRawResource(context, StringResources2.instagram);
        }

        String currentUrl = webView.getUrl();

        // The first matching substring wins, so the order matters for URLs that contain more than
        // one host name, for example inside a query parameter. Every asset script except the
        // Instagram one is read from assets again on each call.
        if (currentUrl.contains("instagram.com")) {
            // Instagram
            webView.injectScript(instagramScript, true);
        } else if (currentUrl.contains("pornhub.com")) {
            // PornHub
            webView.injectScript(AssetUtils.readAsset(context, "js/pornhub.js"), true);
        } else if (currentUrl.contains("xnxx.com")) {
            // XNXX
            webView.injectScript(AssetUtils.readAsset(context, "js/xnxx.js"), true);
        } else if (currentUrl.contains("xvideos.com")) {
            // XVideos
            webView.injectScript(AssetUtils.readAsset(context, "js/xvideos.js"), true);
        } else if (currentUrl.contains("tiktok.com")) {
            // TikTok
            webView.injectScript(AssetUtils.readAsset(context, "js/tiktok.js"), true);
        } else if (currentUrl.contains("vimeo.com")) {
            // Vimeo
            webView.injectScript(AssetUtils.readAsset(context, "js/vimeo.js"), true);
        } else if (currentUrl.contains("dailymotion.com")) {
            // Dailymotion
            webView.injectScript(AssetUtils.readAsset(context, "js/dailymotion.js"), true);
        } else if (currentUrl.contains("youporn.com")) {
            // YouPorn
            webView.injectScript(AssetUtils.readAsset(context, "js/youporn.js"), true);
        } else if (currentUrl.contains("onlyfans.com")) {
            // OnlyFans
            webView.injectScript(AssetUtils.readAsset(context, "js/onlyfans.js"), true);
        } else {
            // Common sniffer for everything else
            webView.injectScript(AssetUtils.readAsset(context, "js/common.js"), true);
        }

        // get_video.js injection, then query the page's video info
        if (!currentUrl.contains("instagram.com")
                && !currentUrl.contains("pornhub.com")
                && !currentUrl.contains("xvideos.com")
                && !currentUrl.contains("tiktok.com")) {
            // The video-info query is injected in the completion callback, so it runs only after
            // the generic script has been evaluated. The four hosts in the condition skip both
            // steps.
            webView.evaluateJavascript(cachedGetVideoScript, true,
                    result -> webView.injectScript("getVideoInfo(document.URL)", true));
        }
    }
}
