/*
 * A plain mutable record of a title's bounds and text bounds, with helpers for width and centre,
 * and a lookup that extrapolates past either end of a list.
 */
package com.yt.commonview.tablayout;

import java.util.List;

/**
 * Where one title view stands in the navigator: its bounds and the bounds of its text.
 */
public class PositionData {
    public int mLeft;
    public int mTop;
    public int mRight;
    public int mBottom;
    public int mContentLeft;
    public int mContentTop;
    public int mContentRight;
    public int mContentBottom;

    public int width() {
        return mRight - mLeft;
    }

    public int height() {
        return mBottom - mTop;
    }

    public int contentWidth() {
        return mContentRight - mContentLeft;
    }

    public int horizontalCenter() {
        // Integer halving rounds down: left 10 and width 25 give 22.
        return mLeft + width() / 2;
    }

    /**
     * The entry at index, or past either end one made up by shifting the nearest entry by its
     * width, so an overscroll still has somewhere to move towards.
     */
    public static PositionData imitative(List<PositionData> list, int index) {
        // The list must not be empty, because the fallback reads its first or last entry; callers
        // check isEmpty first.
        if (index >= 0 && index < list.size()) {
            return list.get(index);
        }
        PositionData result = new PositionData();
        PositionData ref;
        int shift;
        if (index < 0) {
            ref = list.get(0);
            // Example: index -2 with the first entry at 0..100 shifts by -200, giving -200..-100.
            shift = index * ref.width();
        } else {
            ref = list.get(list.size() - 1);
            // Example: 3 entries with the last at 200..300 and index 4 give a shift of (4-3+1)*100
            // = 200, so the result is 400..500.
            shift = (index - list.size() + 1) * ref.width();
        }
        result.mLeft = ref.mLeft + shift;
        result.mTop = ref.mTop;
        result.mRight = ref.mRight + shift;
        result.mBottom = ref.mBottom;
        result.mContentLeft = ref.mContentLeft + shift;
        result.mContentTop = ref.mContentTop;
        result.mContentRight = ref.mContentRight + shift;
        result.mContentBottom = ref.mContentBottom;
        return result;
    }
}
