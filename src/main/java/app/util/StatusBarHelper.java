/*
 * Sets an activity's status bar colour and, from API 23, picks dark or light icons by the colour's
 * luminance. Null activities and windows are ignored, and failures are printed.
 */
package app.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.graphics.ColorUtils;

/**
 * Colours the status bar of an activity.
 */
public class StatusBarHelper {

    /**
     * Sets the status bar colour. From API 23 the icons turn dark on a light colour and light on a
     * dark one, so they stay readable in day and night mode.
     */
    public static void setStatusBarColor(Activity activity, int color) {
        if (activity == null) {
            return;
        }
        try {
            Window window = activity.getWindow();
            if (window == null) {
                return;
            }
            // A translucent status bar ignores setStatusBarColor, so that flag is cleared first.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // The window draws the status bar background only with this flag set, which the colour
            // needs.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                View decorView = window.getDecorView();
                // The current flags are read and only the light-status-bar bit is changed, so
                // other UI visibility flags stay as they were.
                int flags = decorView.getSystemUiVisibility();
                // Forcing alpha to opaque makes a transparent colour count by its RGB values.
                // Example: white 0xFFFFFFFF has luminance 1.0, which is above 0.5, so the icons
                // turn dark.
                if (ColorUtils.calculateLuminance(color | 0xFF000000) > 0.5) {
                    flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    // On a dark colour the bit is cleared, so an earlier light setting does not
                    // leave dark icons on a dark bar.
                    flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                decorView.setSystemUiVisibility(flags);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
