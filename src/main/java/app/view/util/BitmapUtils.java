/*
 * Renders a view into a new bitmap scaled by a positive factor, first filling it with white or a
 * night content color so transparent areas get a solid background. A null config falls back to
 * RGB_565, and a null view or a scale at or below zero returns null.
 */
package app.view.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.yt.videodownloader.allvideodownloader.R;

public class BitmapUtils {
    @Nullable
    public static Bitmap captureView(View view, Bitmap.Config config, float scale, boolean isDark) {
        if (view != null && Float.compare(scale, 0.0f) > 0) {
            if (config == null) {
                config = Bitmap.Config.RGB_565;
            }
            Bitmap bitmap = null;
            try {
                // Example: a 1080x1920 view at scale 0.5 gives a 540x960 bitmap; the canvas is
                // scaled by the same factor and shifted by the scroll offsets so the visible area
                // lands at the origin.
                bitmap = Bitmap.createBitmap((int) (view.getWidth() * scale), (int) (view.getHeight() * scale), config);
                bitmap.eraseColor(isDark ? ContextCompat.getColor(view.getContext(), R.color.public_content_color_night) : Color.WHITE);

                Canvas canvas = new Canvas(bitmap);
                canvas.scale(scale, scale);
                canvas.translate((float) (-view.getScrollX()), (float) (-view.getScrollY()));
                view.draw(canvas);
            } catch (OutOfMemoryError unused) {
                // a bitmap that was already created is returned as drawn so far
            } catch (Exception ee) {
                // Any other failure recycles a bitmap that was already created and returns null.
                if (bitmap != null) {
                    bitmap.recycle();
                }
                bitmap = null;
            }

            return bitmap;
        }
        return null;
    }
}
