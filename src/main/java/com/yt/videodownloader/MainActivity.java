/*
 * Main browser screen that builds the toolbar, bottom bar, home view, search input, multi-window
 * and find-in-page controllers on top of the tab environment created by the base class. It then
 * restores or creates tabs and routes incoming intents. onCreate wires these pieces in an order
 * where each step uses fields set by earlier ones. onDestroy tears them down after the base class
 * has released the tab environment. At runtime the behaviour comes from lifecycle callbacks,
 * BrowserDelegate callbacks from the toolbar and bottom bar, EventBus codes handled in
 * onSettingsChanged, and a broadcast receiver that copies finished downloads to the gallery.
 */
package com.yt.videodownloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;

import com.tellalin.tools.downloader.db.DownloadInfo;
import com.yt.browser.core.impl.js.sniffer.social.SocialVideo;
import com.yt.dataprovider.database.ApUsage;
import com.yt.dataprovider.database.AppDatabaseService;
import com.yt.videodownloader.adview.model.AdsConfig;
import com.yt.videodownloader.allvideodownloader.R;
import com.yt.videodownloader.fromapp.AppType;
import com.yt.videodownloader.homeview.HomeView;
import com.yt.videodownloader.ui.bottombar.Bottombar;
import com.yt.videodownloader.ui.compositor.CompositorViewHolder;
import com.yt.videodownloader.ui.searchinput.SearchInputActivity;
import com.yt.videodownloader.ui.toolbar.Toolbar;

import app.ui.list.VideoSelectDialog;
import lib.app.browser.core.impl.manager.TabEnvironment;
import app.tab.Tab;
import app.newtab.TabViewProvider;
import app.download.media.MediaSaver;
import app.download.storage.DownloadManager2;
import app.analytics.Analytics;
import app.events.BusEvent;
import app.events.EventBus;
import app.theme.ThemeUtils;
import app.util.ThreadUtils;
import app.data.AppServices;
import app.subscription.SubscriptionHelper;
import app.intent.IntentHandler;
import app.intent.QrResultHandler;
import app.ads.AdsManager;
import ads.core.AdFloatView;
import ads.core.AdLoadListener;
import app.browser.BrowserDelegate;
import app.browser.contextmenu.ImageShareTask;
import app.browser.webview2.GeolocationHelper;
import app.permission.PermissionUtils;
import app.dialogs.LinkDetectedDialog;
import app.dialogs.VideoDetector;
import findinpage.FindInPageController;
import toolbar.ToolbarScrollHelper;
import home.HomePresenter;
import app.ui.menu.BrowserMenuHelper;
import app.ui.menu.OverflowMenuController;
import app.multiwindow.preview.MultiWindowPresenter;
import navbar.NavbarController;
import lib.app.main.ui.searchinput.SearchInputManager;
import app.tab2.ActivityTabObserver;
import app.tab2.ToolbarController;
import app.modules.widget.dialog.WaitDialog;
import app.downloader.AppConfig;
import app.downloader.DownloadActions;
import app.downloader.DownloadStatus;

import org.greenrobot.eventbus.Subscribe;

import java.util.List;

public class MainActivity extends BaseMainActivity implements BrowserDelegate, MultiWindowPresenter.DismissListener {
    /**
     * Time of the last back press that showed the exit hint. It starts at 0, so the first press
     * always shows the hint.
     */
    public long lastBackPressTime = 0L;

    public FrameLayout rootLayout;
    public View toolbarContainer;
    public ToolbarController toolbarController;
    public OverflowMenuController popupMenu;
    public Toolbar toolbar;
    public Bottombar bottomBar;
    public CompositorViewHolder compositorViewHolder;
    public VideoDetector fromAppHandler;

    public ViewStub navbarFromAppStub;
    public ViewStub navbarDownloadStub;
    public ViewStub navbarBookmarkStub;
    public ViewStub navbarVaultStub;
    public NavbarController navbarManager;

    public SearchInputManager searchInputManager;
    public HomePresenter tabSwitcher;
    public ToolbarScrollHelper fullscreenManager;
    public ActivityTabObserver toolbarListener;
    public FindInPageController findInPage;
    public MultiWindowPresenter multiWindowManager;
    public AdFloatView adView;

    /**
     * Created and registered in onCreate, and unregistered in onDestroy.
     */
    public DownloadReceiver2 downloadReceiver;

    @Override
    public boolean handleMenuItem(int itemId, boolean checked) {
        Tab tab = getTabManager().getCurrentTab();
        if (tab == null) {
            return false;
        }

        if (itemId == R.id.new_tab_menu_id) {
            openNewTab();
            Analytics.logEventWithParam(appContext, "mainmenu", "new_tab");
            return true;
        } else if (itemId == R.id.find_in_page_menu_id) {
            findInPage.show();
            Analytics.logEventWithParam(appContext, "mainmenu", "find_in_page");
            return true;
        }
        return super.handleMenuItem(itemId, checked);
    }

    /**
     * Copies the system night mode into the user preferences, the web settings and TabViewProvider
     * so all three agree. Only theme 0, which follows the system, is changed here.
     */
    public final void applyThemeMode() {
        if (userPreferences.getTheme() != 0) {
            return;
        }
        boolean isdark = ThemeUtils.isSystemNightMode(this);
        userPreferences.setNightMode(isdark);
        webSettings.setNightMode(isdark);
        TabViewProvider.setNightMode(isdark);
    }

    /**
     * Finishes when the previous hint was under 2000 ms ago; otherwise it records the time and
     * shows the hint. For example, with the hint at 10000 ms, a press at 11500 ms gives 1500 and
     * finishes. A press at 12500 ms gives 2500, so the hint shows again and the timer restarts.
     */
    public final void exitOnDoublePress() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastBackPressTime < 2000L) {
            finish();
        } else {
            lastBackPressTime = currentTime;
            Toast.makeText(appContext, R.string.quit_press_back_again, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Requires bindViews and initTabSwitcher to have run, because it reads the stub fields and
     * tabSwitcher's view.
     */
    public final void initNavbar() {
        bottomBar.setBrowserDelegate(this);
        navbarManager = new NavbarController((HomeView) tabSwitcher.getView(), navbarFromAppStub, navbarDownloadStub, navbarBookmarkStub, navbarVaultStub);
    }

    public final void adjustTopInset() {
        // Attaches the tab environment to the compositor using the toolbar height dimension. This
        // needs both bindViews and the base onCreate to have run.
        compositorViewHolder.attachTabManager(tabManager, R.dimen.toolbar_height);
    }

    public final void initFromAppHandler() {
        fromAppHandler = new VideoDetector(this);
    }

    /**
     * Must run after initToolbarController, since toolbarController receives the scroll helper as
     * its menu callback.
     */
    public final void initFullscreen() {
        fullscreenManager = new ToolbarScrollHelper(this, this.toolbarContainer);
        compositorViewHolder.setFullscreenManager(fullscreenManager);
        toolbarController.setMenuCallback(fullscreenManager);
    }

    public void initMultiWindow() {
        multiWindowManager = new MultiWindowPresenter(this, getTabManager(), (ViewGroup) findViewById(R.id.multiwindow_container));
        multiWindowManager.setDismissListener(this);
    }

    /**
     * TabViewProvider stores the home view and the new-tab title statically. releaseTabSwitcher
     * later releases its bitmaps.
     */
    public final void initTabSwitcher() {
        tabSwitcher = new HomePresenter(this);
        tabSwitcher.setBrowserDelegate(this);
        TabViewProvider.setView(tabSwitcher.getView());
        TabViewProvider.setTitle(appContext.getString(R.string.menu_new_tab));
    }

    public void initSearchInput() {
        searchInputManager = new SearchInputManager(this, (ViewGroup) findViewById(R.id.search_input_container));
        searchInputManager.setSearchListener(new SearchInputManager.SearchListener() {
            @Override
            public void onSearchOpen() {
                // Opening the search resumes the home view. The null check covers calls made
                // before tabSwitcher is set.
                if (tabSwitcher != null) {
                    tabSwitcher.onResume();
                }
            }
            @Override
            public void onSearchClose() {}
        });
    }

    public final void initToolbarController() {
        toolbarListener = new ActivityTabObserver(this) {
            @Override
            public void onTabChanged(Tab tab) {
                super.onTabChanged(tab);
            }
        };
        BrowserMenuHelper menuHelper = new BrowserMenuHelper(this);
        popupMenu = new OverflowMenuController(this, menuHelper, R.menu.main_menu);
        // The controller takes the home view, toolbar, bottom bar, overflow menu and tab
        // environment, so tabSwitcher, the bound views and the tab manager must already be set.
        toolbarController = new ToolbarController(tabSwitcher, toolbar, bottomBar, popupMenu, getTabManager(), toolbarListener);
        findInPage = new FindInPageController(this, getTabManager(), null);
        toolbar.setDelegate(this);
    }

    public final void bindViews() {
        this.rootLayout = findViewById(R.id.mainRootLayout);
        this.compositorViewHolder = findViewById(R.id.compositor_view_holder);
        this.toolbarContainer = findViewById(R.id.toolbar_container);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.bottomBar = (Bottombar)findViewById(R.id.bottombar);
        this.navbarFromAppStub = (ViewStub) findViewById(R.id.navbar_from_app_stub);
        this.navbarDownloadStub = (ViewStub) findViewById(R.id.navbar_download_stub);
        this.navbarBookmarkStub = (ViewStub) findViewById(R.id.navbar_bookmark_stub);
        this.navbarVaultStub = (ViewStub) findViewById(R.id.navbar_vault_stub);
    }

    public final void restoreTabs() {
        // Saved state is restored only when the web setting allows it; initTabs runs either way.
        if (webSettings.isRestoreTabsEnabled()) {
            tabManager.restoreState();
        }
        tabManager.initTabs(true);
        // Open a blank tab when nothing could be restored.
        boolean hasTabs = (tabManager.getTabAdapter().getCount() > 0 || tabManager.getRestoredCount() > 0);
        // A non-incognito tab is created and selected if the adapter count and restored count are
        // both zero, or if the manager holds no tabs. This leaves a selected tab after startup.
        if (!hasTabs || tabManager.getTabCount() == 0) {
            tabManager.createTab(false).select();
        }
    }

    public boolean isHomeTabSelected() {
        return navbarManager.isHomeMode();
    }

    public void openNewTab() {
        TabEnvironment tabManager = this.tabManager;
        // The new tab receives the manager's current incognito value as its createTab argument and
        // becomes the selected tab.
        tabManager.createTab(tabManager.isIncognito()).select();
    }

    public void openFromApp(AppType appType, String url) {
        fromAppHandler.detect(appType, url);
    }

    public final void registerDownloadReceiver() {
        // Registration errors are swallowed. unregisterDownloadReceiver likewise swallows the
        // error for a receiver that was never registered.
        try {
            downloadReceiver = new DownloadReceiver2();
            IntentFilter filter = new IntentFilter();
            filter.addAction(DownloadActions.getOutQueueAction(appContext));
            registerReceiver(downloadReceiver, filter);
        } catch (Exception ignored) {}
    }

    @Override
    public void onUrlBarClicked(String url) {
        openSearchInput(url);
    }

    private void checkClipboardLink() {
        LinkDetectedDialog.checkClipboard(this);
    }

    /**
     * adView is cleared only here, from onDestroy. While it is set, showAd returns without loading
     * another ad.
     */
    public final void releaseAdView() {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    public final void detachBottomBar() {
        // Removes this activity as the bottom bar's delegate, then refreshes the navbar.
        bottomBar.setBrowserDelegate(null);
        navbarManager.refresh();
    }

    public final void releaseCompositor() {
        if (compositorViewHolder != null) {
            compositorViewHolder.detachFullscreenManager();
            compositorViewHolder = null;
        }
    }

    public final void releaseMultiWindow() {
        if (multiWindowManager != null) {
            multiWindowManager.release();
        }
    }

    @Override
    public void onWindowsButtonClicked() {
        // Each click flips the multi-window container between shown and hidden.
        if (multiWindowManager != null) {
            if (multiWindowManager.isContainerShown()) {
                multiWindowManager.hide();
            } else {
                multiWindowManager.show();
            }
        }
    }

    public final void releaseTabSwitcher() {
        // Bitmaps held by TabViewProvider are released even when tabSwitcher was never created.
        TabViewProvider.releaseBitmaps();
        if (tabSwitcher != null) {
            tabSwitcher.destroy();
        }
    }

    public final void releaseToolbarController() {
        if (toolbarController != null) {
            toolbarController.release();
            toolbarController = null;
        }
    }

    public void openSearchInput(String query) {
        // Passing 0 for both animations makes the switch to the search screen happen without a
        // transition.
        SearchInputActivity.start(this, query, 0);
        overridePendingTransition(0, 0);
    }

    public final void showAd() {
        try {
            AdsConfig adsConfig = AdsManager.getInstance().getPlayerAd();
            // Skipped when there is no usable config or when an ad view already exists, so this
            // method creates at most one ad view.
            if (adsConfig == null || !adsConfig.isValid() || adView != null) {
                return;
            }
            AppDatabaseService database = AppServices.getInstance().getDatabaseService();
            ApUsage usage = database.queryTodayApUsage();
            // Only show while today's shows and clicks stay under the configured limits.
            if (usage == null || usage.getPlayerAd() < adsConfig.getMax()) {
                // As an example, with a max of 3 a recorded count of 2 passes the check above and
                // a count of 3 stops it. A null usage row passes it.
                if (!AppDatabaseService.isMaxApClick(usage)) {
                    WaitDialog dialog = null;
                    // A wait dialog is prepared only for a positive timeout. waitDialog is a
                    // separate variable because the listener below can capture only effectively
                    // final locals, and dialog is reassigned.
                    if (adsConfig.getTimeout() > 0) {
                        dialog = new WaitDialog(this);
                        dialog.setTimeout(adsConfig.getTimeout());
                    }
                    WaitDialog waitDialog = dialog;
                    adView = new AdFloatView(this, 6, adsConfig, new AdLoadListener() {
                        @Override
                        public void onAdLoaded() {
                            // A successful load shows the ad, records it in today's usage with the
                            // same 6 passed to the view, and closes the wait dialog.
                            adView.show();
                            database.updateTodayApUsage(6);
                            if (waitDialog != null) {
                                waitDialog.dismiss();
                            }
                        }

                        @Override
                        public void onAdFailed(int errorCode) {
                            if (waitDialog != null) {
                                waitDialog.dismiss();
                            }
                        }

                        @Override
                        public void onAdClicked() {
                            database.updateApClick(usage);
                        }

                        @Override
                        public void onAdDismissed() {
                        }
                    });
                    // Loading starts here; the ad is shown only from onAdLoaded.
                    adView.loadNextSource();
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Selects the bottom bar's home tab.
     */
    public void selectHomeTab() {
        bottomBar.selectHomeTab();
    }

    public final void unregisterDownloadReceiver() {
        try {
            unregisterReceiver(downloadReceiver);
        } catch (Exception ignored) {}
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        // super forwards the result to the current tab first, and then the QR handler receives
        // every result too.
        super.onActivityResult(requestCode, resultCode, result);
        QrResultHandler.handleActivityResult(appContext, requestCode, resultCode, result);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result is a cancelled request.
        boolean granted = grantResults.length > 0 && PermissionUtils.isAllGranted(grantResults);
        if (requestCode == 1540 && granted) {
            // The image share waiting for the storage permission goes on.
            new ImageShareTask(this, getIntent().getStringExtra("shareImageUrl")).downloadAndShare();
        } else if (requestCode == PermissionUtils.REQUEST_LOCATION) {
            // The location helper is told the outcome whether or not permission was granted.
            GeolocationHelper.onPermissionResult(this, granted);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the multi-window container, then the search input, then returns to the
        // home navbar tab. Only when none of these apply does it act on the current tab.
        if (multiWindowManager != null && multiWindowManager.isContainerShown()) {
            multiWindowManager.hide();
            return;
        } else if (searchInputManager != null && searchInputManager.isShowing()) {
            searchInputManager.hide();
            return;
        } else if (!navbarManager.isHomeMode()) {
            bottomBar.selectHomeTab();
            return;
        } else {
            Tab tab = getTabManager().getCurrentTab();
            // A tab that is not saveable, can go back and is not displayed goes back. Every other
            // case, including a null tab, goes to the double-press exit.
            if (tab != null && !tab.isDirty()) {
                if (tab.isDisplayed() || !tab.canGoBack()) {
                    exitOnDoublePress();
                } else {
                    tab.goBack();
                }
                return;
            } else {
                exitOnDoublePress();
                return;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // On every configuration change, tabSwitcher.onShow is called, the multi-window container
        // is hidden, and the scroll helper is re-synced to the current tab.
        if (tabSwitcher != null) {
            tabSwitcher.onShow();
        }
        if (multiWindowManager != null && multiWindowManager.isContainerShown()) {
            multiWindowManager.hide();
        }
        if (fullscreenManager != null) {
            fullscreenManager.onTabChanged(getTabManager().getCurrentTab());
        }

        // Theme 0 follows the system night mode.
        if (userPreferences.getTheme() == 0) {
            boolean isSystemDarkTheme = ThemeUtils.isSystemNightMode(appContext);
            // The update and recreate happen only when the system mode differs from the web
            // settings' night mode, so a change that keeps the same mode leaves the activity in
            // place. All three stores and the local AppCompat mode are set before recreate.
            if (isSystemDarkTheme != webSettings.isNightMode()) {
                webSettings.setNightMode(isSystemDarkTheme);
                userPreferences.setNightMode(isSystemDarkTheme);
                TabViewProvider.setNightMode(isSystemDarkTheme);
                getDelegate().setLocalNightMode(isSystemDarkTheme ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
                recreate();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters. Views are bound first. The tab switcher exists before the search input,
        // toolbar controller and navbar use it. The toolbar controller exists before the
        // fullscreen helper is handed to it. Tabs are restored after all controllers are attached,
        // and the intent is handled last with the populated tab manager.
        super.onCreate(savedInstanceState);
        bindViews();
        adjustTopInset();
        initTabSwitcher();
        initSearchInput();
        initMultiWindow();
        initToolbarController();
        initNavbar();
        initFullscreen();
        restoreTabs();
        initFromAppHandler();
        registerDownloadReceiver();
        applyThemeMode();
        EventBus.getInstance().register(this);
        IntentHandler.handleIntent(this, tabManager, getIntent());
        Analytics.reportDailyUser(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        // The base class releases the tab environment first. Each controller, the ad view and the
        // receiver are released next, and EventBus unregistration comes last.
        super.onDestroy();
        releaseToolbarController();
        detachBottomBar();
        releaseTabSwitcher();
        releaseMultiWindow();
        releaseCompositor();
        releaseAdView();
        unregisterDownloadReceiver();
        EventBus.getInstance().unregister(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces the stored one, so later getIntent calls, such as the
        // image-share permission path, read it.
        setIntent(intent);
        IntentHandler.handleIntent(this, tabManager, intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // State is saved on every pause when restore is enabled. The tab is paused, and its
        // timers as well, unless the ad manager asks to keep it active.
        if (webSettings.isRestoreTabsEnabled()) {
            tabManager.saveState();
        }
        if (multiWindowManager != null && multiWindowManager.isContainerShown()) {
            multiWindowManager.hide();
        }
        Tab tab = getTabManager().getCurrentTab();
        if (tab != null) {
            tab.pause();
            if (!AdsManager.getInstance().isSplashReady()) {
                tab.pauseTimers();
            }
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The current tab is resumed, and half a second later the clipboard is checked for a link.
        Tab tab = getTabManager().getCurrentTab();
        if (tab != null) {
            tab.onResume();
            tab.resume();
        }
        ThreadUtils.postDelayed2(() -> {
            checkClipboardLink();
        }, 500L);
    }

    @Subscribe
    public void onSettingsChanged(BusEvent busEvent) {
        // Each code maps to one action. The casts of busEvent.getData() for codes 771, 776, 275
        // and 777 sit inside a try, so data of the wrong type is printed or dropped rather than
        // thrown.
        int event = busEvent.getCode();
        if (event == 1027) {
            openSearchInput(null);
        } else if (event == 1541) {
            if (this.tabSwitcher != null) {
                this.tabSwitcher.onResume();
            }
        } else if (event == 784) {
            try {
                Tab tab = getTabManager().getCurrentTab();
                if (tab != null) {
                    tab.clearCache();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        } else if (event == 769 || event == 770) {
            try {
                Tab tab = getTabManager().getCurrentTab();
                if (tab != null) {
                    tab.flushCookies();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        } else if (event == 771) {
            try {
                List downloadInfos = (List) busEvent.getData();
                new VideoSelectDialog(this, downloadInfos).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (event == 776) {
            try {
                SocialVideo video = (SocialVideo) busEvent.getData();
                fromAppHandler.showResult(video);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (event == 275) {
            try {
                AdsManager.getInstance().loadAdsConfig((String) busEvent.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (event == 2049) {
            showAd();
        } else if (event == 2309) {
            if (bottomBar != null) {
                bottomBar.selectTab(1);
            }
        } else if (event == 1542) {
            if (this.navbarManager != null && this.navbarManager.getBookmarkView() != null) {
                this.navbarManager.getBookmarkView().notifyFirstPage();
            }
        } else if (event == 2310) {
            if (this.navbarManager != null && this.navbarManager.getBookmarkView() != null) {
                this.navbarManager.getBookmarkView().notifySecondPage();
            }
        } else if (event == 2311) {
            if (this.navbarManager != null && this.navbarManager.getDownloadView() != null) {
                this.navbarManager.getDownloadView().refreshDownloading();
            }
        } else if (event == 1796) {
            if (this.navbarManager != null && this.navbarManager.getDownloadView() != null) {
                this.navbarManager.getDownloadView().refreshDownloaded();
            }
        } else if (event == 777) {
            // Switches to the home tab before loading the URL into the current tab. Any failure is
            // dropped silently.
            try {
                selectHomeTab();
                String url = (String) busEvent.getData();
                Tab tab = getTabManager().getCurrentTab();
                if (tab != null) {
                    tab.loadUrl(url);
                }
            } catch (Exception ignored) {}
        } else if (event == 2312) {
            if (this.navbarManager.getVaultView() != null) {
                this.navbarManager.getVaultView().updatePinEntry();
            }
        } else if (event == 2313) {
            // The remembered tab is cleared before tab 5 is selected.
            bottomBar.setRememberedTab(-1);
            bottomBar.selectTab(5);
        } else if (event == 2320) {
            if (this.navbarManager.getVaultView() != null) {
                this.navbarManager.getVaultView().refresh();
            }
        } else if (event == 2321) {
            SubscriptionHelper.openPurchaseResult(this, (Boolean) busEvent.getData());
        } else if (event == 2322) {
            SubscriptionHelper.openSubscriptionPage(this);
        }
    }

    @Override
    public void onShowPopupMenu(View view) {
        // Repeated presses while the menu is already open do nothing.
        if (!popupMenu.isPopupShowing()) {
            popupMenu.show(view, false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onNavbarTabSelected(int tab) {
        navbarManager.setMode(tab);
    }

    @Override
    public boolean isGestureEnabled() {
        return false;
    }

    @Override
    public void onDismiss() {
    }

    /** Copies finished downloads to the gallery when gallery sync is on. */
    public static class DownloadReceiver2 extends BroadcastReceiver {
        /**
         * Runs for the out-queue action registered in registerDownloadReceiver, and the action is
         * checked again here.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                DownloadManager2 dm = DownloadManager2.getInstance();
                // Nothing happens unless gallery sync is on.
                if (!dm.isSyncToGallery()) {
                    return;
                }
                final String action = intent.getAction();
                String expectedAction = DownloadActions.getOutQueueAction(context);
                if (!expectedAction.equals(action)) {
                    return;
                }
                // An id of -1, which is also the default when the extra is missing, is ignored.
                // Otherwise only a download whose translated status is successful is saved to the
                // gallery.
                int downloadId = intent.getIntExtra("id", -1);
                if (downloadId != -1) {
                    DownloadInfo downloadInfo = AppConfig.getInstance().getDownload(downloadId);
                    if (downloadInfo != null && DownloadStatus.translateStatus(downloadInfo.getStatus()) == DownloadStatus.STATUS_SUCCESSFUL) {
                        MediaSaver.saveToGallery(context, downloadInfo, false);
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

}
