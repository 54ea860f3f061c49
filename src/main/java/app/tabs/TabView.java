package app.tabs;

import android.view.View;

/**
 * interface for tab views
 */
public interface TabView {
    /**
     * Contract for a page hosted by the history tabs adapter.
     */
    void onShow();

    void onHide();

    View getView();

    void loadUrl(String url, int switchType);
}
