/*
 * Adds a rubber-band bounce to a NestedScrollView by shifting its first child rather than
 * scrolling the view itself. While a finger drags at the top or bottom scroll limit, handleTouch
 * moves the child by 40% of each vertical delta and may tell a BounceListener the drag direction
 * once per gesture. On release it saves the child's offset and a step of one tenth of it.
 * scrollHandler then walks the offset back to zero every 20 ms until it arrives or a new drag
 * clears the settling flag. The platform over-scroll effect is turned off.
 */
package com.yt.videodownloader.ui.searchinput;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.widget.NestedScrollView;

public class QQScrollView extends NestedScrollView {

    /**
     * Set to the first child after inflation. While it is null, touches go straight to
     * NestedScrollView with no bounce.
     */
    public View contentView;
    public float lastTouchY;
    public boolean settling = false;
    /**
     * The child offset still to undo while settling; scrollStep is the signed amount removed on
     * each tick.
     */
    public int scrollOffset = 0;
    public int scrollStep = 0;
    public BounceListener bounceListener;
    /**
     * Limits the listener to one callback per gesture and is reset on each ACTION_DOWN.
     */
    public boolean bounceTriggered;

    // Eases the over-scrolled content back to its rest position in steps.
    public Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (1 == msg.what) {
                if (0 == scrollOffset) {
                    return;
                }
                if (!settling) {
                    return;
                }
                scrollOffset -= scrollStep;
                // Stops at zero instead of passing it. With offset 95 and step 9, ten ticks leave
                // 5 and the next would give -4, so it is clamped to 0 and the following message
                // ends the loop.
                if ((scrollStep < 0 && scrollOffset > 0) || (scrollStep > 0 && scrollOffset < 0)) {
                    scrollOffset = 0;
                }
                contentView.scrollTo(0, scrollOffset);
                // Re-posts itself, so the loop ends only when the offset is zero or settling has
                // been cleared.
                sendEmptyMessageDelayed(1, 20);
            }
        }
    };

    public QQScrollView(Context context) {
        super(context);
        init();
    }

    public QQScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public QQScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public final void init() {
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            contentView = getChildAt(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The gesture is tracked here as well as in onTouchEvent, because events can reach either
        // one depending on whether a child takes them.
        if (contentView != null) {
            handleTouch(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (contentView != null) {
            handleTouch(ev);
        }
        return super.onTouchEvent(ev);
    }


    public final void handleTouch(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                lastTouchY = ev.getY();
                bounceTriggered = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                final float currentY = ev.getY();
                // Positive when the finger moves up: going from y 300 to y 290 gives 10.
                final int deltaY = (int) (lastTouchY - currentY);
                lastTouchY = currentY;
                if (isAtEdge()) {
                    final int currentOverScroll = contentView.getScrollY();
                    // The child moves only while its offset is strictly between -600 and 600; past
                    // that, further dragging has no effect.
                    if (currentOverScroll < 600 && currentOverScroll > -600) {
                        // Damped to 40%, so a 10 px finger move shifts the child 4 px, truncated
                        // toward zero.
                        int moveLength = (int) (deltaY * 0.4f);
                        contentView.scrollBy(0, moveLength);
                        // A direction is reported only while this view is at its top scroll
                        // position. Deltas of 2 px or less either way are ignored.
                        if (!bounceTriggered && getScrollY() == 0 && bounceListener != null) {
                            if (deltaY > 2) {
                                bounceListener.onBounceState(0);
                                bounceTriggered = true;
                            } else if (deltaY < -2) {
                                bounceListener.onBounceState(1);
                                bounceTriggered = true;
                            }
                        }
                        // Cancels any running settle, so the handler's next tick returns instead
                        // of fighting the drag.
                        settling = false;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                final int currentOverScroll = contentView.getScrollY();
                scrollOffset = currentOverScroll;
                if (0 != currentOverScroll) {
                    settling = true;
                    // One tenth of the offset, truncated, so settling takes about ten 20 ms ticks.
                    scrollStep = (int) (1.0F * currentOverScroll / 10);
                    // Small offsets would otherwise never reach zero.
                    if (scrollStep == 0) {
                        scrollStep = currentOverScroll > 0 ? 1 : -1;
                    }
                    scrollHandler.sendEmptyMessage(1);
                }
                break;
            }
        }
    }

    public final boolean isAtEdge() {
        // The bottom limit is the child's measured height minus this view's height. At either
        // limit, further dragging becomes bounce.
        final int offset = contentView.getMeasuredHeight() - getHeight();
        final int currentScroll = getScrollY();
        return currentScroll == 0 || currentScroll == offset;
    }

    /**
     * The listener gets 0 when the finger drags upward and 1 when it drags downward.
     */
    public void setBounceListener(BounceListener listener) {
        this.bounceListener = listener;
    }

    public interface BounceListener {
        void onBounceState(int state);
    }
}
