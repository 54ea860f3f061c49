/*
 * Maps a string by its hashCode to one of fourteen background color resource ids, so an equal key
 * always gets the same color.
 */
package app.ui.avatar;

import com.yt.videodownloader.allvideodownloader.R;

public class ColorPalette {
    public static int[] colors = {R.color.random_bg_color_1, R.color.random_bg_color_2, R.color.random_bg_color_3, R.color.random_bg_color_4, R.color.random_bg_color_5, R.color.random_bg_color_6, R.color.random_bg_color_7, R.color.random_bg_color_8, R.color.random_bg_color_9, R.color.random_bg_color_10, R.color.random_bg_color_11, R.color.random_bg_color_12, R.color.random_bg_color_13, R.color.random_bg_color_14};

    public static int colorFor(String key) {
        // key must be non-null; e.g. hashCode 30 gives 30 % 14 = 2, so random_bg_color_3. The
        // result is a resource id, not a color value.
        return colors[Math.abs(key.hashCode()) % colors.length];
    }
}
