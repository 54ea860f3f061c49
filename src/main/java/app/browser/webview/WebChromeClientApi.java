/*
 * Chrome-level callbacks a BrowserWebView sends to the browser. They cover loading progress, title
 * and icon; JavaScript alert, confirm, prompt and before-unload dialogs; file choosers and
 * geolocation prompts; window creation and closing; fullscreen custom views with a video poster
 * and loading view; and console messages. Most carry no view argument, unlike the platform
 * WebChromeClient they follow.
 */
package app.browser.webview;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

public interface WebChromeClientApi {
    void onProgressChanged(int progress);

    void onReceivedTitle(String title);

    void onReceivedIcon(Bitmap icon);

    boolean onCreateWindow(View view, boolean isDialog, boolean isUserGesture, Message resultMsg);

    void onHideCustomView();

    boolean onJsAlert(String url, String message, JsResult result);

    boolean onJsConfirm(String url, String message, JsResult result);

    boolean onJsPrompt(String url, String message, String defaultValue, JsPromptResult result);

    boolean onJsBeforeUnload(String url, String message, JsResult result);

    /**
     * Single-file form with a one-Uri callback; onShowFileChooser below takes a Uri array and
     * FileChooserParams.
     */
    void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture);

    boolean onShowFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);

    void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback);

    void onGeolocationPermissionsHidePrompt();

    void onCloseWindow();

    void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback);

    /**
     * Same as onShowCustomView, with the orientation the page asks for added.
     */
    void onShowCustomViewOrientation(View view, int requestedOrientation, WebChromeClient.CustomViewCallback customViewCallback);

    boolean isVideoFullscreenAvailable();

    Bitmap getDefaultVideoPoster();

    View getVideoLoadingProgressView();

    boolean onConsoleMessage(ConsoleMessage consoleMessage);
}
