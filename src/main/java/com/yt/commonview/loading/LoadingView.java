/*
 * Draws a 270-degree arc whose start angle a ValueAnimator moves from 0 to 360 once a second,
 * forever and at an even speed. Each frame stores the angle and requests a redraw. start builds
 * the animator lazily and reuses it afterwards. stop only cancels it, so a later start runs it
 * again from 0, while release also removes the listener and drops the animator, so the next start
 * builds a new one.
 */
package com.yt.commonview.loading;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A spinning arc shown while something loads. start and stop run and halt the spin; release
 * ends it for good when the host goes away.
 */
public class LoadingView extends View {
    /**
     * ARGB colour used until setColor is called.
     */
    private static final int DEFAULT_COLOR = 0xFFFFC107;
    private static final long ROUND_MS = 1000L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private ValueAnimator animator;
    private float angle;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // A 3 dp stroke, for example 6 px at density 2.0.
        paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        paint.setColor(DEFAULT_COLOR);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the stroke width is inset on each side so the outer edge of the stroke stays inside
        // the square and is not clipped.
        float inset = paint.getStrokeWidth() / 2f;
        // The arc fits the largest square inside the padding, centred: in a 100 by 60 content
        // area, size is 60 and left moves in by 20.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        arcRect.set(left + inset, top + inset, left + size - inset, top + size - inset);
        canvas.drawArc(arcRect, angle, 270f, false, paint);
    }

    /**
     * Starts the spin; a spin already running goes on.
     */
    public void start() {
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, 360f);
            animator.setDuration(ROUND_MS);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(a -> {
                angle = (float) a.getAnimatedValue();
                invalidate();
            });
        }
        // The isStarted check stops a running animator from being started again, which would make
        // the angle jump back to 0.
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
        }
    }

    public boolean isRunning() {
        return animator != null && animator.isRunning();
    }

    /**
     * Stops the spin and drops the animator.
     */
    public void release() {
        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only stops the spin; the animator stays, so the view can start again after it is
        // reattached without building a new one.
        stop();
    }
}
