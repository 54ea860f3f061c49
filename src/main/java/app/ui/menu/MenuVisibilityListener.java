package app.ui.menu;

/**
 * A way for things outside of this class to be notified of menu visibility changes.
 */
public interface MenuVisibilityListener {
    /**
     * Called with true after the popup is shown, and with false on any dismissal, including the
     * one caused by selecting an item.
     */
    public void onVisibilityChanged(boolean isVisible);
}
