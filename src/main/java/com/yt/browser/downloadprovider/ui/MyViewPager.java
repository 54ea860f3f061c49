/*
 * A ViewPager whose swipe paging can be turned off with setCanScroll. When scrollEnabled is false
 * it neither intercepts nor consumes touches.
 */
package com.yt.browser.downloadprovider.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class MyViewPager extends ViewPager {
    public boolean scrollEnabled = true;

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Short-circuit evaluation means the ViewPager's own handling is skipped when scrolling is
        // disabled.
        return scrollEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return scrollEnabled && super.onTouchEvent(event);
    }

    /**
     * 取消viewPager的左右滑动事件
     * @param enabled boolean
     */
    public void setCanScroll(boolean enabled) {
        this.scrollEnabled = enabled;
    }

}
