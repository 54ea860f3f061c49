/*
 * Creates a BrowserWebView for a context, with speed-mode and enable-views flags.
 */
package app.browser.webview;

import android.content.Context;

public interface WebViewFactory {
    BrowserWebView createWebView(Context context, boolean speedMode, boolean enableViews);
}
