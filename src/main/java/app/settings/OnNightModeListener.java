/*
 * Callback that BrowserPrefs.setNightMode invokes on each registered listener with the new
 * night-mode flag.
 */
package app.settings;

public interface OnNightModeListener {

    void onNightModeChanged(boolean nightMode);

}
