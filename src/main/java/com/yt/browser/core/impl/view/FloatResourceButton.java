/*
 * A floating action button that the user can drag inside its parent and that snaps to an edge when
 * released. A press records the touch point and the offset from the button's position. Each move
 * places the button at the finger plus that offset, kept within the parent. A release counts as a
 * click when the finger moved under 10 pixels on both axes; otherwise the button animates to the
 * nearest side with a 15-pixel margin.
 */
package com.yt.browser.core.impl.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import com.yt.videodownloader.allvideodownloader.R;
import app.resources.ids.DrawableRes;

public class FloatResourceButton extends FloatingActionButton implements View.OnTouchListener {
    public boolean dragging;

    /**
     * Screen coordinates of the press, compared on release to tell a tap from a drag.
     */
    public float downRawX ;
    public float downRawY ;

    /**
     * Button position minus the press point, held constant during a drag so the button does not
     * jump under the finger; a button at x 100 pressed at raw x 150 gives -50, and a move to raw x
     * 300 places it at 250.
     */
    public float offsetX ;
    public float offsetY ;

    public FloatResourceButton(Context context) {
        this(context, null);
    }

    public FloatResourceButton(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public FloatResourceButton(Context context, AttributeSet attributeSet, int defaultValue) {
        super(context, attributeSet,defaultValue);
        setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.color_video_button_background));
        setImageResource(DrawableRes.ic_no_video_download_white);
        if (Build.VERSION.SDK_INT >= 21) {
            setImageTintList(ContextCompat.getColorStateList(context, R.color.color_video_button_icon));
        }
        setCompatPressedTranslationZ(0);
        setUseCompatPadding(true);
        setCompatElevation(8F);
        // The button handles its own touches, so dragging needs no outside wiring.
        setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                offsetX = v.getX() - downRawX;
                offsetY = v.getY() - downRawY;
                return true;
            case MotionEvent.ACTION_MOVE:
                int viewWidth = v.getWidth();
                int viewHeight = v.getHeight();

                View viewParent = (View) v.getParent();
                int parentWidth = viewParent.getWidth();
                int parentHeight = viewParent.getHeight();
                float newX = event.getRawX() + offsetX;
                newX = Math.max(0, newX);
                // Clamping keeps the whole button inside the parent; with a parent 1000 wide and a
                // button 100 wide, x stays between 0 and 900.
                newX = Math.min(parentWidth - viewWidth, newX);
                float newY = event.getRawY() + offsetY;
                newY = Math.max(0, newY);
                newY = Math.min(parentHeight - viewHeight, newY);

                // A zero-length animation moves the button at once on each move event.
                v.animate()
                        .x(newX)
                        .y(newY)
                        .setDuration(0)
                        .start();

                return true;
            case MotionEvent.ACTION_UP:
                dragging = false;
                float upRawX = event.getRawX();
                float upRawY = event.getRawY();
                float dx = upRawX - downRawX;
                float dy = upRawY - downRawY;
                if (Math.abs(dx) < 10f && Math.abs(dy) < 10f) {
                    // If performClick reports that no click listener handled the tap, the release
                    // falls through and docks like a drag.
                    if (performClick()) {
                        return true;
                    }
                }
                View parent = (View) v.getParent();
                // distance to the nearest wall on each axis
                float nearestXWall = Math.min(v.getX() - parent.getLeft(), parent.getRight() - v.getX());
                float nearestYWall = Math.min(v.getY() - parent.getTop(), parent.getBottom() - v.getY());

                float finalX, finalY;
                // The button docks on the axis whose nearest wall is closer. For a parent 1000 by
                // 2000 at left and top 0 and a 100 by 100 button at (50, 900), nearestXWall is 50
                // and nearestYWall 900, so it docks left at x 15 and keeps y 900.
                if (nearestXWall > nearestYWall) {
                    //dock to TOP or BOTTOM side
                    if(v.getY() > (parent.getHeight() / 2)){
                        //close BOTTOM.Y
                        finalY = Math.min(parent.getHeight() - v.getHeight(), parent.getBottom() - v.getHeight());
                        finalY -= 15;
                    } else {
                        //close TOP.Y
                        finalY = Math.max(0, parent.getTop());
                        finalY += 15;
                    }
                    finalX = v.getX();
                    // ensure new x within the left screen
                    if ((v.getX() + parent.getLeft()) < 15) {
                        finalX = parent.getLeft() + 15;
                    }
                    // ensure new x within the right screen
                    if ((parent.getRight() - v.getX() - v.getWidth()) < 15) {
                        finalX =  parent.getRight() - v.getWidth() - 15;
                    }
                } else {
                    //dock to LEFT or RIGHT side
                    if(v.getX() > (parent.getWidth() / 2)){
                        //close RIGHT.X
                        finalX = Math.max(0, parent.getRight() - v.getWidth());
                        finalX -= 15;
                    } else {
                        //close LEFT.X
                        finalX = Math.min( parent.getWidth() - v.getWidth(), parent.getLeft());
                        finalX += 15;
                    }
                    finalY = v.getY();
                    // ensure new y within the top screen
                    if ((v.getY() + parent.getTop()) < 15) {
                        finalY = parent.getTop() + 15;
                    }
                    // ensure new y within the bottom screen
                    if ((parent.getBottom() - v.getY() - v.getHeight()) < 15) {
                        finalY =  parent.getBottom() - v.getHeight() - 15;
                    }
                }
                v.animate()
                        .x(finalX)
                        .y(finalY)
                        .setDuration(400)
                        .start();
                // Returning false after docking leaves the release unconsumed.
                return false;
            default:
                // Other actions, such as a cancel, go to the button's own touch handling.
                return super.onTouchEvent(event);

        }
    }


}
