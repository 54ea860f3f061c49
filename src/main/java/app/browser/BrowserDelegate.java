package app.browser;

import android.view.View;

/**
 * Callbacks the browser's bars and home view use to report taps to their host.
 */
public interface BrowserDelegate {
    void onUrlBarClicked(String url);
    void onWindowsButtonClicked();
    void onShowPopupMenu(View anchor);
    void onNavbarTabSelected(int tab);
}
