package app.tab;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import app.browser.webview.FindListener;
import app.ids.StringResources;
import app.settings.BrowserPrefs;
import lib.app.browser.core.impl.manager.TabEnvironment;
import app.view.util.ObserverList;
import com.yt.browser.core.impl.tab.LoadUrlParams;
import com.yt.browser.core.impl.tab.TabUma;
import com.yt.browser.core.impl.tabmodel.TabModel;

import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * A browser tab. It holds a {@link TabList} for its contents and notifies
 * {@link TabCallback} observers of changes.
 */
public class Tab{
    /** The tab controller. */
    public final TabList controller;

    public final boolean incognito;

    /** The environment this tab is attached to. May be null. */
    public TabEnvironment navState;
    public final Activity activity;
    public final int tabId;


    /** The URL that is being restored. */
    public String url;

    /** Tab launch type.  */
    public final TabModel.TabLaunchType launchType;

    /** Whether or not this Tab is hidden. */
    public boolean hidden = true;

    /** The last time this tab was shown or attached (whichever came last). */
    public long lastActiveTime = -1;

    /** True once the tab has been attached to a {@link TabEnvironment}. */
    public boolean attached;

    /** Current position in the tab model, or -1. */
    public int index = -1;

    /** Whether or not the Tab's content has changed. */
    public boolean dirty;

    public final ObserverList<TabCallback> observers = new ObserverList<>();

    public boolean saveable = true;

    public boolean focusable = true;

    // 是否静音
    public boolean muted;

    public boolean persistable = true;

    public boolean visible = true;

    /**
     * An id of -1 asks for a fresh id. Any other id is reused, and the next id is moved past it.
     */
    public Tab(int id, int index, boolean incognito, Activity activity,
        TabModel.TabLaunchType launchType, TabUma.TabCreationState creationState, TabState frozenState) {
        // We need a valid ID
        tabId = TabIdManager.getInstance(activity.getApplicationContext()).allocateId(id);
        this.index = index;
        this.incognito = incognito;
        this.activity = activity;
        this.launchType = launchType;
        // navState is still null here, because it is only set in attach(), which runs after
        // construction.
        controller = new TabList(activity, this, navState, this::notifyRestored);

        // State is restored after controller exists, because restoreState writes into it.
        if (frozenState != null)
            restoreState(frozenState);
    }

    public static Tab createFromRestore(int id,
                                        Activity activity,
                                        boolean incognito,
                                        int index,
                                        TabState frozenState) {
        return new Tab(id, index,
                incognito, activity,
                TabModel.TabLaunchType.FROM_RESTORE,
                TabUma.TabCreationState.FROZEN_ON_RESTORE,
                frozenState);
    }

    private void notifyRestored(TabContent content) {
        for (TabCallback tabCallback : observers) {
            tabCallback.onRestored(this);
        }
    }

    public static Tab create(int id,
                             Activity activity,
                             boolean incognito,
                             TabModel.TabLaunchType launchType,
                             int index,
                             boolean background) {
        return new Tab(id, index,
                incognito, activity, launchType,
                background ? TabUma.TabCreationState.LIVE_IN_BACKGROUND
                        : TabUma.TabCreationState.LIVE_IN_FOREGROUND,
                null);
    }

    /**
     * @return A state object containing all information needed to restore a tab after the application
     *         has been restarted.
     */
    public final TabState.WebContentsState getFrozenState() {
        // Returns null when the controller has no state to save.
        ByteBuffer buffer = controller.saveState();
        if (buffer == null)
            return null;
        TabState.WebContentsState state = new TabState.WebContentsState(buffer);
        // This version tag is stored alongside the saved buffer.
        state.setVersion(2);
        return state;
    }

    public final void restoreState(TabState state) {
        url = state.url;
        lastActiveTime = state.timestampMillis;
        // If we have a history, restore it from the saved state.
        if (state.contentsState != null)
            controller.restoreState(state.contentsState.buffer());
    }

    public void goBack() {
        // Going back within the tab takes priority. The tab is closed only when it has no history,
        // is in the model and is not the last tab there.
        if (controller.canGoBackTab()) {
            controller.goBack();
        } else {
            if (isAssigned() && navState.getModel().getCount() > 1) {
                navState.closeTab(this);
            }
        }
    }

    public void onPause() {
        controller.goForward();
    }

    public void openHomePage() {
        controller.openHomePage();
        notifyVisibilityChanged();
    }

    public void pause() {
        controller.pauseCurrent();
    }

    /**
     * Steps forward in the tab's history.
     */
    public void goForward() {
        controller.goForward();
    }

    /**
     * @return Whether the page is shown with the desktop user agent.
     */
    public boolean isDesktopMode() {
        return controller.isCurrentFullscreen();
    }

    /**
     * Makes this tab the selected one of its model.
     */
    public void select() {
        if (navState != null) {
            TabModel model = navState.getModel(incognito);
            model.setIndex(model.indexOfTab(this), TabModel.TabSelectionType.FROM_USER);
        }
    }

    public void onResume() {
        controller.reloadCurrent();
    }

    public void resume() {
        controller.resumeCurrent();
    }

    public void onSaveState() {
        controller.suspendCurrent();
    }

    public void onActivityResult(int param, int result, Intent intent) {
        controller.onActivityResult(param, result, intent);
    }

    public void pauseTimers() {
        controller.freezeCurrent();
    }

    public void reload() {
        controller.releaseCurrent();
    }

    /**
     * @return Whether or not the {@link Tab} currently has a position in the tab model.
     */
    public boolean isAssigned() {
        return index != -1;
    }

    // 隐藏
    public final void hide() {
        // Calling hide again has no effect, so observers hear of a change only once.
        if (hidden) return;
        hidden = true;
        controller.pauseCurrent();
        for (TabCallback observer : observers) {
            observer.onHidden(this);
        }
    }

    public void setStandby(boolean readyToShow) {
        controller.setCurrentDesktopMode(readyToShow);
    }

    /**
     * Notifies observers and destroys the tab's contents.
     */
    public void destroy() {
        // Observers are told first, then cleared so nothing is notified afterwards, and then the
        // contents are destroyed.
        for (TabCallback observer : observers) {
            observer.onDestroyed(this);
        }
        observers.clear();
        controller.destroyAllTabs();
    }

    public final void attach(TabEnvironment env, boolean initiallyHidden){
        attached = true;
        // An existing timestamp, such as one from restored state, is kept.
        if (lastActiveTime == -1)
            lastActiveTime = System.currentTimeMillis();
        this.navState = env;
    }

    public View getProviderView() {
        return controller.getCurrentView();
    }

    public View getView() {
        return controller.getCurrentProviderView();
    }

    public void addObserver(TabCallback observer) {
        observers.add(observer);
    }

    public void removeObserver(TabCallback observer) {
        observers.remove(observer);
    }

    /**
     * @return the {@link TabState} object representing this {@link Tab} that can be persisted
     *         to storage.
     */
    public TabState saveState() {
        // Returns null before attach(), so only attached tabs are persisted.
        if (!isAttached())
            return null;
        TabState tabState = new TabState();
        tabState.contentsState = getFrozenState();
        tabState.url = url;
        tabState.index = index;
        tabState.timestampMillis = lastActiveTime;
        return tabState;
    }

    public boolean isScrollable() {
        return controller.isCurrentLoading();
    }

    /**
     * @return The {@link Tab}'s ID.
     */
    public int getId() {
        return tabId;
    }

    public void loadUrlWithParams(LoadUrlParams loadParams) {
        // With Do Not Track on, a DNT: 1 header is added, either to a new map or to the caller's
        // existing map.
        if (BrowserPrefs.getInstance(activity).isDoNotTrack()) {
            if (loadParams.getExtraHeaders() == null) {
                HashMap<String, String> extraHeaders = new HashMap<>();
                extraHeaders.put("DNT", "1");
                loadParams.setExtraHeaders(extraHeaders);
            } else {
                loadParams.getExtraHeaders().put("DNT", "1");
            }
        }
        controller.loadUrl(loadParams);
        // Observers get the requested URL rather than the URL that finally loads.
        for (TabCallback observer : observers) {
            observer.onUrlChanged(this, loadParams.getUrl());
        }
    }

    public void loadUrl(String url) {
        LoadUrlParams loadUrlParams = new LoadUrlParams(url);
        loadUrlWithParams(loadUrlParams);
    }

    public String getUserAgentString() {
        return controller.getCurrentUserAgent();
    }

    /**
     * @return The current {@link TabEnvironment} for this {@link Tab}.
     */
    public TabEnvironment getNavState() {
        return navState;
    }

    public void flushCookies() {
        controller.stopCurrentMedia();
    }

    /** Called when the URL of the {@link Tab} changes. */
    public void notifyUrlChanged() {
        for (TabCallback observer : observers) {
            observer.onUrlChanged(this, controller.getCurrentUrl());
        }
    }

    /**
     * Notifies observers that this {@link Tab} was closed.
     */
    public void notifyDetached() {
        notifyVisibilityChanged();
        for (TabCallback observer : observers) {
            observer.onClosed(this);
        }
    }

    public void notifyVisibilityChanged() {
        for (TabCallback observer : observers) {
            observer.onVisibilityChanged(this);
        }
    }


    public final void show(TabModel.TabSelectionType type) {
        // Calling show again has no effect. Each real show updates lastActiveTime.
        if (!hidden) return;
        hidden = false;
        lastActiveTime = System.currentTimeMillis();
        controller.resumeCurrent();
        for (TabCallback observer : observers) {
            observer.onShown(this);
        }
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isSaveable() {
        return saveable;
    }
    public void setSaveable(boolean saveable){this.saveable = saveable;}

    public void setFocusable(boolean focusable) {
        this.focusable = focusable;
    }

    public boolean isFocusable() {
        return focusable;
    }

    public Bitmap createScreenshot(Bitmap.Config config, int width, int height) {
        return controller.getCurrentPreview(config,width,height);
    }

    public boolean isPersistable() {
        return persistable;
    }

    public void setPersistable(boolean persistable) {
        this.persistable = persistable;
    }


    /**
     * Notifies listeners that the loading progress has changed.
     * @param progress The new progress, between 0 and 100.
     */
    public void notifyProgress(int progress) {
        for (TabCallback observer : observers)
            observer.onProgressChanged(this, progress);
    }
    /**
     * Notifies listeners that a page load has started.
     */
    public void notifyLoadStarted() {
        for (TabCallback observer : observers)
            observer.onLoadStarted(this);
    }
    public void notifyPageLoaded() {
        for (TabCallback observer : observers)
            observer.onPageLoaded(this);
    }

    public void notifyWebViewError(int code) {
        notifyVisibilityChanged();
        for (TabCallback observer : observers) {
            observer.onError(this, code);
        }
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
        for (TabCallback observer : observers) {
            observer.onAudioMutedChanged(this, muted);
        }
    }

    public boolean isMuted() {
        return muted;
    }

    public boolean canGoForward() {
        return controller.canGoForwardTab();
    }

    public boolean isFrozen() {
        return controller.isCurrentFullscreen();
    }

    public boolean isDisplayed() {
        return controller.isCurrentNative();
    }

    //title
    public String getTitle() {
        String title = controller.getCurrentTitle();
        // The title falls back to the URL, and then to the default loading text if both are empty.
        if (TextUtils.isEmpty(title)) {//空的时候使用url，都空使用客户端提供
            title =controller.getCurrentUrl();
            if(TextUtils.isEmpty(title))
                title = activity.getString(StringResources.title_default_loading);
        }
        return title;
    }

    /**
     * @return The favicon for this {@link Tab}.
     */
    public Bitmap getThumbnail() {
        return controller.getCurrentFavicon();
    }

    /**
     * @return The current URL of this {@link Tab}.
     */
    public String getOriginalUrl() {
        return controller.getCurrentUrl();
    }

    public boolean canGoBack() {
        // A tab can go back while it has back history, or can be closed as goBack() does.
        return controller.canGoBackTab() || (isAssigned() && navState.getModel().getCount() > 1);
    }

    public boolean isAttached() {
        return attached;
    }

    public boolean isIncognito() {
        return incognito;
    }

    public boolean isLoading() {
        return controller.isCurrentPlaying();
    }

    public int getProgress() {
        return controller.getCurrentProgress();
    }

    /**
     * Clears the form data the current page's WebView keeps, after passwords and form data were
     * cleared for all pages.
     */
    public void clearSavedData() {
        TabContent current = controller.getCurrentTab();
        if (current instanceof app.browser.webview.BrowserWebView) {
            ((app.browser.webview.BrowserWebView) current).clearFormData();
        }
    }

    public void clearCache() {
        controller.pauseCurrentMedia();
    }

    public void clearHistory() {
        controller.clearCurrentCache();
    }

    public void stopLoading() {
        controller.clearCurrentHistory();
    }

    public TabModel.TabLaunchType getLaunchType() {
        return launchType;
    }

    public void setUserAgent(String query) {
        controller.setCurrentQuery(query);
    }

    public void setDesktopMode(boolean desktop, boolean reload) {
        controller.setCurrentFlags(desktop,reload);
    }

    /**
     * @return 当前页面安全级别。
     */
    public int getSecurityLevel() {
        return controller.getCurrentSecurityLevel();
    }

    public void freezeRendering() {
        controller.clearCurrentFocus();
    }

    public String getRealUrl() {
        return controller.getCurrentRealUrl();
    }

    public void setFindListener(FindListener listener) {
        controller.setFindListener(listener);
    }

    public int getIndex() {
        return index;
    }

    /**
     * 标示Tab内容 是否有变动
     */
    public void setDirty(boolean value) {
        this.dirty = value;
    }

    public boolean isDirty() {
        return dirty;
    }

}
