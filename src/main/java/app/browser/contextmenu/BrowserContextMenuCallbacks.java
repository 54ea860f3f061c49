/*
 * Carries out context-menu actions for a browser tab. Text goes to the system clipboard with a
 * confirmation toast. Links and images are downloaded through DownloadHelper with the cookies for
 * the target URL and the tab's user agent. An image opens in the current tab, and links open as
 * new foreground or background tabs through the tab's navigation state. The constructor looks up
 * the clipboard service and navigation state once, and every later action reuses them.
 */
package app.browser.contextmenu;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import com.yt.browser.core.impl.tabmodel.TabModel;

import app.browser.webview.BrowserWebView;
import app.ids.AppComponents;
import app.ids.StringResources;
import app.resources.DownloadHelper;
import app.tab.Tab;
import lib.app.browser.core.impl.manager.TabEnvironment;

public class BrowserContextMenuCallbacks implements ContextMenuCallbacks {

    public final Tab tab;
    public final BrowserWebView tabs;
    public final Activity activity;
    public final TabEnvironment tabLauncher;
    public final ClipboardManager clipboard;

    public BrowserContextMenuCallbacks(Tab tab, BrowserWebView tabs, Activity activity) {
        this.tab = tab;
        this.tabs = tabs;
        this.activity = activity;
        // Looked up once here; openInNewTab and openInBackground both go through this object and
        // pass the current tab as the parent.
        tabLauncher = tab.getNavState();
        clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
    }


    @Override
    public void copyText(String text) {
        // The text is used as both the clip label and its content.
        ClipData clipData = ClipData.newPlainText(text, text);
        setClipData(clipData);
    }

    @Override
    public void saveLinkAs(String linkUrl, String pageUrl) {
        // Cookies are resolved for the link's own URL, not for the page, and passed to the
        // download together with the page URL.
        String cookie = AppComponents.getInstance().getCookies().resolve(linkUrl);

        String userAgent = null;

        if (tab != null) {
            userAgent = tab.getUserAgentString();
        }
        DownloadHelper.downloadWithMimeCheck(activity, linkUrl, userAgent, "", "",
                0, cookie, pageUrl, pageUrl);
    }

    @Override
    public void openImage(String url, String s) {
        tab.loadUrl(url);
    }

    @Override
    public void saveImage(String imageUrl, String pageUrl) {
        String cookie = AppComponents.getInstance().getCookies().resolve(imageUrl);

        String userAgent = null;

        if (tab != null) {
            userAgent = tab.getUserAgentString();
        }
        // Unlike saveLinkAs, the MIME type is preset to image/jpeg instead of being left empty.
        DownloadHelper.downloadWithMimeCheck(activity, imageUrl, userAgent, "", "image/jpeg",
                0, cookie, pageUrl, pageUrl);
    }

    @Override
    public void openInNewTab(String url) {
        tabLauncher.openUrl(url, TabModel.TabLaunchType.FROM_LONGPRESS_FOREGROUND, tab, false);
    }

    @Override
    public void openInBackground(String url) {
        tabLauncher.openUrl(url, TabModel.TabLaunchType.FROM_LONGPRESS_BACKGROUND, tab, false);
    }

    /**
     * Any exception from the clipboard or the toast is swallowed, so a failed copy shows no
     * message and never reaches the caller.
     */
    public final void setClipData(ClipData clipData) {
        try {
            clipboard.setPrimaryClip(clipData);
            String copySuccess = activity.getString(StringResources.copy_to_clipboard_success_message);
            Toast.makeText(activity.getApplicationContext(), copySuccess, Toast.LENGTH_SHORT).show();
        } catch (Exception ignored) {
        }

    }
}
