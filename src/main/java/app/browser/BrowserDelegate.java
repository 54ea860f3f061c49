package app.browser;

import android.view.View;

/**
 * Callbacks a browser view uses to report page state to its host.
 */
public interface BrowserDelegate {
    void onUrlChanged(String url);
    void onWindowsButtonClicked();
    void onShowPopupMenu(View anchor);
    void onNavbarTabSelected(int tab);
}
