/*
 * A Scroller whose animated scrolls can be switched to zero duration with setInstant.
 */
package app.download.ui2;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class ToggleScroller extends Scroller {

    /**
     * Quintic ease-out: f(t) = (t-1)^5 + 1, so f(0) = 0 and f(1) = 1, while f(0.5) = 1 - 0.03125 =
     * 0.96875, which means fast at first and slowing near the end.
     */
    public static final Interpolator INTERPOLATOR = new Interpolator() {
        @Override
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    };

    /**
     * Checked on each startScroll, so it affects only scrolls started after it is set.
     */
    public boolean instant;

    public ToggleScroller(Context context) {
        this(context, INTERPOLATOR);
    }

    public ToggleScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setInstant(boolean instant) {
        this.instant = instant;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // When instant is set, a zero duration is passed instead of the caller's, so the scroll
        // reaches its end at the next computation step.
        super.startScroll(startX, startY, dx, dy, instant ? 0 : duration);
    }

}
