/*
 * Re-applies the status bar style each time ToolbarController reports a tab switch or page switch.
 */
package app.tab2;

import android.app.Activity;

import app.data.AppServices;
import app.tab.Tab;
import app.util.WindowUtils2;

/**
 * Hears which tab the activity shows. The status bar follows it: the home page and web pages use
 * different status bar styles.
 */
public class ActivityTabObserver {
    public final Activity activity;

    public ActivityTabObserver(Activity activity) {
        this.activity = activity;
    }

    /** The shown tab changed, or its page switched between the home page and a web page. */
    public void onTabChanged(Tab tab) {
        // Night mode is read on every call, so a changed setting shows at the next tab change.
        boolean nightMode = AppServices.getInstance().getFileStore().isNightMode();
        // A null tab gets the same style as a tab whose isDisplayed is true.
        WindowUtils2.setStatusBarStyle(activity, false, nightMode, tab == null || tab.isDisplayed());
    }
}
