/*
 * Floating bubble with a video icon and an image icon, each with a count badge, that reports icon
 * taps to a ResourceClickListener and can be dragged. onInterceptTouchEvent lets taps reach the
 * icons until the finger passes the touch slop, then claims the gesture for onTouchEvent.
 * onTouchEvent moves the view with the finger and, on release, animates it to the nearer screen
 * edge. verticalOffset and isDockedLeft carry that position into onLayout, which reapplies it
 * after every layout pass.
 */
package com.yt.browser.core.impl.view.video;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.yt.videodownloader.allvideodownloader.R;
import app.ids.ViewIds;
import app.util.DimensionUtils;

/**
 * <pre>
 *     desc   : 嗅探资源浮窗
 * </pre>
 */
public class FloatResourceView extends ConstraintLayout {
    public interface ResourceClickListener {
        void onVideoClicked();

        void onImageClicked();
    }

    public int touchSlop;
    public ResourceClickListener clickListener;

    /**
     * Raw screen coordinates of the last processed touch point, set on ACTION_DOWN and advanced on
     * each drag move, so every move applies only the change since the previous event.
     */
    public int touchDownX;
    public int touchDownY;
    public boolean isDragging;

    /**
     * Total vertical distance dragged so far; onLayout adds it back so the dragged height survives
     * relayouts.
     */
    public int verticalOffset;
    /**
     * Side the view is snapped to; it is false until the first snap, so the view starts on the
     * right edge.
     */
    public boolean isDockedLeft;
    public int screenWidth;

    public AppCompatImageView videoIcon;
    public AppCompatImageView imageIcon;

    public AppCompatTextView videoCountView;
    public AppCompatTextView imageCountView;


    public FloatResourceView(Context context) {
        this(context, null);
    }

    public FloatResourceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatResourceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        screenWidth = DimensionUtils.getScreenWidth(context);

        LayoutInflater.from(context).inflate(R.layout.sniffer_float_resource_view, this);
        videoIcon = findViewById(ViewIds.sniffer_video_icon);
        imageIcon = findViewById(ViewIds.sniffer_image_icon);
        videoCountView = findViewById(ViewIds.sniffer_video_count);
        imageCountView = findViewById(ViewIds.sniffer_image_count);

        videoIcon.setOnClickListener(this::onVideoIconClicked);
        imageIcon.setOnClickListener(this::onImageIconClicked);
    }

    private void onVideoIconClicked(View v) {
        if (clickListener != null) {
            clickListener.onVideoClicked();
        }
    }

    private void onImageIconClicked(View v) {
        if (clickListener != null) {
            clickListener.onImageClicked();
        }
    }

    /**
     * Shows the badge with the number as plain text; setVideoActivated hides it again, so an
     * activation call after this clears the count.
     */
    @SuppressLint("SetTextI18n")
    public void setVideoCount(int count) {
        videoCountView.setVisibility(VISIBLE);
        videoCountView.setText(count + "");
    }

    @SuppressLint("SetTextI18n")
    public void setImageCount(int count) {
        imageCountView.setVisibility(VISIBLE);
        imageCountView.setText(count + "");
    }

    public boolean isVideoActivated() {
        return videoIcon.isActivated();
    }

    public boolean isImageActivated() {
        return imageIcon.isActivated();
    }

    public void setVideoActivated(boolean activated) {
        videoIcon.setActivated(activated);
        videoCountView.setVisibility(GONE);
    }

    public void setImageActivated(boolean activated) {
        imageIcon.setActivated(activated);
        imageCountView.setVisibility(GONE);
    }

    public void setResourceViewClickListener(ResourceClickListener listener) {
        clickListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = (int) ev.getRawX();
                touchDownY = (int) ev.getRawY();
                isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                //超过触摸阈值时开始拖动
                int currentX = (int) ev.getRawX();
                int currentY = (int) ev.getRawY();
                int dx = currentX - touchDownX;
                int dy = currentY - touchDownY;

                // Either axis past the slop is enough: with a slop of 24, a move of 30 px sideways
                // and 0 px down starts a drag. Returning true takes the rest of the gesture from
                // the icons, so a drag never ends in an icon click.
                if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                    // Keeps ancestors such as a scrolling container from taking the gesture while
                    // the view is dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    isDragging = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return false;
    }

    /**
     * Reapplies the position after each layout, because the offsets below shift the frame the
     * parent has just assigned. The saved vertical offset is added, and the view is moved flush to
     * its docked edge: 0 - getLeft() brings the left edge to x = 0, and screenWidth - getRight()
     * brings the right edge to the screen width.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        offsetTopAndBottom(verticalOffset);

        if (isDockedLeft) {
            offsetLeftAndRight(0 - getLeft());
        } else {
            offsetLeftAndRight(screenWidth - getRight());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                //跟随手指移动
                if (isDragging) {
                    int currentX = (int) event.getRawX();
                    int currentY = (int) event.getRawY();
                    int dx = currentX - touchDownX;
                    int dy = currentY - touchDownY;

                    verticalOffset += dy;

                    offsetLeftAndRight(dx);
                    offsetTopAndBottom(dy);

                    // Moving the reference point keeps the next dx and dy incremental; the first
                    // drag move still includes the distance travelled before interception.
                    touchDownX = currentX;
                    touchDownY = currentY;

                    return true;
                }
                //未拖动时同样执行贴边
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                // The side is chosen by the view's centre. With screenWidth 1080 and a 100 px wide
                // view at left 700, the centre is 750, which is not below 540, so the view docks
                // right and animEndPoint is 1080 - 800 = 280.
                int currentViewMid = (int) (getX() + getWidth() / 2);
                int animEndPoint;
                if (currentViewMid < screenWidth / 2) {
                    animEndPoint = 0 - getLeft();
                    isDockedLeft = true;
                } else {
                    animEndPoint = screenWidth - getRight();
                    isDockedLeft = false;
                }

                // The one-element array lets the lambda remember the previous animated value, so
                // each frame shifts the view only by the change since the last frame. Over 300 ms
                // the shifts add up to the distance animated to animEndPoint.
                final int[] lastOffset = {0};
                ValueAnimator animator = ValueAnimator.ofInt(animEndPoint);
                animator.setDuration(300);
                animator.addUpdateListener(animation -> onSnapAnimationUpdate(lastOffset, animation));
                animator.start();
                break;
            default:
                return false;
        }
        return false;
    }

    /**
     * Turns the absolute animated value into a per-frame delta, because offsetLeftAndRight moves
     * the view relative to where it already is.
     */
    private void onSnapAnimationUpdate(int[] lastOffset, ValueAnimator animation) {
        int value = (int) animation.getAnimatedValue();
        int offset = value - lastOffset[0];
        lastOffset[0] = value;
        offsetLeftAndRight(offset);
    }
}
