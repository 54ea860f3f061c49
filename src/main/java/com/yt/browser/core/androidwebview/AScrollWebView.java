/*
 * A WebView that takes part in AndroidX nested scrolling, so a scrolling parent can react to
 * scrolling inside the page. Each constructor creates a NestedScrollingChildHelper and turns
 * nested scrolling on. Every NestedScrollingChild method then passes straight to that helper,
 * which tracks the current nested parent and the enabled flag.
 */
package com.yt.browser.core.androidwebview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;

public class AScrollWebView extends WebView implements NestedScrollingChild {
    public final int scrollOffset[] = new int[2];
    public final int[] scrollConsumed = new int[2];
    /**
     * This is assigned in initNestedScroll. Every override below dereferences it, so it must be
     * set before any of them runs.
     */
    public NestedScrollingChildHelper nestedHelper;

    public AScrollWebView(Context context) {
        super(context);
        initNestedScroll();
    }

    public AScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initNestedScroll();
    }

    public AScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initNestedScroll();
    }

    /**
     * The helper must exist before setNestedScrollingEnabled is called, because that override
     * delegates to the helper.
     */
    public final void initNestedScroll() {
        nestedHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return nestedHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return nestedHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    /**
     * The parent writes the distance it used into consumed (x in index 0, y in index 1). The call
     * returns true only when the parent took some of dx or dy.
     */
    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return nestedHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return nestedHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return nestedHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return nestedHelper.isNestedScrollingEnabled();
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        nestedHelper.setNestedScrollingEnabled(enabled);
    }

    /**
     * This returns false when nested scrolling is disabled or no ancestor accepts the axes. In
     * that case the later dispatch calls also report nothing consumed.
     */
    @Override
    public boolean startNestedScroll(int axes) {
        return nestedHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        // This ends the current nested scroll, so later dispatches have no parent until
        // startNestedScroll is called again.
        nestedHelper.stopNestedScroll();
    }
}
