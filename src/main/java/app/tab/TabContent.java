package app.tab;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import app.browser.webview.FindListener;
import com.yt.browser.core.impl.tab.LoadUrlParams;

/**
 * Common interface of the contents a {@link Tab} can show.
 */

public interface TabContent{
    /**
     * The meaning of the returned value depends on the implementation.
     */
    int getType();

    /**
     * Check if navigating back in this content's history should be allowed.
     * @return true if allowed, false otherwise.
     */
    boolean canGoBack();

    /**
     * Navigate this content to the previous page in its history.
     */
    void goBack();

    /**
     * Whether this content can go forward on its own; {@link #freeze()} then goes forward.
     */
    boolean isCrashed();

    /**
     * 冻结
     */
    void freeze();

    /**
     * Load url.
     * @param params Parameters of the load.
     */
    void loadUrl(LoadUrlParams params);

    /** @return The user-agent string of this content. */
    String getUserAgentString();

    /** set user-agent string*/
    void setUserAgent(String query);

    /**
     * @return Progress the current page load progress, ranging from 0 to 100.
     */
    int getProgress();

    /**
     * @return The security level of this content.
     */
    int getSecurityLevel();

    /**
     * @return The current title.
     */
    String getTitle();

    /**
     * @return The current URL.
     */
    String getUrl();

    String getRealUrl();

    /**
     * @return The view of this content.
     */
    View getView();

    View getProviderView();

    /**
     * Reports whether the content can be scrolled, as decided by the implementation.
     */
    boolean isNavigable();

    boolean isRendering();

    boolean isLoading();

    /**
     * Showing, hiding, pausing and the other lifecycle hooks are forwarded by the owning tab's
     * {@link TabList} to the content.
     */
    void onShow();

    void hide();

    void pause();

    void resume();

    void reset();

    void flushCookies();

    void onDestroy();

    void setAudioMuted(boolean muted);

    void setDesktopMode(boolean desktop, boolean reload);

    void onActivityResult(int requestCode, int resultCode, Intent intent);

    void clearCache();

    /**
     * Reloads the current page.
     */
    void reload();

    void stopLoading();

    void onResume();

    void onPause();

    void destroy();

    void setFindListener(FindListener listener);

    Bitmap captureBitmap(Bitmap.Config config, int width, int height);

    // 获取网页图标
    Bitmap getFavicon();
}
