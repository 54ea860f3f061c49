/*
 * Advances the progress value linearly and never passes the target: 0.4 per second toward ordinary
 * targets and 2 per second toward 1.0.
 */
package app.progress;

import com.yt.videodownloader.ui.widget.WebProgressBar;

public class LinearProgress implements WebProgressBar.ProgressAnimator {

    public float currentValue = 0;

    @Override
    public void reset(float pct) {
        this.currentValue = pct;
    }

    @Override
    public float advance(float target, float secPassed, int index) {
        float value = currentValue + secPassed * (target == 1.0f ? 2f : 0.4f);
        currentValue = Math.min(target, value);
        return currentValue;
    }
}
