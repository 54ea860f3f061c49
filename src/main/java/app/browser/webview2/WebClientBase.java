/*
 * No-op defaults for three client callbacks: requests are not intercepted (null), scale changes
 * are ignored, and unhandled keys are reported as not consumed (false).
 */
package app.browser.webview2;

import android.view.KeyEvent;
import android.webkit.WebResourceResponse;

import app.browser.webview.WebViewClientApi;

public abstract class WebClientBase implements WebViewClientApi {

    @Override
    public WebResourceResponse shouldInterceptRequest(String url) {
        return null;
    }

    @Override
    public void onScaleChanged(float oldScale, float newScale) {

    }

    @Override
    public boolean onUnhandledKeyEvent(KeyEvent event) {
        return false;
    }
}
