/*
 * Gives the browser's WebViewFactory a WebViewEngine for each tab. The incognito and night-mode
 * flags are passed straight into the engine.
 */
package app.webkit.impl;

import android.content.Context;

import app.browser.webview.BrowserWebView;
import app.browser.webview.WebViewFactory;

public class WebViewFactoryImpl implements WebViewFactory {

    /**
     * Each call returns a new engine; the incognito and night-mode flags are fixed at
     * construction.
     */
    @Override
    public BrowserWebView createWebView(Context context, boolean isIncognito, boolean isNightMode) {
        return new WebViewEngine(context, isIncognito, isNightMode);
    }

}
