/*
 * Asks the package manager for the app's launcher label and falls back to the package name, so a
 * caller always gets some text to use as a title.
 */
package app.download.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Title of the download service's ongoing notification.
 */
public class TitleUtils {

    /**
     * The app's label as the launcher shows it; the package name when it has none.
     */
    public static String getTitle(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            CharSequence label = context.getPackageManager().getApplicationLabel(info);
            if (label != null && label.length() > 0) {
                return label.toString();
            }
        } catch (Exception e) {
            // A failed lookup is only printed and then falls through to the package name, just as
            // an empty label does.
            e.printStackTrace();
        }
        return context.getPackageName();
    }
}
