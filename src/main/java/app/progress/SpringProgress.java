/*
 * Animates progress as a mass under constant force. advance splits each frame into an accelerating
 * part, sized by computeStep, and a braking part, and updates position and velocity with uniformly
 * accelerated motion. Position never passes the target and snaps to it when close; reset clears
 * the velocity.
 */
package app.progress;

import com.yt.videodownloader.ui.widget.WebProgressBar;

public class SpringProgress implements WebProgressBar.ProgressAnimator {

    private static final float NAIVE_FORWARD_SPEED = 0.15f;
    private static final float SPRINT_FORWARD_SPEED = 7f;

    private static final float NAIVE_BACKWARD_SPEED = NAIVE_FORWARD_SPEED;

    public float position;
    public float velocity;

    @Override
    public void reset(float pct) {
        this.position = pct;
        velocity = 0;
    }

    @Override
    public float advance(float target, float secPassed, int index) {
        float step = computeStep(target, secPassed);
        // The rest of the frame after acceleration is spent braking; this is zero when computeStep
        // returns the whole frame.
        float desired = secPassed - step;
        if (step > 0) {
            float forceFactor = target == 1.0f ? SPRINT_FORWARD_SPEED : NAIVE_FORWARD_SPEED;
            float forwardForce = forceFactor * step;
            // Distance under constant acceleration: velocity times time plus half the velocity
            // gained, times time.
            position += (forwardForce * 0.5f + velocity) * step;
            velocity += forwardForce;
        }
        if (desired > 0) {
            float backwardForce = -NAIVE_BACKWARD_SPEED * desired;
            position += (backwardForce * 0.5f + velocity) * desired;
            velocity += backwardForce;
        }
        position = Math.min(position, target);
        float remaining = target - position;
        if (remaining < .5f / index) {
            position = target;
            velocity = 0;
        }
        return position;
    }

    // Time within secPassed during which the bar may still accelerate towards the target.
    public final float computeStep(float target, float secPassed) {
        if (target == 1.0f) return secPassed;
        float value = (float) Math.sqrt((target - position) * 6.6666665f + 22.222221f * velocity * velocity);
        float step = value - 6.6666665f * velocity;
        return Math.max(0, Math.min(secPassed, step));
    }
}
