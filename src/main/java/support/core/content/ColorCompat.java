/*
 * Returns the colour for a resource id by passing the context and id straight to AndroidX
 * ContextCompat.getColor.
 */
package support.core.content;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Reads a colour resource in a way that works on every API level.
 */
public class ColorCompat {
    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }
}
