/*
 * Adapts one AWebView to the BrowserWebView interface. The constructor creates the view, wraps its
 * settings, and installs client, chrome, download and find adapters once; later setters only swap
 * the listeners those adapters forward to. Alongside the view it tracks a loaded and an original
 * URL, which getUrl and reload fall back to. It also holds sniffed media (video list, social
 * video, social images) until clearMedia drops it. Scripts run either at once or through
 * ThreadUtils.post2, and createBitmap waits while BitmapSnapshotTask draws on the main thread.
 */
package app.webkit.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.http.SslCertificate;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.yt.browser.core.androidwebview.AWebView;
import com.yt.browser.core.apis.IKWebSettings;
import com.yt.browser.core.impl.js.sniffer.VideoInfo;
import com.yt.browser.core.impl.js.sniffer.social.SocialImage;
import com.yt.browser.core.impl.js.sniffer.social.SocialVideo;
import com.yt.browser.core.impl.tab.LoadUrlParams;

import app.ids.AppComponents;
import app.browser.webview.BrowserWebView;
import app.browser.webview.FindListener;
import app.browser.webview.HitTestResult;
import app.browser.webview.WebChromeClientApi;
import app.browser.webview.WebDownloadListener;
import app.browser.webview.WebScrollListener;
import app.browser.webview.WebTouchListener;
import app.browser.webview.WebViewClientApi;
import app.util.ThreadUtils;
import app.util.UrlUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Webview引擎
 */
public class WebViewEngine implements BrowserWebView {

    public final WebSettingsAdapter settings;
    public final AWebView webView;
    public WebClientAdapter webViewClient;
    public ChromeClientAdapter webChromeClient;

    public WebDownloadListener downloadListener;
    /**
     * loadUrl and loadDataWithBaseURL set both of these, and setLoadedUrlIfValid sets loadedUrl
     * alone. getUrl falls back to loadedUrl when the view's own URL fails UrlUtils.isWebUrl.
     */
    public String loadedUrl, originalUrl;
    /**
     * Media found on the page. setImageData merges rather than replaces, and clearMedia resets all
     * three.
     */
    public List<VideoInfo> videos;
    public SocialVideo videoData;
    public SocialImage imageData;
    /**
     * Read at event time by the permanent platform find listener, so null here means find results
     * are ignored.
     */
    public FindListener findListener;

    /**
     * The setup calls must stay in the constructor: setWebViewClient and setWebViewChromeClient
     * dereference the adapters they create.
     */
    public WebViewEngine(Context context, boolean isIncognito, boolean isNightMode) {
        webView = new AWebView(context, isNightMode);
        settings = new WebSettingsAdapter(webView, webView.getSettings(), isIncognito);
        settings.setDarkMode(isNightMode);

        setupWebViewClient();
        setupChromeClient();
        setupDownloadListener();
        setupFindListener();
    }

    /**
     * Installs one platform listener for the view's lifetime that delegates to whatever
     * findListener holds, so setFindListener can swap or clear the receiver without touching the
     * view.
     */
    public final void setupFindListener() {
        webView.setFindListener(new WebView.FindListener() {
            @Override
            public void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting) {
                if (findListener != null) {
                    findListener.onFindResultReceived(activeMatchOrdinal, numberOfMatches, isDoneCounting);
                }
            }
        });
    }

    /**
     * Body of the posted path of evaluateJavascript. An exception from the view is ignored, and
     * the callback is then not invoked by this code.
     */
    private void evaluateJs(String script, ValueCallback callback) {
        if (webView != null) {
            try {
                webView.evaluateJavascript(script, callback);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void evaluateJavascript(final String script, boolean direct, ValueCallback<String> callback) {
        // When direct is true the script runs on the calling thread. Otherwise the call is handed
        // to ThreadUtils.post2, and this method returns before the script runs.
        if (direct) {
            if (webView != null) {
                try {
                    webView.evaluateJavascript(script, callback);
                } catch (Exception ignored) {
                }
            }
        } else {
            ThreadUtils.post2(() -> evaluateJs(script, callback));
        }
    }

    @Override
    public void injectScript(final String script, boolean direct) {
        evaluateJavascript(script, direct, null);
    }

    @Override
    public void fetchVideoInfo() {
        // Calls a page-side getVideoInfo function directly with the document URL. No callback is
        // passed, so its return value is discarded.
        String script = "getVideoInfo(document.URL)";
        injectScript(script, true);
    }

    /**
     * URLs failing UrlUtils.isWebUrl are ignored, leaving the previous value as the fallback for
     * getUrl and reload.
     */
    public void setLoadedUrlIfValid(String url) {
        if (UrlUtils.isWebUrl(url)) {
            this.loadedUrl = url;
        }
    }

    @Override
    public void clearFormData() {
        webView.clearFormData();
    }

    @Override
    public void reload() {
        // If the view's URL fails isWebUrl, getUrl checks it again and falls back to loadedUrl.
        // The last tracked page is then loaded, which is an empty string if nothing was tracked.
        String orgUrl = webView.getUrl();
        if (UrlUtils.isWebUrl(orgUrl)) {
            webView.reload();
        } else {
            webView.loadUrl(getUrl());
        }
    }

    @Override
    public boolean canGoBack() {
        return webView.canGoBack();
    }

    @Override
    public void findNext(boolean forward) {
        webView.findNext(forward);
    }

    @Override
    public void destroy() {
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    public void loadUrl(LoadUrlParams params) {
        // A non-empty custom user profile from the app settings is sent as an x-wap-profile
        // header. Caller-supplied headers are changed in place. Without them, a new map is made
        // only when a profile exists.
        String profile = AppComponents.getInstance().getWebSettings().getCustomUserProfile();

        String url = params.getUrl();
        HashMap<String, String> headers = params.getExtraHeaders();
        if (headers != null) {
            if (!TextUtils.isEmpty(profile)) {
                headers.put("x-wap-profile", profile);
            }
            webView.loadUrl(url, headers);
        } else {
            if (TextUtils.isEmpty(profile)) {
                webView.loadUrl(url);
            } else {
                headers = new HashMap<>(4);
                headers.put("x-wap-profile", profile);
                webView.loadUrl(url, headers);
            }
        }

        // Both tracked URLs take the requested URL even when it is not a web URL, unlike
        // setLoadedUrlIfValid.
        loadedUrl = originalUrl = url;
    }

    @Override
    public Bitmap createBitmap(Bitmap.Config bitmapConfig, int maxWidth, int maxHeight) {
        // The caller is blocked until the task has run on the main thread. maxWidth and maxHeight
        // only feed the task's zero check, because it recomputes the size from the view.
        BitmapSnapshotTask task = new BitmapSnapshotTask((WebView) getView(), maxWidth, maxHeight, bitmapConfig);
        ThreadUtils.runOnMainThreadAndWait(task);
        // Null when the task skipped or failed.
        return task.getBitmap();
    }

    @Override
    public void goForward() {
        webView.goForward();
    }

    @Override
    public SslCertificate getCertificate() {
        return webView.getCertificate();
    }

    @Override
    public int getContentHeight() {
        return webView.getContentHeight();
    }

    @Override
    public HitTestResult getHitTestResult() {
        WebView.HitTestResult result = null;
        // An exception from the view is logged and treated like no hit, giving null.
        try {
            result = webView.getHitTestResult();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result == null ? null : new HitTestResultImpl(result);
    }

    @Override
    public SocialImage getImageData() {
        return imageData;
    }

    @Override
    public String getLoadUrl() {
        return loadedUrl;
    }

    @Override
    public String getOriginalUrl() {
        return originalUrl;
    }

    @Override
    public int getProgress() {
        return webView.getProgress();
    }

    @Override
    public IKWebSettings getSettings() {
        return settings;
    }

    @Override
    public String getTitle() {
        String title = webView.getTitle();
        // Titles that UrlUtils.isDataHtmlUrl flags are reported as an empty string.
        return UrlUtils.isDataHtmlUrl(title) ? "" : title;
    }

    @Override
    public String getUrl() {
        String original = null;
        // WebView.getUrl is only called on the main thread; on other threads original stays null.
        // A null loadedUrl in the fallback becomes an empty string.
        if (ThreadUtils.isOnMainThread()) {
            original = webView.getUrl();
        }
        return UrlUtils.isWebUrl(original) ? original : (loadedUrl == null ? "" : loadedUrl);
    }

    @Override
    public int getVerticalScrollRange() {
        return webView.getVerticalScrollRange();
    }

    @Override
    public SocialVideo getVideoData() {
        return videoData;
    }

    @Override
    public List<VideoInfo> getVideos() {
        return videos;
    }

    @Override
    public View getView() {
        return webView;
    }

    @Override
    public void goBack() {
        webView.goBack();
    }

    @Override
    public boolean canGoForward() {
        return webView.canGoForward();
    }

    @Override
    public void stopLoading() {
        webView.stopLoading();
    }

    @Override
    public void findAll(String searchText) {
        webView.findAllAsync(searchText);
    }

    @Override
    public boolean isReady() {
        return settings.isBlockNetworkImage();
    }

    @Override
    public void resumeTimers() {
        webView.resumeTimers();
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        // Tracks the base URL rather than the data, so getUrl and reload fall back to it.
        loadedUrl = baseUrl;
        originalUrl = baseUrl;
    }

    @Override
    public void pauseTimers() {
        webView.pauseTimers();
    }

    @Override
    public void clearMatches() {
        webView.clearMatches();
    }

    @Override
    public void onPause() {
        webView.onPause();
    }

    @Override
    public void onResume() {
        webView.onResume();
    }

    public final void setupDownloadListener() {
        // A single platform listener forwards to the current downloadListener. It logs each
        // download's MIME type at error level, and with no listener set the download is ignored by
        // this code.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimeType,
                                        long contentLength) {
                Log.e("DownloadStart", "mimeType=" + mimeType);
                if (downloadListener != null) {
                    downloadListener.onDownloadStart(url, userAgent, contentDisposition, mimeType, contentLength);
                }
            }
        });
    }

    @Override
    public void requestFocusNodeHref(Message msg) {
        webView.requestFocusNodeHref(msg);
    }

    @Override
    public void setBackgroundColor(int color) {
        webView.setBackgroundColor(color);
    }

    @Override
    public void setDarkMode(boolean isNightMode) {
        settings.setDarkMode(isNightMode);
    }

    @Override
    public void setDownloadListener(WebDownloadListener listener) {
        this.downloadListener = listener;
    }

    @Override
    public void setFindListener(FindListener listener) {
        this.findListener = listener;
    }

    @Override
    public void setImageData(SocialImage imageData) {
        // The first call stores the given object itself. Later calls append the new object's image
        // URL list to the stored one, so images from several results accumulate until clearMedia.
        // On those later calls the argument must be non-null and the stored list must accept
        // addAll.
        if (this.imageData == null) {
            this.imageData = imageData;
        } else {
            this.imageData.getImage_url_list().addAll(imageData.getImage_url_list());
        }
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener listener) {
        webView.setOnLongClickListener(listener);
    }

    @Override
    public void setOnScrollChangedListener(WebScrollListener listener) {
        webView.setOnScrollChangedListener(listener);
    }

    @Override
    public void setOnTouchEventListener(WebTouchListener listener) {
        webView.setOnTouchEventListener(listener);
    }

    @Override
    public void setVideoData(SocialVideo data) {
        this.videoData = data;
    }

    @Override
    public void setVideos(List<VideoInfo> videos) {
        this.videos = videos;
    }

    @Override
    public void setWebViewChromeClient(WebChromeClientApi client) {
        // Only the adapter's listener changes; the adapter registered on the view at construction
        // stays the same.
        this.webChromeClient.setListener(client);
    }

    @Override
    public void setWebViewClient(WebViewClientApi client) {
        this.webViewClient.setListener(client);
    }

    @Override
    @SuppressLint("JavascriptInterface")
    public void addJavascriptInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    public final void setupChromeClient() {
        webChromeClient = new ChromeClientAdapter(this);
        webView.setWebChromeClient(webChromeClient);
    }

    public final void setupWebViewClient() {
        webViewClient = new WebClientAdapter(this);
        webView.setWebViewClient(webViewClient);
    }

    @Override
    public void clearMedia() {
        // The list is emptied in place before being dropped, so anyone still holding it, for
        // example from getVideos, sees it empty.
        if (videos != null) {
            videos.clear();
            videos = null;
        }
        videoData = null;
        imageData = null;
    }

    @Override
    public void removeJavascriptInterface(String name) {
        webView.removeJavascriptInterface(name);
    }

    @Override
    public void setUserAgent(String userAgent) {
        settings.setUserAgent(userAgent);
    }

    /**
     * A page counts as loading until the web view reports full progress.
     */
    @Override
    public boolean isLoading() {
        return webView.getProgress() < 100;
    }

    @Override
    public void clearHistory() {
        webView.clearHistory();
    }

    @Override
    public void clearCache() {
        webView.clearCache(true);
    }

    @Override
    public void zoomIn() {
        webView.zoomIn();
    }

    @Override
    public void zoomOut() {
        webView.zoomOut();
    }

    @Override
    public void setAudioMuted(boolean muted) {
        // The boolean is concatenated as the literal true or false. The posted script sets muted
        // on every video and audio element present when it runs; elements added later keep their
        // own state.
        injectScript("document.querySelectorAll('video,audio').forEach(function(m){m.muted=" + muted + ";});", false);
    }

    /**
     * Runnable for the main thread that draws the view's visible area into a half-size bitmap,
     * read back through getBitmap. bitmap stays null when run returns early, when
     * Bitmap.createBitmap runs out of memory, or when drawing throws an Exception.
     */
    public static class BitmapSnapshotTask implements Runnable {
        public Bitmap.Config config;
        public int width;
        public int height;
        public Bitmap bitmap;
        public WebView webView;

        public BitmapSnapshotTask(WebView webView, int width, int height, Bitmap.Config config) {
            this.webView = webView;
            this.width = width;
            this.height = height;
            this.config = config;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        @Override
        public void run() {
            // The width and height passed to the constructor only gate this early exit; a zero in
            // either skips the snapshot.
            if (webView == null || width == 0 || height == 0) {
                return;
            }

            try {
                if (config == null) {
                    config = Bitmap.Config.RGB_565;
                }
                // snapshot at half the view's size
                width = (int) (webView.getWidth() * 0.5f);
                height = (int) (webView.getHeight() * 0.5f);
                // Example: a 1080x1920 view gives a 540x960 bitmap. A view 1 px wide gives width
                // 0, which Bitmap.createBitmap rejects with an exception caught below.
                bitmap = Bitmap.createBitmap(width, height, config);
                // Pre-fills white, so regions the view does not paint are not left at the new
                // bitmap's initial color.
                bitmap.eraseColor(Color.WHITE);
                Canvas canvas = new Canvas(bitmap);
                canvas.scale(0.5f, 0.5f);
                // The negative scroll offset is applied after the half scale, so the scrolled-to
                // region lands at the bitmap's origin. For example, scrollY 2000 maps content row
                // 2000 to bitmap row 0.
                canvas.translate(-webView.getScrollX(), -webView.getScrollY());
                webView.draw(canvas);
            } catch (OutOfMemoryError error) {
            } catch (Exception e) {
                // An Exception recycles any partial bitmap, so getBitmap returns null. An
                // OutOfMemoryError is swallowed without this cleanup.
                if (bitmap != null) {
                    bitmap.recycle();
                    bitmap = null;
                }
            }
        }
    }

    /**
     * Holds the type and extra of a platform hit-test result, read once at construction.
     */
    public static class HitTestResultImpl implements HitTestResult {

        public String extra;
        public int type;

        public HitTestResultImpl(WebView.HitTestResult result) {
            this.type = result.getType();
            this.extra = result.getExtra();
        }

        @Override
        public String getExtra() {
            return extra;
        }

        @Override
        public int getType() {
            return type;
        }

    }

}
