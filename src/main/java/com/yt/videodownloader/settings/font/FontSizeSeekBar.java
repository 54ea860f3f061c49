/*
 * A seek bar that hands thumb rendering to a FontSizeThumbRenderer. The renderer reads the view's
 * attributes at construction, refreshes on each drawable state change and paints after the
 * standard seek bar drawing. setNightMode switches night mode in one step, updating the selected
 * state, the background and the renderer together.
 */
package com.yt.videodownloader.settings.font;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.yt.videodownloader.allvideodownloader.R;

import app.ui.fontsize.FontSizeThumbRenderer;

public class FontSizeSeekBar extends AppCompatSeekBar {

    public final FontSizeThumbRenderer helper = new FontSizeThumbRenderer(this);

    public FontSizeSeekBar(Context context) {
        this(context, null);
    }

    public FontSizeSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FontSizeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both shorter constructors chain here, so attributes are loaded once per instance.
        helper.loadAttributes(attrs, defStyleAttr);
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        helper.refreshThumbState();
    }

    @Override
    public int getSuggestedMinimumHeight() {
        return super.getSuggestedMinimumHeight();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        helper.draw(canvas);
    }

    public void setNightMode(boolean nightMode) {
        setSelected(nightMode);
        setBackgroundResource(nightMode ? R.drawable.bg_font_seekbar_night : R.drawable.bg_font_seekbar);
        helper.setNightMode(nightMode);
    }

}
