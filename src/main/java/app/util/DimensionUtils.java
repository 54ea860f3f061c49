/*
 * Converts dp to whole pixels and reads the screen size, all from the context's current
 * DisplayMetrics.
 */
package app.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * dp to pixel conversion and screen size, read from the context's display metrics.
 */
public class DimensionUtils {

    /**
     * Rounds to the nearest pixel, so 0.5 px and more counts as a whole pixel.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Example: 10 dp at density 2.625 gives 26.25 + 0.5 = 26.75, and the cast truncates that
        // to 26 px.
        return (int) (dp * density + 0.5f);
    }

    /**
     * Same as dpToPx.
     */
    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /**
     * Same as dpToPx.
     */
    public static int toPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /**
     * Width in pixels of the current orientation.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    /**
     * Height in pixels of the current orientation.
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }
}
