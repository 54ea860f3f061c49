package app.ui.base.anim;

import android.view.animation.Interpolator;

import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

/**
 * Shared interpolators of the app's animations.
 */
public class Interpolators {
    /** For views that come in: fast at first, slowing down to rest. */
    public static final Interpolator ENTER = new LinearOutSlowInInterpolator();
}
