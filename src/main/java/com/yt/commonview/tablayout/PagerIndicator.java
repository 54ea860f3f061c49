/*
 * CommonNavigator calls onPositionDataProvide after each layout, with a list it refills in place,
 * and the page callbacks as the pager reports them.
 */
package com.yt.commonview.tablayout;

import java.util.List;

/**
 * The mark a CommonNavigator draws under (or behind) the selected title. It follows the pager's
 * scroll through onPageScrolled and learns where the titles stand through onPositionDataProvide.
 */
public interface PagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void onPositionDataProvide(List<PositionData> dataList);
}
