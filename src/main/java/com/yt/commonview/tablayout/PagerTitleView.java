/*
 * CommonNavigator calls onEnter and onLeave on every scroll with a percent up to 1, and onSelected
 * or onDeselected when a page is chosen.
 */
package com.yt.commonview.tablayout;

/**
 * One title of a CommonNavigator. onEnter and onLeave report how far the pager scroll has brought
 * this title in (towards 1) or out of the selection, onSelected and onDeselected the settled state.
 */
public interface PagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
