/*
 * Chooses between old and new Resources and Configuration calls based on the device's API level.
 */
package app.util;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

public class ResourceUtils {
    public static int getColorCompat(Resources resources, int i2) throws Resources.NotFoundException {
        // From API 23 the theme-aware overload is called with a null theme.
        return Build.VERSION.SDK_INT >= 23 ? resources.getColor(i2, null) : resources.getColor(i2);
    }

    public static int getLayoutDirectionCompat(Configuration configuration) {
        // Below API 17 this returns 0 instead of asking the configuration.
        return Build.VERSION.SDK_INT >= 17 ? configuration.getLayoutDirection() : 0;
    }
}
