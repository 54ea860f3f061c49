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

    /** The page became the pager's current page. */
    void onPageShown();

    void onPageScrolled(View view, int positionOffset, int positionOffsetPixels);

    /** Deletes every entry the page lists. */
    void clearAll();
}
