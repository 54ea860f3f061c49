/*
 * Carries out context-menu actions for a standalone YtWebView. Opening an image loads its URL into
 * that web view. Saving an image downloads it through DownloadHelper as image/jpeg, with the
 * cookies resolved for the image URL and the web view's user agent.
 */
package app.browser.contextmenu;

import android.app.Activity;

import com.yt.browser.core.impl.tab.LoadUrlParams;
import com.yt.browser.core.impl.view.YtWebView;

import app.ids.AppComponents;
import app.resources.DownloadHelper;

public class WebViewContextMenuCallbacks implements ContextMenuCallbacks {

    public Activity activity;
    public YtWebView webView;

    public WebViewContextMenuCallbacks(Activity activity, YtWebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @Override
    public void openInNewTab(String url) {

    }

    @Override
    public void openInBackground(String url) {

    }

    @Override
    public void openImage(String url, String s) {
        // Loads the image in this same web view rather than in a new tab.
        webView.loadUrlWithParams(new LoadUrlParams(url));
    }

    @Override
    public void copyText(String url) {

    }

    @Override
    public void saveImage(String imageUrl, String pageUrl) {
        String cookie = AppComponents.getInstance().getCookies().resolve(imageUrl);

        String userAgent = null;

        // With no web view, the user agent stays null and is passed on as null.
        if (webView != null) {
            userAgent = webView.getUserAgentString();
        }

        DownloadHelper.downloadWithMimeCheck(activity, imageUrl, userAgent, "", "image/jpeg",
                0, cookie, pageUrl, pageUrl);
    }

    @Override
    public void saveLinkAs(String linkUrl, String pageUrl) {

    }
}
