/*
 * Registers one listener on the pager that passes each callback straight on to the indicator, in
 * the order the pager delivers them.
 */
package com.yt.commonview.tablayout;

import androidx.viewpager.widget.ViewPager;

/**
 * Makes a MagicIndicator follow a ViewPager's scroll, selection and scroll state.
 */
public final class MagicIndicatorBinder {
    private MagicIndicatorBinder() {
    }

    /**
     * Each call adds another listener, and nothing here removes one, so binding the same pair
     * twice doubles every event.
     */
    public static void bind(final MagicIndicator magicIndicator, ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
    }
}
