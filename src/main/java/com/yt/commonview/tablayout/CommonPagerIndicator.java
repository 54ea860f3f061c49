/*
 * Computes the drawable's rectangle from the positions list shared with the navigator and redraws
 * it. Each onPageScrolled takes the edges for the title at position and for the one after, blends
 * them by the interpolated positionOffset, and stores the result in mDrawableRect for onDraw.
 * Nothing is drawn until a drawable is set and positions have arrived. The setters trigger no
 * redraw, so their values show from the next scroll callback.
 */
package com.yt.commonview.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.List;

/**
 * An indicator that draws a drawable under the selected title and slides it with the pager.
 * Modes as in LinePagerIndicator: 0 the title's width, 1 its text's width, 2 drawableWidth. A
 * negative xOffset widens it beyond that width. Its height is drawableHeight, else the drawable's
 * own height, else the text's height; yOffset lifts it from the bottom.
 */
public class CommonPagerIndicator extends View implements PagerIndicator {
    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;
    public static final int MODE_EXACTLY = 2;

    private int mMode;
    private Drawable mIndicatorDrawable;
    private Interpolator mStartInterpolator = new LinearInterpolator();
    private Interpolator mEndInterpolator = new LinearInterpolator();
    private float mDrawableHeight;
    private float mDrawableWidth;
    private float mYOffset;
    private float mXOffset;
    /**
     * Held by reference; the navigator refills this same list in place on each layout.
     */
    private List<PositionData> mPositionDataList;
    /**
     * Reused on every scroll rather than reallocated, and written only by onPageScrolled.
     */
    private final Rect mDrawableRect = new Rect();

    public CommonPagerIndicator(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mIndicatorDrawable != null) {
            // Bounds are applied at draw time, so whatever rect the last onPageScrolled left is
            // what shows.
            mIndicatorDrawable.setBounds(mDrawableRect);
            mIndicatorDrawable.draw(canvas);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mIndicatorDrawable == null || mPositionDataList == null || mPositionDataList.isEmpty()) {
            return;
        }
        PositionData current = PositionData.imitative(mPositionDataList, position);
        // Past the last title this is a made-up slot one width further right, so the last page
        // never reads beyond the list.
        PositionData next = PositionData.imitative(mPositionDataList, position + 1);
        float leftX;
        float nextLeftX;
        float rightX;
        float nextRightX;
        // In modes 0 and 1 a positive xOffset pulls both edges inward: title 100..300 with xOffset
        // 20 gives 120..280.
        if (mMode == MODE_MATCH_EDGE) {
            leftX = current.mLeft + mXOffset;
            nextLeftX = next.mLeft + mXOffset;
            rightX = current.mRight - mXOffset;
            nextRightX = next.mRight - mXOffset;
        } else if (mMode == MODE_WRAP_CONTENT) {
            leftX = current.mContentLeft + mXOffset;
            nextLeftX = next.mContentLeft + mXOffset;
            rightX = current.mContentRight - mXOffset;
            nextRightX = next.mContentRight - mXOffset;
        } else {
            // Mode 2 ignores xOffset: title 100..300 (width 200) with drawableWidth 40 gives
            // 180..220.
            leftX = current.mLeft + (current.width() - mDrawableWidth) / 2;
            nextLeftX = next.mLeft + (next.width() - mDrawableWidth) / 2;
            rightX = current.mLeft + (current.width() + mDrawableWidth) / 2;
            nextRightX = next.mLeft + (next.width() + mDrawableWidth) / 2;
        }
        float height = mDrawableHeight;
        if (height <= 0) {
            height = mIndicatorDrawable.getIntrinsicHeight();
        }
        // getIntrinsicHeight is -1 for a drawable with no size, which also falls through to the
        // text height.
        if (height <= 0) {
            height = current.mContentBottom - current.mContentTop;
        }
        // Separate interpolators for the two edges let the mark stretch and then shrink during a
        // swipe; a left edge going from 100 to 300 at interpolated 0.5 lands on 200.
        mDrawableRect.left = (int) (leftX + (nextLeftX - leftX) * mStartInterpolator.getInterpolation(positionOffset));
        mDrawableRect.right = (int) (rightX + (nextRightX - rightX) * mEndInterpolator.getInterpolation(positionOffset));
        // Example: a view 48 tall with height 4 and yOffset 2 gives top 42 and bottom 46.
        mDrawableRect.top = (int) (getHeight() - height - mYOffset);
        mDrawableRect.bottom = (int) (getHeight() - mYOffset);
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        mPositionDataList = dataList;
    }

    public void setIndicatorDrawable(Drawable indicatorDrawable) {
        mIndicatorDrawable = indicatorDrawable;
    }

    public void setMode(int mode) {
        // Any other value throws and leaves the previous mode in place.
        if (mode == MODE_EXACTLY || mode == MODE_MATCH_EDGE || mode == MODE_WRAP_CONTENT) {
            mMode = mode;
        } else {
            throw new IllegalArgumentException("mode " + mode + " not supported.");
        }
    }

    public void setStartInterpolator(Interpolator startInterpolator) {
        // Null restores linear interpolation instead of being stored.
        mStartInterpolator = startInterpolator == null ? new LinearInterpolator() : startInterpolator;
    }

    public void setEndInterpolator(Interpolator endInterpolator) {
        mEndInterpolator = endInterpolator == null ? new LinearInterpolator() : endInterpolator;
    }

    public void setDrawableHeight(float drawableHeight) {
        mDrawableHeight = drawableHeight;
    }

    public void setDrawableWidth(float drawableWidth) {
        mDrawableWidth = drawableWidth;
    }

    public void setYOffset(float yOffset) {
        mYOffset = yOffset;
    }

    public void setXOffset(float xOffset) {
        mXOffset = xOffset;
    }
}
