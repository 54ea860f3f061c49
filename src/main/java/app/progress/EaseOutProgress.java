/*
 * Eases the progress value toward its target, closing a time-based share of the gap each frame; a
 * target of 1.0 advances linearly at 2 per second instead.
 */
package app.progress;

import com.yt.videodownloader.ui.widget.WebProgressBar;

public class EaseOutProgress implements WebProgressBar.ProgressAnimator {

    public float currentValue = 0f;

    @Override
    public void reset(float pct) {
        currentValue = pct;
    }

    @Override
    public float advance(float target, float secPassed, int index) {
        float step;
        if (target == 1.0f) {
            step = secPassed * 2f;
        } else {
            float diff = target - currentValue;
            // After one second this closes about 78% of the gap, so going from 0.2 toward 0.6 the
            // value reaches about 0.51.
            float ratio = 1 - (float) Math.exp(-4f * 0.375f * secPassed);
            step = diff * ratio;
        }
        currentValue = Math.min(currentValue + step, target);
        float remaining = target - currentValue;
        if (remaining < .5f / index) {
            currentValue = target;
        }
        return currentValue;
    }
}
