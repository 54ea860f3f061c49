/*
 * Lays the adapter's site views out as pages placed side by side in one wide content area, with
 * the horizontal scroll offset choosing the visible page. The child index always equals the
 * adapter position and the cell number, because refresh adds the views in adapter order and a drag
 * moves the adapter entry and the view together. The adapter must be set before init and refresh.
 * Page swipes and site drags share the touch fields: the down point is recorded in
 * onInterceptTouchEvent or onTouchEvent, and the view's long-click listener then turns it into a
 * drag. The scroller animates page changes, and computeScroll applies it frame by frame.
 */
package com.yt.videodownloader.homeview.topsite.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import app.browser.IdResources;
import app.util.DimensionUtils;
import f.m.g.i.topsite.TopSiteGridAdapter;

/**
 * Paged grid of the top sites: the adapter's views are laid out colCount x rowCount per page, the
 * pages side by side, and a horizontal swipe snaps to the next or previous page. Outside edit mode
 * a long press asks the OnSkipToAddListener to open the editor. In edit mode the sites from
 * fixedCount on show a delete button and can be dragged to another place; dragging one to the right
 * edge of the last page adds a provisional page, reported through OnAddPageListener.
 */
public class ScrollLayout extends ViewGroup {

    /**
     * The default grid is 5 x 2, which is 10 sites per page.
     */
    public static final int COL_COUNT = 5;
    public static final int ROW_COUNT = 2;

    public TopSiteGridAdapter adapter;
    public int colCount = COL_COUNT;
    public int rowCount = ROW_COUNT;
    public int fixedCount;
    public boolean edit;
    public int currentPage;
    /**
     * 1 while a dragged site has opened a provisional page after the last one, else 0.
     */
    public int extraPages;
    /**
     * The cell size is computed in onMeasure and used by onLayout and cellAt; it is 0 before the
     * first measure.
     */
    public int cellWidth;
    public int cellHeight;

    public OnPageChangedListener pageChangedListener;
    public OnSkipToAddListener skipToAddListener;
    public OnAddPageListener addPageListener;

    public final Scroller scroller;
    /**
     * touchSlop is how far a finger must move sideways before it counts as a page swipe.
     */
    public final int touchSlop;
    public final int minFlingVelocity;
    /**
     * The tracker is obtained lazily in onTouchEvent and recycled at the end of each gesture.
     */
    public VelocityTracker velocityTracker;
    public float downX;
    public float lastX;
    public boolean pageDragging;

    /**
     * dragView is non-null exactly while a site is being dragged, and dragIndex is that site's
     * current child index.
     */
    public View dragView;
    public int dragIndex = -1;
    /**
     * The touch point's offset inside the dragged cell keeps the cell from jumping under the
     * finger.
     */
    public float dragOffsetX;
    public float dragOffsetY;
    public long lastEdgeTurn;

    public interface OnPageChangedListener {
        void onPageChanged(int previousPage, int currentPage);
    }

    public interface OnSkipToAddListener {
        /** A long press outside edit mode: open the editor. */
        void openEditor();
    }

    public interface OnAddPageListener {
        /**
         * page is the new page count. isActualChange is false for the provisional page a drag opens
         * and true when the pages have really changed.
         */
        void onAddPage(int page, boolean isActualChange);
    }

    public ScrollLayout(Context context) {
        this(context, null);
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        // The fling threshold is four times the system minimum, so a slower swipe settles by
        // position instead of turning the page.
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
        // Drawing-order mode must be on, or getChildDrawingOrder is never asked.
        setChildrenDrawingOrderEnabled(true);
    }

    public void setSaAdapter(TopSiteGridAdapter adapter) {
        this.adapter = adapter;
    }

    public void setOnPageChangedListener(OnPageChangedListener listener) {
        this.pageChangedListener = listener;
    }

    public void setOnSkipToAddListener(OnSkipToAddListener listener) {
        this.skipToAddListener = listener;
    }

    public void setOnAddPage(OnAddPageListener listener) {
        this.addPageListener = listener;
    }

    public void setFixedCount(int fixedCount) {
        this.fixedCount = fixedCount;
    }

    public void setColCount(int colCount) {
        // The clamp to at least 1 avoids division by zero in onMeasure and getPages; 0 becomes 1.
        this.colCount = Math.max(1, colCount);
    }

    public void setRowCount(int rowCount) {
        this.rowCount = Math.max(1, rowCount);
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    /**
     * Hands the mode to the adapter: in edit mode the delete buttons show from fixedCount on, and a
     * removal in the adapter rebuilds the grid.
     */
    public void init() {
        // With no adapter this does nothing, so setSaAdapter must come first.
        if (adapter != null) {
            adapter.setEditMode(edit);
            adapter.setEditStartIndex(fixedCount);
            adapter.dataChangedListener = this::refresh;
        }
    }

    public void initLayout() {
        init();
    }

    /**
     * Rebuilds every cell from the adapter, in the adapter's order. The current page is kept when
     * it still exists.
     */
    public void refresh() {
        // All views are rebuilt, and a provisional page is dropped along with them.
        removeAllViews();
        extraPages = 0;
        if (adapter != null) {
            // The edit start index is sent again in case setFixedCount ran after init.
            adapter.setEditStartIndex(fixedCount);
            for (int i = 0; i < adapter.getCount(); i++) {
                View child = adapter.getSiteView(i);
                bindChild(child);
                addView(child);
            }
        }
        // The current page is clamped. For example, with 11 sites on page index 1, removing one
        // leaves 10 sites on a single page, so this goes to page 0.
        if (currentPage >= getPages()) {
            setCurrentPage(getPages() - 1);
        }
        requestLayout();
    }

    public final void bindChild(final View child) {
        // The listeners depend on edit at bind time, so a setEdit only reaches existing cells
        // after a refresh.
        if (edit) {
            View delete = child.findViewById(IdResources.item_delete);
            if (delete != null) {
                delete.setOnClickListener(v -> {
                    // The index is looked up on each click, not captured, because drags reorder
                    // the children.
                    int index = indexOfChild(child);
                    if (index >= 0 && adapter != null) {
                        adapter.removeAt(index);
                    }
                });
            }
            // The long click is consumed only if startDrag accepts the site; fixed sites return
            // false.
            child.setOnLongClickListener(v -> startDrag(child));
        } else {
            child.setOnLongClickListener(v -> {
                if (skipToAddListener != null) {
                    skipToAddListener.openEditor();
                    return true;
                }
                return false;
            });
        }
    }

    public int getPerPage() {
        return colCount * rowCount;
    }

    /**
     * At least one page, even with no sites.
     */
    public int getPages() {
        int count = getChildCount();
        // This is ceiling division: 11 sites at 10 per page gives (11 + 9) / 10 = 2, and 0 sites
        // gives 0, which is raised to 1.
        int pages = (count + getPerPage() - 1) / getPerPage();
        return Math.max(1, pages) + extraPages;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Jumps to the page at once.
     */
    public void setCurrentPage(int page) {
        // The page is clamped to 0..pages-1.
        page = Math.max(0, Math.min(page, getPages() - 1));
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        // Before layout the width is 0, so this scrolls to 0, but currentPage still changes and
        // onLayout snaps to it later.
        scrollTo(page * getWidth(), 0);
        changePage(page);
    }

    /**
     * Scrolls smoothly to the page.
     */
    public void scrollToPage(int page) {
        page = Math.max(0, Math.min(page, getPages() - 1));
        int dx = page * getWidth() - getScrollX();
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        // The duration is |dx| + 100 ms, capped at 400: a 1080 px move takes 400 ms and a 200 px
        // move takes 300 ms.
        scroller.startScroll(getScrollX(), 0, dx, 0, Math.min(400, Math.abs(dx) + 100));
        // currentPage and the listener change when the animation starts, not when it ends.
        changePage(page);
        invalidate();
    }

    public final void changePage(int page) {
        int previous = currentPage;
        currentPage = page;
        if (previous != page && pageChangedListener != null) {
            pageChangedListener.onPageChanged(previous, page);
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            // Invalidating keeps computeScroll called on each frame until the scroller finishes.
            postInvalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int inner = width - getPaddingLeft() - getPaddingRight();
        // With a 1080 px width and no padding, each cell is 1080 / 5 = 216 px wide.
        cellWidth = Math.max(0, inner / colCount);
        int maxHeight = 0;
        int childWidthSpec = MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY);
        // Cells are measured at their natural height, and the tallest one sets cellHeight; 80dp is
        // used when none has any height.
        int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childWidthSpec, childHeightSpec);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        cellHeight = maxHeight > 0 ? maxHeight : DimensionUtils.dpToPx(getContext(), 80f);
        // A single page is only as tall as its rows; with more pages every page has rowCount rows.
        int rows = rowCount;
        // The provisional page is left out here. For 3 sites in 5 columns, rows = min(2, 1) = 1.
        if (getPages() - extraPages <= 1) {
            rows = Math.max(1, Math.min(rowCount, (getChildCount() + colCount - 1) / colCount));
        }
        int height = rows * cellHeight + getPaddingTop() + getPaddingBottom();
        // An exact height from the parent replaces the computed one.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // For example, with child 12 and 10 per page: page 1, slot 2, which is column 2 of row
            // 0. Its left edge is width + paddingLeft + 2 * cellWidth.
            int page = i / getPerPage();
            int index = i % getPerPage();
            int left = page * width + getPaddingLeft() + (index % colCount) * cellWidth;
            int top = getPaddingTop() + (index / colCount) * cellHeight;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
        // The offset is re-snapped only when nothing is moving, so a layout pass during a fling,
        // swipe or drag does not jump the view.
        if (scroller.isFinished() && !pageDragging && dragView == null) {
            scrollTo(currentPage * width, 0);
        }
    }

    /**
     * The dragged site is drawn last, above its neighbours.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
        int index = dragView != null ? indexOfChild(dragView) : -1;
        if (index < 0) {
            return drawingPosition;
        }
        if (drawingPosition == childCount - 1) {
            return index;
        }
        // This puts the dragged child last in drawing order. With 5 children and index 1 dragged,
        // positions 0..4 draw children 0, 2, 3, 4, 1.
        return drawingPosition >= index ? drawingPosition + 1 : drawingPosition;
    }

    // ====================== Dragging a site (edit mode) ======================

    /**
     * Only sites from fixedCount on move.
     */
    public final boolean startDrag(View child) {
        int index = indexOfChild(child);
        if (!edit || index < fixedCount) {
            return false;
        }
        dragView = child;
        dragIndex = index;
        // The touch point comes from the latest down, in content coordinates (x plus scrollX),
        // minus the cell's laid-out position.
        dragOffsetX = lastX + getScrollX() - child.getLeft();
        dragOffsetY = downYForDrag - child.getTop();
        child.setAlpha(0.7f);
        child.setScaleX(1.1f);
        child.setScaleY(1.1f);
        // The parent stops intercepting, so the drag keeps the following moves.
        getParent().requestDisallowInterceptTouchEvent(true);
        invalidate();
        return true;
    }

    /**
     * This is the y of the latest down; it is used only to compute dragOffsetY.
     */
    public float downYForDrag;

    /**
     * The cell under a point of this view, or -1 when it is outside the grid.
     */
    public final int cellAt(float x, float y) {
        if (cellWidth <= 0 || cellHeight <= 0 || getWidth() <= 0) {
            return -1;
        }
        // For example, with width 1080, scrollX 1080 and point (300, 150), using 216 x 120 cells:
        // contentX is 1380, giving page 1, column 1 and row 1, which is cell 10 + 5 + 1 = 16. The
        // casts truncate toward zero, so a point less than one cell above or to the left of the
        // padding still falls in row or column 0.
        float contentX = x + getScrollX();
        int page = (int) (contentX / getWidth());
        int col = (int) ((contentX - page * getWidth() - getPaddingLeft()) / cellWidth);
        int row = (int) ((y - getPaddingTop()) / cellHeight);
        if (col < 0 || col >= colCount || row < 0 || row >= rowCount) {
            return -1;
        }
        return page * getPerPage() + row * colCount + col;
    }

    public final void moveDrag(float x, float y) {
        int target = cellAt(x, y);
        // A target past the last site becomes the last site: with 13 sites, cell 17 becomes 12.
        if (target >= getChildCount()) {
            target = getChildCount() - 1;
        }
        // A target outside the grid (-1), a fixed cell, or the dragged site's own cell does
        // nothing. Otherwise the adapter is moved first and then the view, so the two orders stay
        // equal. The in-layout add and remove calls are followed by a single requestLayout.
        if (target >= fixedCount && target != dragIndex && target >= 0 && adapter != null) {
            adapter.moveSite(dragIndex, target);
            removeViewInLayout(dragView);
            addViewInLayout(dragView, target, dragView.getLayoutParams(), true);
            dragIndex = target;
            requestLayout();
        }
        turnPageAtEdge(x);
        float left = x + getScrollX() - dragOffsetX;
        float top = y - dragOffsetY;
        // The translation places the cell under the finger from its current slot; after a move it
        // is recomputed against the new slot.
        dragView.setTranslationX(left - dragView.getLeft());
        dragView.setTranslationY(top - dragView.getTop());
    }

    /**
     * Holding the site at an edge turns the page; past the last page a provisional one is added.
     */
    public final void turnPageAtEdge(float x) {
        long now = System.currentTimeMillis();
        // The page turns at most once per 800 ms, and only when no scroll is running.
        if (now - lastEdgeTurn < 800 || !scroller.isFinished() || cellWidth <= 0) {
            return;
        }
        // The right zone is the last third of a cell width: with width 1080 and cell 216, this is
        // x > 1008.
        if (x > getWidth() - cellWidth / 3f) {
            lastEdgeTurn = now;
            // Only one provisional page is added, and only from the last page; the listener is
            // told the new count with false.
            if (currentPage >= getPages() - 1 && extraPages == 0) {
                extraPages = 1;
                if (addPageListener != null) {
                    addPageListener.onAddPage(getPages(), false);
                }
            }
            // scrollToPage clamps its target, so the page past the last one is reachable only
            // after the provisional page is added.
            scrollToPage(currentPage + 1);
        } else if (x < cellWidth / 3f && currentPage > 0) {
            lastEdgeTurn = now;
            scrollToPage(currentPage - 1);
        }
    }

    public final void endDrag() {
        if (dragView != null) {
            dragView.setTranslationX(0);
            dragView.setTranslationY(0);
            dragView.setAlpha(1f);
            dragView.setScaleX(1f);
            dragView.setScaleY(1f);
        }
        dragView = null;
        dragIndex = -1;
        if (extraPages > 0) {
            extraPages = 0;
            if (addPageListener != null) {
                // On drop, the provisional page is removed and the listener gets the count from
                // the children alone, with true.
                addPageListener.onAddPage(getPages(), true);
            }
        }
        requestLayout();
        // This snaps back to a page that still exists; for example, page 2 out of 2 remaining
        // pages scrolls to page 1.
        scrollToPage(Math.min(currentPage, getPages() - 1));
    }

    // ====================== Touch ======================

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The down point is recorded for a swipe and also for a later long-press drag.
                // Returning false here lets the child receive the press.
                downX = lastX = ev.getX();
                downYForDrag = ev.getY();
                pageDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragView != null) {
                    return true;
                }
                // Only a sideways move beyond the slop takes the gesture for paging; vertical
                // movement is left to the children and parent.
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    pageDragging = true;
                    lastX = ev.getX();
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragView != null) {
                    endDrag();
                }
                break;
            default:
                break;
        }
        return dragView != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downYForDrag = ev.getY();
                // Returning true on down keeps the rest of the gesture coming here.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragView != null) {
                    moveDrag(ev.getX(), ev.getY());
                } else {
                    pageDragging = true;
                    // For example, a finger moving from 500 to 470 gives dx = 30, which scrolls 30
                    // px right. The result is clamped to 0..(pages-1)*width, and the provisional
                    // page counts.
                    int dx = (int) (lastX - ev.getX());
                    int max = (getPages() - 1) * getWidth();
                    int next = Math.max(0, Math.min(max, getScrollX() + dx));
                    scrollTo(next, 0);
                }
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragView != null) {
                    endDrag();
                } else if (pageDragging) {
                    // The velocity is in pixels per second; a positive value means the finger
                    // moved right, which goes to the previous page.
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocity = velocityTracker.getXVelocity();
                    int page = currentPage;
                    if (velocity > minFlingVelocity) {
                        page = currentPage - 1;
                    } else if (velocity < -minFlingVelocity) {
                        page = currentPage + 1;
                    } else if (getWidth() > 0) {
                        // A slow release goes to the nearest page: (600 + 540) / 1080 = 1.
                        page = (getScrollX() + getWidth() / 2) / getWidth();
                    }
                    // scrollToPage clamps, so flinging past either end stays on the first or last
                    // page.
                    scrollToPage(page);
                }
                pageDragging = false;
                velocityTracker.recycle();
                velocityTracker = null;
                return true;
            default:
                return true;
        }
    }
}
