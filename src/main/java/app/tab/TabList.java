/*
 * Keeps an ordered list of tab contents with one current position and treats it as a linear
 * history. loadUrl and openHomePage build content through TabFactory, and addTab drops every entry
 * after the current one before appending. goBack and goForward first try the current content's own
 * history and only then move the index to a neighbouring entry. Most other public methods forward
 * one call to the current content, and do nothing or return a fixed default when there is none.
 * saveState and restoreState carry titles, URLs and the index as a marshalled Bundle, and the
 * listener hears onTabAdded when navigation makes another content current.
 */
package app.tab;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import app.ids.AppComponents;
import app.browser.webview.FindListener;
import lib.app.browser.core.impl.manager.TabEnvironment;

import com.yt.browser.core.impl.tab.LoadUrlParams;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * 标签列表管理
 */
public class TabList {
    public final Activity activity;
    public final TabEnvironment environment;
    public final Tab container;
    public final TabListener listener;
    /**
     * Holds the history entries in order; addTab keeps the current entry as the last one whenever
     * it appends.
     */
    public final ArrayList<TabContent> tabs = new ArrayList<>(9);
    /**
     * Index into tabs of the current content, with -1 meaning none; getCurrentTab bounds-checks
     * it, so a stale value yields null rather than an exception.
     */
    public int currentIndex = -1;

    /**
     * onTabAdded is used both for freshly created content and when goBack or goForward switch to
     * an existing entry, so receivers cannot assume the content is new.
     */
    public interface TabListener {
        void onTabAdded(TabContent tab);
    }

    public TabList(
            Activity activity,
            Tab container,
            TabEnvironment environment,
            TabListener listener) {
        this.activity = activity;
        this.container = container;
        this.environment = environment;
        this.listener = listener;
    }

    public boolean isCurrentNative() {
        TabContent current = getCurrentTab();
        // Only content whose getType() is 1 counts; with no current tab the answer is false.
        return current != null && current.getType() == 1;
    }

    public void loadUrl(LoadUrlParams params) {
        String url = params.getUrl();
        // Null or empty URLs are ignored without touching the list or the listener.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        TabContent current = getCurrentTab();
        // Loading the URL the current content already shows reuses that content instead of pushing
        // a new history entry.
        if (current != null && url.equals(current.getUrl())) {
            current.loadUrl(params);
            return;
        }
        // A null from the factory leaves the list and the listener untouched.
        current = TabFactory.createTabContent(params, container, environment, activity);
        if (current != null) {
            addTab(current);
            listener.onTabAdded(current);
        }
    }

    public void pauseCurrent() {
        TabContent current = getCurrentTab();
        if (current != null) {
            current.onPause();
        }
    }

    public void resumeCurrent() {
        TabContent current = getCurrentTab();
        if (current != null) {
            current.onResume();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        TabContent current = getCurrentTab();
        if (current != null) {
            current.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void freezeCurrent() {
        TabContent current = getCurrentTab();
        if (current != null) {
            current.hide();
        }
    }

    public void releaseCurrent() {
        TabContent current = getCurrentTab();
        if (current != null) {
            current.pause();
        }
    }

    /**
     * The buffer is expected in the form saveState produces: its whole capacity is read as one
     * marshalled Parcel holding a Bundle. Restored tabs are appended after any that already exist.
     * Any exception stops the restore silently, but the Parcel is still recycled.
     */
    public void restoreState(ByteBuffer state) {
        if (state == null) {
            return;
        }
        Parcel parcel = null;
        try {
            parcel = Parcel.obtain();
            int N = state.capacity();
            byte[] bytes = new byte[N];
            state.get(bytes);
            parcel.unmarshall(bytes, 0, N);
            parcel.setDataPosition(0);
            Bundle bundle = parcel.readBundle();
            if (bundle != null && !bundle.isEmpty()) {
                // Entries with other types or a null factory result are skipped, so the saved
                // index is mapped to the last restored tab at or before it.
                int savedIndex = bundle.getInt("index");
                // Starts from the last existing tab, or -1 if the list is empty, so the loop's
                // currentIndex < 0 test picks the first restored tab when nothing else is current.
                currentIndex = tabs.size() - 1;
                int size = bundle.getInt("size");
                TabContent tab;
                for (int i=0;i<size;i++) {
                    Bundle data = bundle.getBundle("item" + i);
                    if (data != null) {
                        String title = data.getString("title");
                        String url = data.getString("url");
                        // Only URL types 1 and 2 produce content; a type-1 entry gets a fresh page
                        // for a fixed URL, and its saved title and URL are not reused.
                        int type = TabFactory.getUrlType(url);
                        tab = null;
                        if (type == 1) {
                            tab = TabFactory.createTabContentForUrl("yt://newtab/", container, environment, activity);
                        } else if (type == 2) {
                            tab = TabFactory.createIncognitoPage(title, url, activity, container);
                        }
                        if (tab != null) {
                            tabs.add(tab);
                            // Example: empty list, saved index 1, items 0 and 2 restorable and
                            // item 1 skipped. Item 0 sets currentIndex to 0 because it was -1.
                            // Item 2 has i greater than 1, so currentIndex stays 0.
                            if (i <= savedIndex || currentIndex < 0) {
                                currentIndex = tabs.size() - 1;
                            }
                        }
                    }
                }
            }
        } catch (Exception ignore) {

        } finally {
            if (parcel != null) {
                parcel.recycle();
            }
        }
    }

    public void clearCurrentFocus() {
        TabContent current = getCurrentTab();
        if (current != null) {
            current.clearCache();
        }
    }

    public void setFindListener(FindListener findListener) {
        TabContent current = getCurrentTab();
        if (current != null) {
            current.setFindListener(findListener);
        }
    }

    public void setCurrentFlags(boolean desktop, boolean reload) {
        TabContent current = getCurrentTab();
        if (current != null) {
            current.setDesktopMode(desktop, reload);
        }
    }

    public void pauseCurrentMedia() {
        TabContent current = getCurrentTab();
        if (current != null) {
            current.onDestroy();
        }
    }

    public void stopCurrentMedia() {
        TabContent current = getCurrentTab();
        if (current != null) {
            current.flushCookies();
        }
    }

    public void clearCurrentCache() {
        TabContent current = getCurrentTab();
        if (current != null) {
            current.reset();
        }
    }

    public void clearCurrentHistory() {
        TabContent current = getCurrentTab();
        if (current != null) {
            current.resume();
        }
    }

    /**
     * Example: five tabs with currentIndex 1. Entries 4, 3 and 2 are removed, the new tab is
     * appended at index 2, and currentIndex becomes 2. If currentIndex is -1, nothing is removed
     * and the index becomes 0 after the append.
     */
    public final void addTab(TabContent tab) {
        int end = tabs.size() - 1;
        if (currentIndex >= 0 && currentIndex < end) {
            // Removing from the end backwards keeps the lower indices valid while entries are
            // deleted.
            for (int i=end;i>=(currentIndex+1);i--) {
                TabContent oldTab = tabs.remove(i);
                // Only removed entries of type 2 are destroyed; the others are simply dropped from
                // the list.
                if (oldTab.getType() == 2) {
                    oldTab.destroy();
                }
            }
        }
        tabs.add(tab);
        currentIndex += 1;
    }

    public boolean canGoBackTab() {
        // Agrees with goBack: earlier entries exist, or the current content reports canGoBack.
        if (currentIndex > 0) {
            return true;
        }
        TabContent current = getCurrentTab();
        return current != null && current.canGoBack();
    }

    public boolean canGoForwardTab() {
        // Agrees with goForward, which acts either when later entries exist or when the current
        // content reports isCrashed.
        if (currentIndex < (tabs.size() - 1)) {
            return true;
        }
        TabContent current = getCurrentTab();
        return current != null && current.isCrashed();
    }

    public boolean isCurrentLoading() {
        TabContent current = getCurrentTab();
        return current != null && current.isNavigable();
    }

    public void reloadCurrent() {
        TabContent current = getCurrentTab();
        if (current != null) {
            current.onShow();
        }
    }

    public void suspendCurrent() {
        TabContent current = getCurrentTab();
        if (current != null) {
            current.stopLoading();
        }
    }

    public final TabContent getCurrentTab() {
        if (currentIndex >= 0 && currentIndex < tabs.size()) {
            return tabs.get(currentIndex);
        }
        return null;
    }

    /**
     * Destroys and clears every tab and resets currentIndex to -1, so getCurrentTab returns
     * null until a tab is added again.
     */
    public void destroyAllTabs() {
        int N = tabs.size();
        for (int i=0;i<N;i++) {
            TabContent tab = tabs.get(i);
            tab.destroy();
        }
        tabs.clear();
        currentIndex = -1;
    }

    public void setCurrentDesktopMode(boolean desktopMode) {
        TabContent current = getCurrentTab();
        if (current != null) {
            current.setAudioMuted(desktopMode);
        }
    }

    public void setCurrentQuery(String query) {
        TabContent current = getCurrentTab();
        if (current != null) {
            current.setUserAgent(query);
        }
    }

    public Bitmap getCurrentPreview(Bitmap.Config config, int maxWidth, int maxHeight) {
        TabContent current = getCurrentTab();
        if (current != null) {
            return current.captureBitmap(config, maxWidth, maxHeight);
        }
        return null;
    }

    public Bitmap getCurrentFavicon() {
        TabContent current = getCurrentTab();
        if (current != null) {
            return current.getFavicon();
        }
        return null;
    }

    public int getCurrentProgress() {
        TabContent current = getCurrentTab();
        if (current != null) {
            return current.getProgress();
        }
        return 0;
    }

    public View getCurrentProviderView() {
        TabContent current = getCurrentTab();
        if (current != null) {
            return current.getProviderView();
        }
        return null;
    }

    public String getCurrentRealUrl() {
        TabContent current = getCurrentTab();
        if (current != null) {
            return current.getRealUrl();
        }
        return "";
    }

    public int getCurrentSecurityLevel() {
        TabContent current = getCurrentTab();
        if (current != null) {
            return current.getSecurityLevel();
        }
        return -1;
    }

    public String getCurrentTitle() {
        TabContent current = getCurrentTab();
        if (current != null) {
            return current.getTitle();
        }
        return "";
    }

    public String getCurrentUrl() {
        TabContent current = getCurrentTab();
        if (current != null) {
            return current.getUrl();
        }
        return "";
    }

    public String getCurrentUserAgent() {
        TabContent current = getCurrentTab();
        if (current != null) {
            return current.getUserAgentString();
        }
        return "";
    }

    public View getCurrentView() {
        TabContent current = getCurrentTab();
        if (current != null) {
            return current.getView();
        }
        return null;
    }

    public ByteBuffer saveState() {
        Bundle bundle = new Bundle();
        int N = tabs.size();
        // The raw currentIndex is stored, so -1 is saved when no tab is current; restoreState maps
        // it back through its own loop.
        bundle.putInt("index", currentIndex);
        bundle.putInt("size", N);
        for (int i=0;i<N;i++) {
            TabContent tab = tabs.get(i);
            Bundle data = new Bundle();
            data.putString("title", tab.getTitle());
            data.putString("url", tab.getUrl());
            bundle.putBundle("item" + i, data);
        }
        Parcel parcel = Parcel.obtain();
        // The Parcel is recycled right after marshall, and the wrapped array's capacity equals its
        // length, which is what restoreState reads.
        bundle.writeToParcel(parcel, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        return ByteBuffer.wrap(bytes);
    }

    public void goBack() {
        TabContent current = getCurrentTab();
        if (current != null) {
            // The content's own history takes priority; the list index moves only when that
            // history cannot go back.
            if (current.canGoBack()) {
                current.goBack();
            } else if (currentIndex > 0) {
                // 返回到前一个标签页
                current.onPause();
                currentIndex -= 1;
                // The newly current content is resumed and announced only when a listener is set;
                // otherwise the index still moves.
                if (listener != null) {
                    current = getCurrentTab();
                    if (current != null) {
                        current.onResume();
                        listener.onTabAdded(current);
                    }
                }
            }
        }
    }

    public void goForward() {
        TabContent current = getCurrentTab();
        if (current != null) {
            // For crashed content the index is not moved; freeze() is called on it instead.
            if (current.isCrashed()) {
                current.freeze();
            } else if (currentIndex < (tabs.size()-1)) {
                // 前进到下一个标签页
                current.onPause();
                // The outgoing content gets both onPause() and resume() before the index advances
                // to the next entry.
                current.resume();
                currentIndex += 1;
                current = getCurrentTab();
                if (current != null) {
                    current.onResume();
                    listener.onTabAdded(current);
                }
            }
        }
    }

    public void openHomePage() {
        String home = AppComponents.getInstance().getWebSettings().getHomepageUrl();
        TabContent current = getCurrentTab();
        if (current != null) {
            // Nothing happens when the current content is type 1 or already shows the homepage
            // URL. Otherwise the current content is paused and resumed, and a new home entry is
            // appended after it through addTab, which drops any later entries.
            if (current.getType() != 1 && !home.equals(current.getUrl())) {
                current.onPause();
                current.resume();
            } else {
                return;
            }
        }
        // As in loadUrl, a null from the factory is neither added to tabs nor passed to the
        // listener.
        current = TabFactory.createTabContentForUrl(home, container, environment, activity);
        if (current != null) {
            addTab(current);
            listener.onTabAdded(current);
        }
    }

    public boolean isCurrentFullscreen() {
        TabContent current = getCurrentTab();
        return (current != null && current.isRendering());
    }

    public boolean isCurrentPlaying() {
        TabContent current = getCurrentTab();
        return (current != null && current.isLoading());
    }
}
