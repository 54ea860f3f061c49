/*
 * Adapts the platform WebChromeClient to the app's WebChromeClientApi, passing each page callback
 * to chromeListener, usually without the WebView argument. setListener must run before the WebView
 * raises callbacks, because most methods call chromeListener without a null check and would throw
 * NullPointerException. Only the file-chooser paths tolerate a missing listener. Permission
 * requests are not forwarded and get the platform's default handling.
 */
package app.webkit.impl;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.browser.webview.BrowserWebView;
import app.browser.webview.WebChromeClientApi;

public class ChromeClientAdapter extends WebChromeClient {
    public BrowserWebView webViewHost;
    /**
     * Receives the forwarded callbacks; it is null until setListener is called.
     */
    public WebChromeClientApi chromeListener;

    public ChromeClientAdapter(BrowserWebView webViewHost) {
        this.webViewHost = webViewHost;

    }

    public void setListener(WebChromeClientApi chromeListener) {
        this.chromeListener = chromeListener;
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        return chromeListener.getDefaultVideoPoster();
    }

    @Override
    public View getVideoLoadingProgressView() {
        return chromeListener.getVideoLoadingProgressView();
    }

    @Override
    public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message windowMessage) {
        return chromeListener.onCreateWindow(webView, isDialog, isUserGesture, windowMessage);
    }

    @Override
    public void onCloseWindow(WebView window) {
        // The closing WebView is not passed on, so the listener must itself know which window to
        // close.
        chromeListener.onCloseWindow();
    }

    @Override
    public boolean onJsTimeout() {
        return chromeListener.isVideoFullscreenAvailable();
    }


    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return chromeListener.onJsAlert(url, message, result);

    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        return chromeListener.onJsBeforeUnload(url, message, result);

    }


    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        chromeListener.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        chromeListener.onGeolocationPermissionsHidePrompt();
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return chromeListener.onConsoleMessage(consoleMessage);
    }

    /**
     * Not forwarded: the base class handles the request and chromeListener never sees it, nor its
     * cancellation below.
     */
    @Override
    public void onPermissionRequest(PermissionRequest request) {
        super.onPermissionRequest(request);
    }




    @Override
    public void onPermissionRequestCanceled(PermissionRequest request) {
        super.onPermissionRequestCanceled(request);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        chromeListener.onProgressChanged(newProgress);

    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        chromeListener.onShowCustomView(view, callback);
    }

    /**
     * The orientation-aware overload maps to a separately named listener method, so the listener
     * has to implement both fullscreen entry points.
     */
    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        chromeListener.onShowCustomViewOrientation(view, requestedOrientation, callback);
    }

    @Override
    public void onHideCustomView() {
        chromeListener.onHideCustomView();

    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return chromeListener.onJsConfirm(url, message, result);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return chromeListener.onJsPrompt(url, message, defaultValue, result);
    }

    /**
     * Returns true without touching filePathCallback when no listener is set or the SDK is below
     * 21. Otherwise it returns the listener's answer.
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        if (this.chromeListener != null) {
            if (Build.VERSION.SDK_INT >= 21) {
                return chromeListener.onShowFileChooser(filePathCallback, fileChooserParams);
            }
        }
        return true;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        chromeListener.onReceivedTitle(title);
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        chromeListener.onReceivedIcon(icon);

    }

    /**
     * Supplies an empty accept type and continues through the two-argument form, so it gets the
     * same null check.
     */
    public void openFileChooser(ValueCallback<Uri> valueCallback) {
        openFileChooser(valueCallback, "");
    }

    /**
     * Does nothing without a listener. The capture value passed on is always an empty string.
     */
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
        if (this.chromeListener != null) {
            chromeListener.openFileChooser(valueCallback, acceptType, "");
        }
    }

    /**
     * Discards capture and routes through the two-argument form, so a capture hint from the page
     * never reaches the listener.
     */
    @Override
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        openFileChooser(valueCallback, acceptType);
    }

}
