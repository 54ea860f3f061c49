/*
 * Base activity that owns the browser's tab environment and handles the shared overflow-menu
 * actions. onCreate fetches the app-wide services and web settings, checks the stored settings
 * version, creates the activity view through AppComponents and keeps it as tabManager, then sets
 * up ads and the status bar. onDestroy releases that view and clears tabManager. Menu selections
 * reach handleMenuItem through onOptionsItemSelected, and every action works on the tab the
 * manager reports as current. Activity results are passed to that tab before the framework sees
 * them.
 */
package com.yt.videodownloader;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;

import com.yt.bookmark.UniteActivity;
import com.yt.browser.core.impl.settings.IWebSettings;
import com.yt.commonview.base.BaseActivity;
import com.yt.videodownloader.allvideodownloader.R;
import com.yt.videodownloader.homeview.howtodownload.HowToDownloadActivity;
import com.yt.videodownloader.settings.SettingsActivity;

import f.m.bookmark.dialog.AddBookmarkView;
import app.ids.AppComponents;
import lib.app.browser.core.impl.manager.TabEnvironment;
import app.tab.Tab;
import app.analytics.Analytics;
import app.util.ClipboardUtils;
import app.util.ShareLinkHelper;
import app.util.ShareUtils;
import app.util.WindowUtils2;
import app.data.AppServices;
import app.settings2.AppSettingsStore;
import app.ads.AdsManager;

public class BaseMainActivity extends BaseActivity {
    public AppServices appComponent;
    public AppSettingsStore userPreferences;
    public TabEnvironment tabManager;
    public IWebSettings webSettings;

    /**
     * Asks the AppComponents singleton to create the activity view for this activity and keeps the
     * result. Every method that reads tabManager depends on this having run, which is why onCreate
     * calls it before isOnHomePage.
     */
    public final void initTabManager(Bundle savedInstanceState) {
        AppComponents components = AppComponents.getInstance();
        components.createActivityView(this, 0);
        tabManager = components.getActivityView();
    }

    /**
     * Releases the singleton's activity view and drops the reference, so getTabManager returns
     * null afterwards. Any code that reads tabManager has to run before this.
     */
    public final void releaseTabManager() {
        AppComponents.getInstance().releaseActivityView();
        tabManager = null;
    }

    public TabEnvironment getTabManager() {
        return tabManager;
    }

    /**
     * With no current tab this reports true. Otherwise it returns the tab's isDisplayed state,
     * which onCreate uses to choose the status bar style.
     */
    public final boolean isOnHomePage() {
        Tab tab = tabManager.getCurrentTab();
        if (tab != null) {
            return tab.isDisplayed();
        }
        return true;
    }

    /**
     * Returns false only when there is no current tab, which lets onOptionsItemSelected fall back
     * to the framework. Once a tab exists it returns true for every id, including ids it does not
     * match.
     */
    public boolean handleMenuItem(int itemId, boolean checked) {
        Tab tab = tabManager.getCurrentTab();
        if (tab == null) {
            return false;
        }
        if (itemId == R.id.settings_menu_id) {
            Intent settingsIntent = new Intent(this, SettingsActivity.class);
            startActivity(settingsIntent);
            Analytics.logEventWithParam(getApplicationContext(), "mainmenu", "settings");
        }

        else if (itemId == R.id.how_to_download_menu_id) {
            startActivity(new Intent(this, HowToDownloadActivity.class));
            Analytics.logEventWithParam(getApplicationContext(), "mainmenu", "how_to_download");
        }

        else if (itemId == R.id.bookmark_history_menu_id) {
            UniteActivity.launchPage(appContext, 0, false);
        }

        else if (itemId == R.id.share_menu_id) {
            try {
                // A displayed tab shares the link from ShareLinkHelper as both text and subject.
                // Otherwise the tab's title and original URL are shared. Any failure is printed
                // and the item still counts as handled.
                if (tab.isDisplayed()) {
                    String shareLink = ShareLinkHelper.getShareLink(appContext);
                    ShareUtils.share(appContext, shareLink, shareLink, appContext.getString(R.string.share_link_chooser_title));
                } else {
                    ShareUtils.share(appContext, tab.getTitle(), tab.getOriginalUrl(), appContext.getString(R.string.share_link_chooser_title));
                }
                Analytics.logEventWithParam(getApplicationContext(), "mainmenu", "share");
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        else if (itemId == R.id.copy_link_menu_id) {
            String url = tab.getOriginalUrl();
            ClipboardUtils.copyToClipboard(appContext, url, true);
            Analytics.logEventWithParam(getApplicationContext(), "mainmenu", "copy_link");
        }

        else if (itemId == R.id.request_desktop_site_menu_id) {
            // Toggles desktop mode and asks for a reload only when the tab is not displayed.
            boolean reload = !tab.isDisplayed();
            tab.setDesktopMode(!tab.isDesktopMode(), reload);
            Analytics.logEventWithParam(getApplicationContext(), "mainmenu", "desktop_site");
        }

        else if (itemId == R.id.add_bookmark_menu_id) {
            // The bookmark dialog opens only for a tab that is not displayed and is themed by the
            // web settings' night mode. The analytics event is logged in both cases.
            if (!tab.isDisplayed()) {
                String title = tab.getTitle();
                String url = tab.getOriginalUrl();
                Bitmap thumbnail = tab.getThumbnail();
                boolean nightMode = webSettings.isNightMode();

                AddBookmarkView addBookmarkView = new AddBookmarkView(this, nightMode);
                addBookmarkView.setData(title, url, thumbnail);
                addBookmarkView.show2();
            }
            Analytics.logEventWithParam(getApplicationContext(), "mainmenu", "add_bookmark");
        }
        
        else if (itemId == R.id.backward_menu_id) {
            // Back and forward do nothing when the history has nowhere to go.
            if (tab.canGoBack()) {
                tab.goBack();
            }
        }

        else if (itemId == R.id.forward_menu_id) {
            if (tab.canGoForward()) {
                tab.goForward();
            }
        }

        else if (itemId == R.id.reload_menu_id) {
            tab.reload();
        }
        
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        // The current tab gets the result first, then the framework. Subclasses that call super
        // keep this order.
        Tab tab = tabManager.getCurrentTab();
        if (tab != null) {
            tab.onActivityResult(requestCode, resultCode, result);
        }
        super.onActivityResult(requestCode, resultCode, result);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // AppServices must be fetched here because its file store is read on the following lines.
        appComponent = AppServices.getInstance();
        webSettings = AppComponents.getInstance().getWebSettings();

        userPreferences = appComponent.getFileStore();
        
        userPreferences.checkVersion();

        // Must come before isOnHomePage below, which reads tabManager.
        initTabManager(savedInstanceState);
        
        AdsManager.getInstance().initActivityAds(this);

        boolean nightMode = userPreferences.isNightMode();
        // The status bar style follows the stored night mode and whether the home page is showing.
        WindowUtils2.setStatusBarStyle(this, false, nightMode, isOnHomePage());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseTabManager();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A null item skips the menu handling and goes straight to the framework.
        if (item != null) {
            if (handleMenuItem(item.getItemId(), true)) {
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }
}
