/*
 * Follows the platform WebViewClient callbacks, but only onReceivedError passes the view, as a
 * BrowserWebView. shouldInterceptRequest takes a bare URL and returns a WebResourceResponse.
 */
package app.browser.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;

/**
 * Page-loading callbacks from a BrowserWebView; onUpdateVisitedHistory carries the URL together
 * with a reload flag.
 */
public interface WebViewClientApi {
    void onLoadResource(String url);

    boolean shouldOverrideUrl(String url);

    void onPageFinished(String url);

    void onReceivedError(BrowserWebView webView, int errorCode, String description, String failingUrl);

    void onReceivedSslError(SslErrorHandler handler, SslError error);

    void onUpdateVisitedHistory(String url, boolean isReload);

    void onPageStarted(String url, Bitmap icon);

    /**
     * HTTP authentication arrives as this package's HttpAuthRequest, which offers getUsername,
     * getPassword, cancel and setCredentials.
     */
    void onHttpAuthRequest(HttpAuthRequest authRequest);

    boolean onUnhandledKeyEvent(KeyEvent event);

    void onScaleChanged(float oldScale, float newScale);

    WebResourceResponse shouldInterceptRequest(String url);
}
