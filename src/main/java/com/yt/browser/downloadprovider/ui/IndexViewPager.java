/*
 * A ViewPager whose swiping can be switched off with scanScroll. It leaves horizontal drags to any
 * nested ViewPager and decides on each move whether its parent may take over the gesture. Jumps of
 * more than one page set the scroller from ScrollerInjector to instant for the duration of the
 * call. The one-argument setCurrentItem always switches without smooth scrolling.
 */
package com.yt.browser.downloadprovider.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.download.ui2.ScrollerInjector;
import app.download.ui2.ToggleScroller;

public class IndexViewPager extends ViewPager {
    public boolean scanScroll = true;

    public ScrollerInjector scrollHelper;
    //是否在竖直方向交给嵌套view
    public boolean verticalIntercept = false;
    /**
     * When true, a horizontal drag past the last page lets the parent intercept. When false, the
     * parent stays blocked.
     */
    public boolean lastPageIntercept = true;
    public boolean firstPageIntercept = true;

    public int lastDownX;
    public int lastDownY;

    public IndexViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        scrollHelper = new ScrollerInjector(this);
    }

    public IndexViewPager(Context context){
        super(context, null);
        scrollHelper = new ScrollerInjector(this);
    }

    @Override
    public boolean canScroll(View v, boolean checkV, int dx, int x, int y){
        // For a nested ViewPager this reports the child as scrollable, so this pager leaves drags
        // that start over it to the inner pager.
        if(v == this || !(v instanceof ViewPager)){
            return super.canScroll(v, checkV, dx, x, y);
        }else{//内部包含的viewpager，则子view可滚动
            return true;
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        ToggleScroller scroller = scrollHelper.getScroller();
        // For example, going from page 0 to page 3 turns instant on only for that call and then
        // back off. Moves to the same or a neighbouring page keep it off.
        if(Math.abs(getCurrentItem() - item) > 1) {
            scroller.setInstant(true);
            super.setCurrentItem(item, smoothScroll);
            scroller.setInstant(false);
        }else {
            scroller.setInstant(false);
            super.setCurrentItem(item, smoothScroll);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch(ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                // Each gesture starts by blocking parent interception. Raw screen coordinates are
                // kept so later moves can be measured from the touch-down point.
                getParent().requestDisallowInterceptTouchEvent(true);
                lastDownX = (int) ev.getRawX();
                lastDownY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int curX = (int) ev.getRawX();
                int curY = (int) ev.getRawY();
                int dx = Math.abs(curX - lastDownX);
                // Distances are measured from the touch-down point, not from the previous move.
                int dy = Math.abs(curY - lastDownY);
                //如果横向滑动大于上下滑动
                if (dx > dy) {
                    //同时如果是向右滑动，并且处于第一条目 或者 向左滑动，处于最后一条目，改变为父类处理事件
                    if(curX > lastDownX){
                        if(getCurrentItem() == 0)
                            getParent().requestDisallowInterceptTouchEvent(!firstPageIntercept);
                    }else{
                        // getAdapter() must be set before a move gesture reaches this line.
                        if(getCurrentItem() == getAdapter().getCount() - 1){
                            getParent().requestDisallowInterceptTouchEvent(!lastPageIntercept);
                        }
                    }
                }else{
                    //如果上下滑动大于水平滑动
                    getParent().requestDisallowInterceptTouchEvent(!verticalIntercept);
                }
                break;
        }
        // The gesture is always passed on to the ViewPager, whatever was decided for the parent.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When swiping is off, this pager neither intercepts nor consumes touches, so children and
        // parent receive them.
        if (scanScroll) {
            return super.onInterceptTouchEvent(ev);
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scanScroll) {
            return super.onTouchEvent(ev);
        } else {
            return false;
        }
    }

    @Override
    public void setCurrentItem(int item) {
        // Always switches without a smooth scroll.
        setCurrentItem(item, false);
    }


    /**
     *  设置 ViewPager 是否可以滑动
     * @param scanScroll true 可滑动
     */
    public void setScanScroll(boolean scanScroll) {
        this.scanScroll = scanScroll;
    }

    public boolean getScanScroll() {
        return scanScroll;
    }
}
