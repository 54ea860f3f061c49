/*
 * Page indicator dot whose look comes entirely from its background drawable: the selected shape
 * when selected, the normal shape otherwise. The caller sets its size and spacing through layout
 * params.
 */
package com.yt.videodownloader.homeview.topsite.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.yt.videodownloader.allvideodownloader.R;

public class CustomDotView extends View {

    public boolean nightMode;

    public CustomDotView(Context context, boolean nightMode) {
        this(context, null, nightMode);
    }

    public CustomDotView(Context context, AttributeSet attrs, boolean nightMode) {
        this(context, attrs, 0, nightMode);
    }

    public CustomDotView(Context context, AttributeSet attrs, int defStyleAttr, boolean nightMode) {
        super(context, attrs, defStyleAttr);
        this.nightMode = nightMode;
    }

    /**
     * Every call, even one that repeats the current state, swaps the background before the redraw.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        updateBackground();
        postInvalidate();
    }

    public final void updateBackground() {
        if (isSelected()) {
            setBackgroundResource(R.drawable.indicator_selected_shape);
        } else {
            setBackgroundResource(R.drawable.indicator_normal_shape);
        }
    }
}
