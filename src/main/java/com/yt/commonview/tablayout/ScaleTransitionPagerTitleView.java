/*
 * Drives a pager tab title from the scroll progress rather than from selection events. onEnter and
 * onLeave each take a 0..1 fraction and use it to set both the text colour and a uniform X/Y
 * scale, so a tab halfway through a swipe is drawn halfway between its two looks.
 */
package com.yt.commonview.tablayout;

import android.animation.ArgbEvaluator;
import android.content.Context;

/**
 * A title that blends from the normal to the selected colour and grows from minScale to full size
 * as the pager scrolls it into the selection, and back as it leaves.
 */
public class ScaleTransitionPagerTitleView extends SimplePagerTitleView {
    /**
     * One evaluator is shared by every title; it blends two packed ARGB ints channel by channel.
     */
    private static final ArgbEvaluator EVALUATOR = new ArgbEvaluator();
    /**
     * The scale of a tab that is fully out of the selection; a fully entered tab is drawn at 1.0.
     */
    private float mMinScale = 0.75f;

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        // The colour follows onEnter and onLeave.
    }

    @Override
    public void onDeselected(int index, int totalCount) {
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        setTextColor((Integer) EVALUATOR.evaluate(enterPercent, mNormalColor, mSelectedColor));
        // The scale runs linearly from mMinScale up to 1; with the default of 0.75 and
        // enterPercent 0.5 it gives 0.75 + 0.25 * 0.5 = 0.875.
        float scale = mMinScale + (1.0f - mMinScale) * enterPercent;
        setScaleX(scale);
        setScaleY(scale);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        setTextColor((Integer) EVALUATOR.evaluate(leavePercent, mSelectedColor, mNormalColor));
        // This mirrors onEnter, running from 1 down to mMinScale, so leavePercent 0.5 also gives
        // 0.875 and the two tabs meet at the same size.
        float scale = 1.0f + (mMinScale - 1.0f) * leavePercent;
        setScaleX(scale);
        setScaleY(scale);
    }

    public float getMinScale() {
        return mMinScale;
    }

    public void setMinScale(float minScale) {
        mMinScale = minScale;
    }
}
