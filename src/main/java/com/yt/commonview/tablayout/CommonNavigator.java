/*
 * Builds a scrollable tab strip from an adapter and keeps the titles, the indicator and the scroll
 * offset in step with a pager. rebuild() recreates every title and the indicator whenever the
 * adapter is set or reports a change. onLayout then measures where each title landed into the
 * shared positions list, which the indicator keeps by reference and reads on each scroll. The
 * pager's callbacks set scrollState, and that state decides whether layout and selection place the
 * strip and indicator directly (idle) or leave that to onPageScrolled.
 */
package com.yt.commonview.tablayout;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontally scrolling row of title views with an indicator laid over the same strip. The
 * adapter supplies both; MagicIndicator passes the pager's events in, and the navigator moves the
 * indicator, updates the titles and scrolls the selected title towards scrollPivotX.
 */
public class CommonNavigator extends FrameLayout {
    private final HorizontalScrollView scrollView;
    private final LinearLayout titleContainer;
    private final FrameLayout indicatorContainer;
    /**
     * One entry per title child, in child order, refilled in onLayout; the same instance is handed
     * to the indicator, so it is cleared and refilled, never replaced.
     */
    private final List<PositionData> positions = new ArrayList<>();
    private NavigatorAdapter adapter;
    private PagerIndicator indicator;
    private float scrollPivotX = 0.5f;
    /**
     * rebuild keeps this inside [0, count-1], or at 0 when there are no titles.
     */
    private int currentIndex;
    /**
     * While not idle, layout and idle-only selection steps leave the indicator and scroll offset
     * to onPageScrolled.
     */
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;

    /**
     * Registered only on the current adapter, so its notifyDataSetChanged triggers a full rebuild
     * here.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }
    };

    public CommonNavigator(Context context) {
        super(context);
        scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setFillViewport(true);
        FrameLayout content = new FrameLayout(context);
        indicatorContainer = new FrameLayout(context);
        titleContainer = new LinearLayout(context);
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        // The indicator sits below the titles, so a background indicator stays behind the text.
        content.addView(indicatorContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        content.addView(titleContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The content wraps its width so the strip can scroll when titles are wider than the view;
        // setFillViewport(true) stretches it when they are narrower.
        scrollView.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(scrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public NavigatorAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(NavigatorAdapter adapter) {
        // Passing the same adapter again does nothing; call its notifyDataSetChanged to force a
        // rebuild.
        if (this.adapter == adapter) {
            return;
        }
        // Unregistering first stops the old adapter's later changes from rebuilding this
        // navigator.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        rebuild();
    }

    /**
     * Where across the strip (0 left, 1 right) the selected title is scrolled to.
     */
    public void setScrollPivotX(float scrollPivotX) {
        // Read only when a scroll target is next computed; nothing scrolls here.
        this.scrollPivotX = scrollPivotX;
    }

    public float getScrollPivotX() {
        return scrollPivotX;
    }

    public PagerTitleView getPagerTitleView(int index) {
        // Null when index has no child or the child is not a PagerTitleView.
        View child = titleContainer.getChildAt(index);
        return child instanceof PagerTitleView ? (PagerTitleView) child : null;
    }

    public PagerIndicator getPagerIndicator() {
        return indicator;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Asks the adapter for every title and the indicator again.
     */
    void rebuild() {
        // Everything is discarded first, so a null adapter leaves an empty strip and no indicator.
        titleContainer.removeAllViews();
        indicatorContainer.removeAllViews();
        indicator = null;
        positions.clear();
        if (adapter == null) {
            return;
        }
        Context context = getContext();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            PagerTitleView title = adapter.getTitleView(context, i);
            // Titles that are not Views get no child and no position entry, so later child indices
            // no longer match adapter indices.
            if (title instanceof View) {
                titleContainer.addView((View) title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        indicator = adapter.getIndicator(context);
        if (indicator instanceof View) {
            indicatorContainer.addView((View) indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Example: index 5 with 3 titles becomes 2, and with 0 titles becomes 0.
        if (currentIndex >= count) {
            currentIndex = Math.max(0, count - 1);
        }
        settleTitles();
        // Positions are known only after layout, so the indicator and scroll offset are set in
        // onLayout.
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Measured again on every layout, because title sizes may have changed.
        collectPositions();
        if (indicator != null) {
            indicator.onPositionDataProvide(positions);
            // Only when idle does layout place the indicator at the selection; mid-scroll the next
            // onPageScrolled does it.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                indicator.onPageScrolled(currentIndex, 0f, 0);
            }
        }
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            scrollView.scrollTo(scrollTargetOf(currentIndex), 0);
        }
    }

    private void collectPositions() {
        positions.clear();
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            View v = titleContainer.getChildAt(i);
            PositionData data = new PositionData();
            data.mLeft = v.getLeft();
            data.mTop = v.getTop();
            data.mRight = v.getRight();
            data.mBottom = v.getBottom();
            // Only SimplePagerTitleView supplies content bounds; other titles use their own
            // bounds, so indicator modes 0 and 1 match for them.
            if (v instanceof SimplePagerTitleView) {
                SimplePagerTitleView title = (SimplePagerTitleView) v;
                data.mContentLeft = title.getContentLeft();
                data.mContentTop = title.getContentTop();
                data.mContentRight = title.getContentRight();
                data.mContentBottom = title.getContentBottom();
            } else {
                data.mContentLeft = data.mLeft;
                data.mContentTop = data.mTop;
                data.mContentRight = data.mRight;
                data.mContentBottom = data.mBottom;
            }
            positions.add(data);
        }
    }

    /**
     * Offset that puts the title's centre at scrollPivotX of this view's width: centre 500, width
     * 400 and pivot 0.5 give 500 - 200 = 300.
     */
    private int scrollTargetOf(int index) {
        if (positions.isEmpty()) {
            return 0;
        }
        PositionData data = PositionData.imitative(positions, index);
        return (int) (data.horizontalCenter() - getWidth() * scrollPivotX);
    }

    private int titleCount() {
        return titleContainer.getChildCount();
    }

    /**
     * Puts every title in its settled state for currentIndex.
     */
    private void settleTitles() {
        int count = titleCount();
        for (int i = 0; i < count; i++) {
            PagerTitleView title = getPagerTitleView(i);
            if (title == null) {
                continue;
            }
            if (i == currentIndex) {
                // Percent 1 leaves each title fully entered or fully left before its selected
                // state is applied.
                title.onEnter(i, count, 1f, false);
                title.onSelected(i, count);
            } else {
                title.onLeave(i, count, 1f, false);
                title.onDeselected(i, count);
            }
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (adapter == null) {
            return;
        }
        int count = titleCount();
        // The title at position leaves by positionOffset and the next one enters by the same
        // amount; every other title is held fully left. Example: position 2 at offset 0.3 has
        // title 2 leave 0.3 and title 3 enter 0.3.
        for (int i = 0; i < count; i++) {
            PagerTitleView title = getPagerTitleView(i);
            if (title == null) {
                continue;
            }
            if (i == position) {
                title.onLeave(i, count, positionOffset, true);
            } else if (i == position + 1) {
                title.onEnter(i, count, positionOffset, true);
            } else {
                title.onLeave(i, count, 1f, true);
            }
        }
        // Only a pager-driven scroll moves the strip, interpolating between two targets: 100 and
        // 260 at offset 0.25 give 140. The min keeps the last page aimed at its own target.
        if (!positions.isEmpty() && scrollState != ViewPager.SCROLL_STATE_IDLE) {
            int from = scrollTargetOf(position);
            int to = scrollTargetOf(Math.min(position + 1, count - 1));
            scrollView.scrollTo((int) (from + (to - from) * positionOffset), 0);
        }
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageSelected(int position) {
        if (adapter == null) {
            return;
        }
        // Recorded even mid-scroll, so the next idle layout or rebuild settles on it.
        currentIndex = position;
        int count = titleCount();
        for (int i = 0; i < count; i++) {
            PagerTitleView title = getPagerTitleView(i);
            if (title == null) {
                continue;
            }
            if (i == position) {
                title.onSelected(i, count);
            } else {
                title.onDeselected(i, count);
            }
        }
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            // Selected without a scroll (a tap or a direct call): jump straight to the end state.
            settleTitles();
            if (indicator != null) {
                indicator.onPageScrolled(position, 0f, 0);
            }
            if (!positions.isEmpty()) {
                scrollView.smoothScrollTo(scrollTargetOf(position), 0);
            }
        }
        // The indicator hears of the selection after it has been placed, both when idle and
        // mid-scroll.
        if (indicator != null) {
            indicator.onPageSelected(position);
        }
    }

    public void onPageScrollStateChanged(int state) {
        // A non-idle state is what lets onPageScrolled move the strip and stops layout from
        // snapping it.
        scrollState = state;
        if (indicator != null) {
            indicator.onPageScrollStateChanged(state);
        }
    }
}
