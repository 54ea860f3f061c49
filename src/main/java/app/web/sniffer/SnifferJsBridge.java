/*
 * Exposes methods that script injected into a page calls through the WebView's JavaScript
 * interface, turning sniffed media reports into app actions. The generic video reports arrive as
 * JSON arrays parsed with fastjson into VideoInfo lists, which are sorted, stored on the owning
 * BrowserWebView and announced on the EventBus. Instagram reports are announced without being
 * stored, and Twitter results go to TwitterParser instead. Image downloads, resource-count
 * broadcasts and page reloads are handed to ThreadUtils.post2 rather than run inline. The bridge
 * keeps only the context and web view given at construction.
 */
package app.web.sniffer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.yt.browser.core.impl.js.sniffer.VideoInfo;

import app.browser.webview.BrowserWebView;
import app.resources.DownloadHelper;
import app.util.ThreadUtils;
import app.events.EventBus;
import app.events.BusEvent;
import app.web.sniffer.detect.twitter.TwitterParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

// JS bridge for video sniffer — provides communication between
// JavaScript injected into web pages and the Java side.
public class SnifferJsBridge {

    /**
     * Target of setVideos and reload; fixed for the bridge's lifetime.
     */
    public final BrowserWebView webView;
    /**
     * Used for the local broadcast and TwitterParser, and downloads only happen when it is an
     * Activity.
     */
    public final Context context;

    public SnifferJsBridge(Context ctx, BrowserWebView webView) {
        this.context = ctx;
        this.webView = webView;
    }

    /**
     * Static accessors used by the anonymous Runnables below to reach the enclosing bridge's
     * fields.
     */
    public static BrowserWebView getWebView(SnifferJsBridge bridge) {
        return bridge.webView;
    }

    public static Context getContext(SnifferJsBridge bridge) {
        return bridge.context;
    }

    @JavascriptInterface
    public void findSnifferResources(final String num, final String result) {
        // The intent carries no action, only the two string extras, and is sent as an app-local
        // broadcast.
        ThreadUtils.post2(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.putExtra("num", num);
                intent.putExtra("result", result);
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getContext(SnifferJsBridge.this)).sendBroadcast(intent);
            }
        });
    }

    @JavascriptInterface
    public String getLocale() {
        // Converts the Java locale form to a hyphenated tag, e.g. "en_US" becomes "en-US".
        String tag = Locale.getDefault().toString().replace('_', '-');
        // Any Serbian-Serbia variant, e.g. "sr_RS_#Latn" turned into "sr-RS-#Latn", collapses to
        // plain "sr-RS".
        if (tag.contains("sr-RS")) {
            tag = "sr-RS";
        }
        return tag;
    }

    @JavascriptInterface
    public void onImageInfoReady(final String pageUrl, final String referer, final String imageUrl) {
        // Empty or null image URLs are ignored without posting anything.
        if (!TextUtils.isEmpty(imageUrl)) {
            // The catch covers only scheduling, so exceptions thrown later inside run are not
            // caught here.
            try {
                ThreadUtils.post2(new Runnable() {
                    @Override
                    public void run() {
                        // When the context is not an Activity the image report is dropped
                        // silently.
                        if (getContext(SnifferJsBridge.this) instanceof Activity) {
                            DownloadHelper.downloadFromUrl(
                                    (Activity) getContext(SnifferJsBridge.this),
                                    null, imageUrl, "", "", "image/jpeg", 0L, "", referer, "");
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    public void markAdBlockRule(String rule, String host) {
    }

    @JavascriptInterface
    public void onVideoFound(String pageUrl, String originUrl, String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                List<VideoInfo> videos = com.alibaba.fastjson.JSON.parseArray(json, VideoInfo.class);
                // An empty array or a parse failure leaves the web view's current videos
                // untouched.
                if (videos != null && !videos.isEmpty()) {
                    // Sorting uses VideoInfo's natural ordering.
                    Collections.sort(videos);
                    webView.setVideos(videos);
                    EventBus.getDefault().post(new BusEvent(770, originUrl));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    public void onVideoInfoReady(String pageUrl, String referer, String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                List<VideoInfo> videos = com.alibaba.fastjson.JSON.parseArray(json, VideoInfo.class);
                if (videos != null && !videos.isEmpty()) {
                    Collections.sort(videos);
                    webView.setVideos(videos);
                    EventBus.getDefault().post(new BusEvent(771, videos));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    public void onVideoInfoReadyInstagram(String videoUrl, String pageUrl, String extra, String userAgent) {
        if (!TextUtils.isEmpty(videoUrl)) {
            try {
                // Builds a one-item list typed "MP4" from the bare URL, and unlike
                // onVideoInfoReady does not store it on the web view.
                VideoInfo info = new VideoInfo();
                info.setUrl(videoUrl);
                info.setType("MP4");
                ArrayList<VideoInfo> videos = new ArrayList<>();
                videos.add(info);
                EventBus.getDefault().post(new BusEvent(771, videos));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    public void onVideoInfoReadyTwitter(String referer, String origin, String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                List<VideoInfo> videos = com.alibaba.fastjson.JSON.parseArray(json, VideoInfo.class);
                if (videos != null && !videos.isEmpty()) {
                    // Only the first parsed entry is passed on, unsorted, and the rest are
                    // ignored.
                    TwitterParser.parseVideo(context, videos.get(0));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    public void reload() {
        ThreadUtils.post2(new Runnable() {
            @Override
            public void run() {
                getWebView(SnifferJsBridge.this).reload();
            }
        });
    }
}
