package app.util;

import android.app.Activity;
import android.os.Build;
import android.view.Window;

/**
 * Makes the status bar transparent and sets the layout flags for it, only on API 23 and above and
 * only when the activity has a window. Exceptions are printed, not thrown.
 */
public class WindowUtils2 {
    public static void setStatusBarStyle(Activity activity, boolean z, boolean z2, boolean z3) {
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                Window window = activity.getWindow();
                if (window != null) {
                    window.clearFlags(67108864);
                    // 1024 is used when z2 is true, or when both z and z3 are; otherwise 9216,
                    // which is 1024 plus the 8192 bit.
                    if (z2 || (z && z3)) {
                        window.getDecorView().setSystemUiVisibility(1024);
                    } else {
                        window.getDecorView().setSystemUiVisibility(9216);
                    }
                    // This flag is added before the colour is set to 0, so the window draws the
                    // transparent status bar background itself.
                    window.addFlags(Integer.MIN_VALUE);
                    window.setStatusBarColor(0);
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
}
