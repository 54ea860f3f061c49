/*
 * Window and view-hierarchy helpers for an Activity. They add the hide-navigation system UI flag,
 * insert a child view next to a sibling, and tell landscape fullscreen from landscape windowed by
 * orientation and the window's FLAG_FULLSCREEN bit.
 */
package app.util;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class WindowUtils {

    public static void hideNavigationBar(Activity activity) {
        Window window = activity.getWindow();
        int uiVisibility = window.getDecorView().getSystemUiVisibility();
        int flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        // The flag is ORed into the current visibility, so flags already set stay set.
        uiVisibility |= flags;
        window.getDecorView().setSystemUiVisibility(uiVisibility);
    }

    public static int insertViewAfter(ViewGroup container, View viewToInsert, View after) {
        return insertViewRelative(container, viewToInsert, after, true);
    }

    public static int insertViewRelative(ViewGroup container, View viewToInsert, View sibling, boolean after) {
        int currentIndex = container.indexOfChild(viewToInsert);

        // If view already appears in the hierarchy, just return the index
        if (currentIndex >= 0) {
            return currentIndex;
        }

        int siblingIndex = container.indexOfChild(sibling);

        // If sibling is not a child, then return -1 to indicate an error
        if (siblingIndex < 0) {
            return -1;
        }

        // Inserting at the sibling's own index pushes the sibling one place right, so for a
        // sibling at 2, before gives 2 and after gives 3.
        int indexToInsert = after ? (siblingIndex + 1) : siblingIndex;
        container.addView(viewToInsert, indexToInsert);
        return indexToInsert;
    }

    public static Boolean isLandscapeFullscreen(Activity activity) {
        boolean isLandscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Returns a boxed Boolean, unlike isLandscapeNotFullscreen; both require landscape and
        // differ only on the fullscreen flag.
        return isLandscape && !isNotFullscreen(activity);
    }

    public static boolean isLandscapeNotFullscreen(Activity activity) {
        boolean isLandscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        return isLandscape && isNotFullscreen(activity);
    }

    // 窗口未设置全屏标志时返回 true
    public static boolean isNotFullscreen(Activity activity) {
        int flags = activity.getWindow().getAttributes().flags;
        // Clearing FLAG_FULLSCREEN changes nothing only when the bit was already clear, so
        // equality means no fullscreen flag.
        if ((flags & ~WindowManager.LayoutParams.FLAG_FULLSCREEN) == flags) {
            return true;
        } else {
            return false;
        }
    }
}
