/*
 * Each helper applies its value at once, with no animation. setX and setY place the view
 * absolutely by changing its translation: with left 100, setX(150) leaves translationX at 50.
 */
package app.main.ui.multiwindow.preview.anim;

import android.view.View;

/**
 * Sets one transform property of a view; a null view is ignored.
 */
public class ViewTransformHelper {
    public static void setTranslationX(View view, float value) {
        if (view != null) view.setTranslationX(value);
    }

    public static void setTranslationY(View view, float value) {
        if (view != null) view.setTranslationY(value);
    }

    public static void setScaleX(View view, float value) {
        if (view != null) view.setScaleX(value);
    }

    public static void setScaleY(View view, float value) {
        if (view != null) view.setScaleY(value);
    }

    public static void setX(View view, float value) {
        if (view != null) view.setX(value);
    }

    public static void setY(View view, float value) {
        if (view != null) view.setY(value);
    }
}
