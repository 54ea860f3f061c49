/*
 * Colour helpers on packed ARGB ints: per-channel blending, lightness, and a luminance contrast
 * ratio against white. getContrastingColor uses that ratio to pick either a darkened version of
 * the colour or opaque white.
 */
package app.util;

import android.content.res.Resources;
import android.graphics.Color;

import app.view.util.MathUtils;

public class ColorUtils {
    public static int blendColors(int color1, int color2, float ratio) {
        // Each RGB channel is interpolated separately through MathUtils.lerp; Color.rgb makes the
        // result fully opaque, so the alpha of both inputs is dropped.
        return Color.rgb((int) MathUtils.lerp(Color.red(color1), Color.red(color2), ratio),
                (int) MathUtils.lerp(Color.green(color1), Color.green(color2), ratio),
                (int) MathUtils.lerp(Color.blue(color1), Color.blue(color2), ratio));
    }

    // 白色与该颜色的对比度
    public static float getLuminanceContrastWithWhite(int color) {
        // Channels are linearised from sRGB before weighting, and the ratio is 1.05 / (L + 0.05);
        // e.g. black gives L = 0 and a ratio of 21, while white gives L = 1 and a ratio of 1.0.
        float r = Color.red(color) / 255f;
        if (r < 0.03928f) {
            r /= 12.92f;
        } else {
            r = (float) Math.pow((r + 0.055f) / 1.055f, 2.4f);
        }
        float g = Color.green(color) / 255f;
        if (g < 0.03928f) {
            g /= 12.92f;
        } else {
            g = (float) Math.pow((g + 0.055f) / 1.055f, 2.4f);
        }
        float b = Color.blue(color) / 255f;
        if (b < 0.03928f) {
            b /= 12.92f;
        } else {
            b = (float) Math.pow((b + 0.055f) / 1.055f, 2.4f);
        }
        float luminance = 0.2126f * r + 0.7152f * g + 0.0722f * b;
        return Math.abs(1.05f / (luminance + 0.05f));
    }

    public static float getLightness(int color) {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        // The integer sum is halved with integer division before scaling, e.g. max 255 and min 0
        // give 127 / 255f ≈ 0.498.
        return (Math.max(r, Math.max(g, b)) + Math.min(r, Math.min(g, b))) / 2 / 255f;
    }

    /**
     * 与白色对比度不足且当前文字颜色不是深色时，将颜色与黑色混合；否则返回白色
     */
    public static int getContrastingColor(int color, boolean currentTextColorIsDark) {
        if (!hasEnoughContrastWithWhite(color) && !currentTextColorIsDark) {
            return blendColors(color, 0xFF000000, 0.64f);
        }
        return 0xFFFFFFFF;
    }

    public static boolean isNotTooLight(int color) {
        return getLightness(color) <= 0.94f;
    }

    public static boolean isAvailable(Resources res, int color) {
        return true;
    }

    /**
     * 与白色的对比度 >= 3
     */
    public static boolean hasEnoughContrastWithWhite(int color) {
        return getLuminanceContrastWithWhite(color) >= 3;
    }
}
