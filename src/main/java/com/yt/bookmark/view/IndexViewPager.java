package com.yt.bookmark.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that decides on each move whether its parent may take over the gesture, and can switch
 * paging off entirely.
 */
public class IndexViewPager extends ViewPager {
    public boolean blockVerticalIntercept = false;//Whether the parent may intercept vertical moves
    public boolean scanScrollEnabled = true;//Whether swiping is enabled
    public boolean allowFirstPageIntercept = true;//Allow first page touch interception
    public boolean allowLastPageIntercept = true;//Allow last page touch interception
    public int downX;//down x
    public int downY;//down y

    public IndexViewPager(Context context) {
        super(context);
    }

    public IndexViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }


    // Whether to allow swipe event processing
    public void setScanScroll(boolean isScan) {
        this.scanScrollEnabled = isScan;
    }

    // Whether to allow swipe event processing
    public boolean getScanScroll() {
        return scanScrollEnabled;
    }

    /**
     * Runs before the intercept and touch callbacks, so the parent decision is made even while
     * swiping is disabled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                // Every gesture starts with the parent blocked. Later moves may release it.
                getParent().requestDisallowInterceptTouchEvent(true);//Keep the parent container from intercepting the gesture
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int endX = (int) event.getRawX();
                int endY = (int) event.getRawY();

                // Compares absolute distance from the down point. A move of 30 px across and 10 px
                // down counts as horizontal. Equal distances count as vertical.
                int diffX = Math.abs(endX - downX);
                int diffY = Math.abs(endY - downY);
                if (diffX > diffY) {
                    if (endX > downX) {//Left -> Right
                        // Only the edge pages can hand a horizontal swipe to the parent. Middle
                        // pages keep the block set on down.
                        if (getCurrentItem() == 0) {// What is displayed is the 0th page, allow interception or not allow interception based on the setting
                            getParent().requestDisallowInterceptTouchEvent(!allowFirstPageIntercept);
                        }
                    } else {//Right -> Left
                        // Needs an adapter to be set before touches arrive.
                        if (getCurrentItem() == (getAdapter().getCount() - 1)) {// What is displayed is the last page, allow interception or not allow interception based on the setting
                            getParent().requestDisallowInterceptTouchEvent(!allowLastPageIntercept);
                        }
                    }
                } else {
                    // Vertical move
                    getParent().requestDisallowInterceptTouchEvent(!blockVerticalIntercept);
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With swiping off, the pager never claims the gesture, so child views still get the
        // touches.
        if (scanScrollEnabled) return super.onInterceptTouchEvent(ev);
        else return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false lets an unconsumed event go back up to the parent.
        if (scanScrollEnabled) return super.onTouchEvent(ev);
        else return false;
    }
}
