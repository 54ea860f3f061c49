/*
 * Image button with one helper that recolours its image through a colour filter.
 */
package com.yt.videodownloader.ui.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

/**
 * An image button whose image can be tinted with one colour.
 */
public class TintedImageButton extends AppCompatImageButton {
    public TintedImageButton(Context context) {
        super(context);
    }

    public TintedImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TintedImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Draws the image in the given colour. */
    public void setTint(int color) {
        // SRC_IN keeps the image's transparency and replaces its colours, so only the shape takes
        // the tint.
        setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
}
