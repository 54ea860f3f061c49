package app.ui.avatar;

import app.browser.ColorRes;

public class ColorPalette {
    public static int[] colors = {ColorRes.random_bg_color_1, ColorRes.random_bg_color_2, ColorRes.random_bg_color_3, ColorRes.random_bg_color_4, ColorRes.random_bg_color_5, ColorRes.random_bg_color_6, ColorRes.random_bg_color_7, ColorRes.random_bg_color_8, ColorRes.random_bg_color_9, ColorRes.random_bg_color_10, ColorRes.random_bg_color_11, ColorRes.random_bg_color_12, ColorRes.random_bg_color_13, ColorRes.random_bg_color_14};

    public static int colorFor(String key) {
        // Math.abs(Integer.MIN_VALUE) stays negative, so a key hashing to that value would give a
        // negative index and throw. The same key always maps to the same color. A null key throws.
        return colors[Math.abs(key.hashCode()) % colors.length];
    }
}
