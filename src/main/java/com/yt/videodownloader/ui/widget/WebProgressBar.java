/*
 * Draws the page-load progress strip. start resets it and shows it, setProgress only raises the
 * target, and finish sets the target to 1 and arranges the hide. A TimeAnimator calls onFrame each
 * frame, which asks the ProgressAnimator for the next value until the drawn progress reaches the
 * target. Once a finished bar is full, a delayed runnable on the main looper hides it. Calls are
 * expected in the order start, any number of setProgress calls, then finish.
 */
package com.yt.videodownloader.ui.widget;

import android.animation.TimeAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.yt.videodownloader.allvideodownloader.R;

import app.progress.EaseOutProgress;
import app.progress.LinearProgress;
import app.progress.SpringProgress;

/**
 * Page-load progress strip on the bottom edge of the toolbar. The reported progress is a target;
 * a {@link ProgressAnimator} moves the drawn bar towards it frame by frame. After finish() the
 * bar runs to the end and then hides.
 */
public class WebProgressBar extends View {

    /**
     * Moves the drawn progress towards a target; all values are fractions from 0 to 1.
     */
    public interface ProgressAnimator {
        /** Starts again from pct. */
        void reset(float pct);

        /**
         * @param target    where the bar is heading
         * @param secPassed seconds since the last frame
         * @param index     width of the bar in pixels, the resolution of one step
         * @return the progress to draw now, never past target
         */
        float advance(float target, float secPassed, int index);
    }

    /** Animation used by init(): 0 spring, 1 ease-out, 2 linear. */
    public static final int ANIMATION_TYPE = 0;
    /** How long a finished bar stays full before it hides when finish is delayed. */
    public static final long HIDE_DELAY_MS = 100L;

    public final Paint paint = new Paint();
    public final TimeAnimator timeAnimator = new TimeAnimator();
    /**
     * A single instance, so removeCallbacks in start cancels exactly the hide that onTargetReached
     * posted.
     */
    public final Runnable hideRunnable = this::hide;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public ProgressAnimator animator;
    public View controlContainer;
    /**
     * True from start until finish; setProgress is ignored while it is false.
     */
    public boolean started;
    /**
     * Set only by finish and cleared by hide, so a full bar hides only when the load is over.
     */
    public boolean hideWhenDone;
    /**
     * Drawn fraction; it trails targetProgress and is only raised in onFrame.
     */
    public float progress;
    public float targetProgress;

    public WebProgressBar(Context context) {
        this(context, null);
    }

    public WebProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(ContextCompat.getColor(context, R.color.color_button_background));
        timeAnimator.setTimeListener((animation, totalTime, deltaTime) -> onFrame(deltaTime));
        // Stays invisible until the first start.
        setVisibility(INVISIBLE);
    }

    /** Places the bar this many pixels below the top of the toolbar. */
    public void setHeight(int topOffset) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Only margin-capable layout params can carry the offset; any other kind leaves the bar
        // where it is.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).topMargin = topOffset;
            setLayoutParams(params);
        }
    }

    public void setControlContainer(View container) {
        controlContainer = container;
    }

    /** Chooses the animation; call once the bar is placed. */
    public void init() {
        animator = createAnimator(ANIMATION_TYPE);
    }

    /**
     * Any type other than 1 or 2 gives the spring; for example, type 5 returns a SpringProgress.
     */
    public static ProgressAnimator createAnimator(int type) {
        if (type == 1) {
            return new EaseOutProgress();
        } else if (type == 2) {
            return new LinearProgress();
        }
        return new SpringProgress();
    }

    public boolean isStarted() {
        return started;
    }

    /** A new load: the bar shows empty and follows the progress set next. */
    public void start() {
        started = true;
        hideWhenDone = false;
        // Cancels a hide still pending from the previous load, which would otherwise hide this new
        // one.
        handler.removeCallbacks(hideRunnable);
        targetProgress = 0f;
        progress = 0f;
        if (animator != null) {
            animator.reset(0f);
        }
        setAlpha(1f);
        setVisibility(VISIBLE);
        invalidate();
    }

    /** Sets the target fraction, 0 to 1; the bar never moves back within one load. */
    public void setProgress(float value) {
        // For example, with the target at 0.4, a value of 0.3 is dropped, 0.7 becomes the target,
        // and 1.5 is clamped to 1.
        if (!started || value <= targetProgress) {
            return;
        }
        targetProgress = Math.min(1f, value);
        animateToTarget();
    }

    /** Runs the bar to the end, then hides it, after a short pause when delayed. */
    public void finish(boolean delayed) {
        if (!started) {
            return;
        }
        // Cleared first so that hide, called directly or from the runnable, actually makes the bar
        // invisible.
        started = false;
        targetProgress = 1f;
        hideWhenDone = true;
        if (delayed) {
            animateToTarget();
        } else {
            // The undelayed path jumps to full and hides at once without posting the runnable.
            progress = 1f;
            timeAnimator.end();
            hide();
        }
    }

    /** @return the fraction drawn now. */
    public float getProgress() {
        return progress;
    }

    public final void animateToTarget() {
        // Before init the bar jumps straight to the target instead of animating.
        if (animator == null) {
            progress = targetProgress;
            onTargetReached();
            invalidate();
            return;
        }
        // A running animator simply goes on towards the raised target.
        if (!timeAnimator.isStarted()) {
            timeAnimator.start();
        }
    }

    public final void onFrame(long deltaTimeMs) {
        // The frame delta is converted to seconds, so 16 ms becomes 0.016. The frame loop only
        // starts from animateToTarget after animator is set, so animator is never null here.
        float value = animator.advance(targetProgress, deltaTimeMs / 1000f, getWidth());
        // Taking the maximum keeps the bar from moving back if the animator returns less than what
        // is already drawn.
        progress = Math.max(progress, value);
        invalidate();
        // The frames stop at the target; a later setProgress starts them again.
        if (progress >= targetProgress) {
            timeAnimator.end();
            onTargetReached();
        }
    }

    public final void onTargetReached() {
        // Only a finished load that is fully drawn schedules the hide.
        if (hideWhenDone && progress >= 1f) {
            handler.postDelayed(hideRunnable, HIDE_DELAY_MS);
        }
    }

    public final void hide() {
        hideWhenDone = false;
        // If a new load has started, the bar stays visible.
        if (!started) {
            setVisibility(INVISIBLE);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The filled width is the fraction of the view's width; for example, a 400 px view at 0.25
        // fills 100 px.
        canvas.drawRect(0, 0, getWidth() * progress, getHeight(), paint);
    }
}
