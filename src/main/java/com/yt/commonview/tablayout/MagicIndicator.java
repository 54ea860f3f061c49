/*
 * Forwards the pager's three callbacks to the navigator it holds, and drops them while no
 * navigator is set.
 */
package com.yt.commonview.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The tab strip's container: holds one CommonNavigator and hands it the pager's events.
 */
public class MagicIndicator extends FrameLayout {
    /**
     * Also this view's only child while set; setNavigator keeps the two in step.
     */
    private CommonNavigator navigator;

    public MagicIndicator(Context context) {
        super(context);
    }

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (navigator != null) {
            navigator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageSelected(int position) {
        if (navigator != null) {
            navigator.onPageSelected(position);
        }
    }

    public void onPageScrollStateChanged(int state) {
        if (navigator != null) {
            navigator.onPageScrollStateChanged(state);
        }
    }

    public CommonNavigator getNavigator() {
        return navigator;
    }

    /**
     * Replaces any earlier navigator; the new one fills this view.
     */
    public void setNavigator(CommonNavigator navigator) {
        // The same navigator again is ignored, so it is neither re-added nor rebuilt.
        if (this.navigator == navigator) {
            return;
        }
        // Removes every child, not only the old navigator.
        removeAllViews();
        this.navigator = navigator;
        if (navigator != null) {
            addView(navigator, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Rebuilds at once so the newly attached navigator reflects its adapter's current
            // data.
            navigator.rebuild();
        }
    }
}
