/*
 * Interface the browser drives a page view through, so that callers never touch a concrete
 * platform WebView. Callbacks come back through this package's own types: WebViewClientApi for
 * loading, WebChromeClientApi for chrome events, and separate listeners for scrolling, touch,
 * downloads and find results. Beyond navigation, script and settings, it holds media sniffed from
 * the page (images, video data and video lists). Callers read and replace that media through
 * paired getters and setters and drop it with clearMedia.
 */
package app.browser.webview;

import android.graphics.Bitmap;
import android.net.http.SslCertificate;
import android.os.Message;
import android.view.View;
import android.webkit.ValueCallback;

import com.yt.browser.core.apis.IKWebSettings;
import com.yt.browser.core.impl.js.sniffer.VideoInfo;
import com.yt.browser.core.impl.js.sniffer.social.SocialImage;
import com.yt.browser.core.impl.js.sniffer.social.SocialVideo;
import com.yt.browser.core.impl.tab.LoadUrlParams;

import java.util.List;

public interface BrowserWebView {
    View getView();

    void setWebViewClient(WebViewClientApi webViewClient);

    void setWebViewChromeClient(WebChromeClientApi webViewChromeClient);

    /**
     * Scroll changes go to WebScrollListener with both the new and the previous offsets.
     */
    void setOnScrollChangedListener(WebScrollListener onScrollListener);

    int getVerticalScrollRange();

    void setDownloadListener(WebDownloadListener webDownloadListener);

    void onResume();

    void onPause();

    void setOnTouchEventListener(WebTouchListener webTouchListener);

    void evaluateJavascript(String script, boolean callback, ValueCallback<String> valueCallback);

    boolean canGoBack();

    void setUserAgent(String desktopUA);

    void goBack();

    boolean canGoForward();

    void goForward();

    void loadUrl(LoadUrlParams params);

    String getUrl();

    String getOriginalUrl();

    void reload();

    void stopLoading();

    boolean isLoading();

    void injectScript(String script, boolean convertToRes);

    void addJavascriptInterface(Object object, String name);

    void clearFormData();

    void clearHistory();

    void clearCache();

    void zoomIn();

    void zoomOut();

    IKWebSettings getSettings();

    void destroy();

    void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String url);

    void clearMatches();

    /**
     * Results of findAll and later findNext calls arrive through the FindListener set with
     * setFindListener, not as return values.
     */
    void findAll(String searchText);

    void findNext(boolean forward);

    void setFindListener(FindListener listener);

    String getTitle();

    int getProgress();

    /**
     * Returns this package's HitTestResult, a type code plus an extra string, rather than the
     * platform class.
     */
    HitTestResult getHitTestResult();

    SocialImage getImageData();

    void setImageData(SocialImage imageData);

    SocialVideo getVideoData();

    void setVideoData(SocialVideo videoData);

    List<VideoInfo> getVideos();

    void setVideos(List<VideoInfo> videos);

    void setDarkMode(boolean isChecked);

    void setBackgroundColor(int color);

    void setOnLongClickListener(View.OnLongClickListener listener);

    void requestFocusNodeHref(Message webViewResult);

    String getLoadUrl();

    Bitmap createBitmap(Bitmap.Config config, int width, int height);

    SslCertificate getCertificate();

    int getContentHeight();

    /**
     * Asks the page's own script for the videos it holds (getVideoInfo(document.URL)).
     */
    void fetchVideoInfo();

    /**
     * Whether the web view can darken pages itself (algorithmic darkening or force dark).
     */
    boolean isReady();

    void resumeTimers();

    void pauseTimers();

    /**
     * Drops the videos, video data and images sniffed from the page shown so far.
     */
    void clearMedia();

    /**
     * Takes the same name that was passed to addJavascriptInterface.
     */
    void removeJavascriptInterface(String name);

    /**
     * Mutes or unmutes the audio and video elements of the page.
     */
    void setAudioMuted(boolean muted);
}
