/*
 * Adapts the platform WebViewClient to the app's WebViewClientApi, forwarding navigation, loading,
 * error, authentication and key callbacks to pageListener. setListener must run before the WebView
 * starts loading, since no forwarding method checks pageListener for null. Page start and finish
 * also record the URL on the WebViewEngine given to the constructor, after the listener has been
 * told, and errors name that engine as their source. Request-object overloads unpack the URL into
 * a string, so both callback forms reach the same listener methods.
 */
package app.webkit.impl;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.view.KeyEvent;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.browser.webview.WebViewClientApi;

public class WebClientAdapter extends WebViewClient {

    /**
     * The engine this client serves. Here only its loaded URL is updated, and it is handed to
     * error callbacks.
     */
    public WebViewEngine chromeListener;
    public WebViewClientApi pageListener;

    public WebClientAdapter(WebViewEngine mWebViewRef) {
        chromeListener = mWebViewRef;
    }

    public void setListener(WebViewClientApi pageListener) {
        this.pageListener = pageListener;
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        this.pageListener.onUpdateVisitedHistory(url, isReload);

    }

    @Override
    public void onLoadResource(WebView view, String url) {
        this.pageListener.onLoadResource(url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        this.pageListener.onPageFinished(url);
        this.chromeListener.setLoadedUrlIfValid(url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        this.pageListener.onPageStarted(url, favicon);
        this.chromeListener.setLoadedUrlIfValid(url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        this.pageListener.onReceivedError(chromeListener, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        // The host goes into the username slot and the realm into the password slot, so
        // getUsername and getPassword return those two values.
        this.pageListener.onHttpAuthRequest(new HandlerAuthRequest(handler, host, realm));
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
       this.pageListener.onReceivedSslError(handler, error);
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
       this.pageListener.onScaleChanged(oldScale, newScale);
      }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return this.pageListener.shouldInterceptRequest(url);
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        return this.pageListener.onUnhandledKeyEvent(event);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return this.pageListener.shouldOverrideUrl(url);
    }


    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Below SDK 23, or when the request or error is null, nothing is forwarded. The
        // CharSequence description is turned into a String by appending "".
        if (Build.VERSION.SDK_INT > 22) {
            if (request != null && error != null) {
                this.pageListener.onReceivedError(chromeListener,
                        error.getErrorCode(), error.getDescription() + "", request.getUrl().toString());
            }
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // On SDK 22 and above, the request URL is turned into a string and sent to the same
        // listener method as the String overload. Below that, the base class answers.
        if (Build.VERSION.SDK_INT > 21) {
            return this.pageListener.shouldInterceptRequest(request.getUrl() + "");
        }
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Same split as above: on SDK 22 and above the listener decides by URL string, and below
        // that the base class decides.
        if (Build.VERSION.SDK_INT > 21) {
            return this.pageListener.shouldOverrideUrl(request.getUrl() + "");
        }
        return super.shouldOverrideUrlLoading(view, request);
    }

    /**
     * Wraps one HttpAuthHandler. setCredentials lets the challenge proceed and cancel aborts it,
     * so a caller resolves each request through one of the two.
     */
    public class HandlerAuthRequest implements app.browser.webview.HttpAuthRequest {
        public String password;
        public HttpAuthHandler handler;
        public String username;

        public HandlerAuthRequest(HttpAuthHandler handler, String username, String password) {
            this.handler = handler;
            this.username = username;
            this.password = password;
        }

        @Override
        public void setCredentials(String username, String password) {
            // The arguments go straight to the handler; the stored username and password fields
            // are not updated.
            this.handler.proceed(username, password);
        }

        @Override
        public String getUsername() {
            return this.username;
        }

        @Override
        public String getPassword() {
            return this.password;

        }

        @Override
        public void cancel() {
            this.handler.cancel();
        }
    }

}
