/*
 * Places an image behind the title being scrolled to, using the positions list shared with the
 * navigator. Each onPageScrolled builds one span centred on the current title and one centred on
 * the next, blends their edges by the interpolated offset, and stores the result in mRect. onDraw
 * applies that rect as the image's bounds.
 */
package com.yt.commonview.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import java.util.List;

/**
 * Draws an image behind the selected title, as wide as the title's text (at least lineWidth) and
 * lineHeight tall (at most the strip's height), centred on the title, and slides it with the
 * pager.
 */
public class ImageBgPagerIndicator extends View implements PagerIndicator {
    private Drawable mBackground;
    private Interpolator mStartInterpolator = new LinearInterpolator();
    private Interpolator mEndInterpolator = new LinearInterpolator();
    private float mLineHeight;
    private float mLineWidth;
    private List<PositionData> mPositionDataList;
    private final Rect mRect = new Rect();

    public ImageBgPagerIndicator(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBackground != null) {
            mBackground.setBounds(mRect);
            mBackground.draw(canvas);
        }
    }

    private float halfWidth(PositionData data) {
        // Example with lineWidth 40: text 30 wide gives a half-width of 20, and text 60 wide gives
        // 30.
        return Math.max(data.contentWidth(), mLineWidth) / 2f;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // There is no image check here: the rect is still computed, and onDraw skips drawing while
        // no image is set.
        if (mPositionDataList == null || mPositionDataList.isEmpty()) {
            return;
        }
        PositionData current = PositionData.imitative(mPositionDataList, position);
        PositionData next = PositionData.imitative(mPositionDataList, position + 1);
        // Centres come from the title's full bounds, while the width comes from its text bounds.
        float leftX = current.horizontalCenter() - halfWidth(current);
        float rightX = current.horizontalCenter() + halfWidth(current);
        float nextLeftX = next.horizontalCenter() - halfWidth(next);
        float nextRightX = next.horizontalCenter() + halfWidth(next);
        // A lineHeight of 0 or less fills the view. Example: a view 40 tall with lineHeight 30
        // gives top 5 and bottom 35.
        float height = mLineHeight > 0 ? Math.min(mLineHeight, getHeight()) : getHeight();
        mRect.left = (int) (leftX + (nextLeftX - leftX) * mStartInterpolator.getInterpolation(positionOffset));
        mRect.right = (int) (rightX + (nextRightX - rightX) * mEndInterpolator.getInterpolation(positionOffset));
        mRect.top = (int) ((getHeight() - height) / 2);
        mRect.bottom = (int) (mRect.top + height);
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

    public void setBackgroundImg(int drawableRes) {
        // Resolved now against this view's context; the new image appears on the next redraw.
        mBackground = ContextCompat.getDrawable(getContext(), drawableRes);
    }

    public void setStartInterpolator(Interpolator startInterpolator) {
        mStartInterpolator = startInterpolator == null ? new LinearInterpolator() : startInterpolator;
    }

    public void setEndInterpolator(Interpolator endInterpolator) {
        mEndInterpolator = endInterpolator == null ? new LinearInterpolator() : endInterpolator;
    }

    public void setLineHeight(float lineHeight) {
        mLineHeight = lineHeight;
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
    }
}
