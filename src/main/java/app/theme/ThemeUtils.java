/*
 * Reads and writes theme settings in SharedPreferences. The chosen theme is an int under
 * "setting_theme" in "uisettings", defaulting to 1, and setNightMode records one flag in two
 * files, "webconfig" and "uisettings", both under the key "night_mode".
 */
package app.theme;

import android.content.Context;

public class ThemeUtils {
    public static int getThemeSetting(Context context) {
        return context.getSharedPreferences("uisettings", 0).getInt("setting_theme", 1);
    }

    public static boolean isLightTheme(Context context) {
        // True only when the stored value is exactly 0.
        return getThemeSetting(context) == 0;
    }

    // 0 follows the system, 1 is day, 2 is night; anything else is day.
    public static boolean isNightMode(Context context, int i2) {
        boolean z = true;
        if (i2 == 0) {
            return isSystemNightMode(context);
        }
        if (i2 == 1) {
            z = false;
        } else if (i2 != 2) {
            return false;
        }
        // Reaching here means i2 was 1 (false) or 2 (z kept its initial true).
        return z;
    }

    public static boolean isSystemNightMode(Context context) {
        // Keeps the bits of uiMode covered by 48 and compares them with 32, so other mode bits do
        // not affect the result.
        return (context.getResources().getConfiguration().uiMode & 48) == 32;
    }

    /**
     * Both writes use apply, so they are saved asynchronously and this returns before the disk
     * write finishes.
     */
    public static void setNightMode(Context context, boolean z) {
        setWebNightMode(context, z);
        setUiNightMode(context, z);
    }

    public static void setUiNightMode(Context context, boolean z) {
        context.getSharedPreferences("uisettings", 0).edit().putBoolean("night_mode", z).apply();
    }

    public static void setWebNightMode(Context context, boolean z) {
        context.getSharedPreferences("webconfig", 0).edit().putBoolean("night_mode", z).apply();
    }
}
