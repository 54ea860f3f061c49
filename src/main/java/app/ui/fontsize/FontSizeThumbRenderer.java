/*
 * Paints a font-size seek bar's tick marks and a floating percentage label straight onto the bar's
 * canvas. The thumb drawable is stamped at max + 1 evenly spaced points across the padded track. A
 * TextView, inflated and laid out off-screen, is drawn over the current position. setThumb, or
 * loadAttributes reading a styled attribute, installs the thumb with the seek bar as its callback,
 * and refreshThumbState keeps its drawable state matched to the bar.
 */
package app.ui.fontsize;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;

import com.yt.videodownloader.allvideodownloader.R;
import com.yt.videodownloader.settings.font.FontSizeSeekBar;


public class FontSizeThumbRenderer {
    public Drawable thumb;
    public FontSizeSeekBar seekBar;
    public TextView label;

    public FontSizeThumbRenderer(FontSizeSeekBar seekBar) {
        this.seekBar = seekBar;

        // Inflated without a parent and laid out by hand at its unspecified measured size, so it
        // can be drawn onto any canvas without being attached; draw relies on this width and
        // height for clamping and centring.
        label = (TextView) LayoutInflater.from(seekBar.getContext())
                .inflate(R.layout.font_size_seekbar_thumb, null, false);
        label.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        ViewGroup.LayoutParams l = new ViewGroup.LayoutParams(label.getMeasuredWidth(),
                label.getMeasuredHeight());
        label.setLayoutParams(l);
        label.layout(0, 0, label.getMeasuredWidth(), label.getMeasuredHeight());
    }

    public void draw(Canvas canvas) {
        int trackWidth = seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight();
        if (thumb != null) {
            int max = seekBar.getMax();
            if (max > 1) {
                int w = thumb.getIntrinsicWidth();
                int h = thumb.getIntrinsicHeight();
                // A negative intrinsic size means the drawable has none, so a half-extent of 1
                // pixel is used.
                int halfW = w >= 0 ? w / 2 : 1;
                int halfH = h >= 0 ? h / 2 : 1;
                thumb.setBounds(-halfW, -halfH, halfW, halfH);

                // For a 300 px track and max 10 the ticks are 30 px apart, giving 11 ticks from 0
                // to 300.
                float spacing = trackWidth / (float) max;
                int saveCount = canvas.save();
                // Moving the origin to the track's left edge at the bar's vertical centre lets
                // bounds centred on zero sit on the track line.
                canvas.translate(seekBar.getPaddingLeft(), seekBar.getHeight() / 2.0f);
                // Every third tick is drawn at full height, the others at two thirds.
                for (int i = 0; i <= max; i++) {
                    if (i % 3 == 2) {
                        thumb.setBounds(-halfW, -halfH, halfW, halfH);
                    } else {
                        // Short ticks keep two thirds of the half-height, e.g. 12 becomes 8.
                        thumb.setBounds(-halfW, -halfH * 2 / 3, halfW, halfH * 2 / 3);
                    }
                    thumb.draw(canvas);
                    canvas.translate(spacing, 0.0f);
                }
                canvas.restoreToCount(saveCount);
            }
        }


        // Each progress step adds 5 percentage points from 50, so progress 0 shows 50% and
        // progress 10 shows 100%.
        int value = seekBar.getProgress() * 5 + 50;
        label.setText(value + "%");

        // Keep the label inside the bar's horizontal bounds.
        float offset = trackWidth * seekBar.getProgress() * 1.0f / seekBar.getMax() - seekBar.getHeight() / 2.0f;
        // The raw offset is the proportional track position less half the bar height: a 300 px
        // track, progress 5 of 10 and a 40 px bar give 150 - 20 = 130, then it is clamped between
        // 0 and width minus label width.
        if (offset < 0) {
            offset = 0;
        } else if (offset + label.getWidth() > seekBar.getWidth()) {
            offset = seekBar.getWidth() - label.getWidth();
        }

        int saveCount = canvas.save();
        canvas.translate(offset, (seekBar.getHeight() - label.getHeight()) / 2.0f);
        label.draw(canvas);
        canvas.restoreToCount(saveCount);
    }

    public void refreshThumbState() {
        final Drawable thumb = this.thumb;
        // Non-stateful thumbs are skipped, and the bar is invalidated only when setState reports a
        // visible change.
        if (thumb != null && thumb.isStateful()) {
            // Refresh thumb's state.
            final boolean changed = thumb.setState(seekBar.getDrawableState());
            if (changed) {
                seekBar.invalidateDrawable(thumb);
            }
        }
    }

    public void loadAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray a = seekBar.getContext().obtainStyledAttributes(
                attrs, R.styleable.AppCompatSeekBar);

        setThumb(a.getDrawable(1));
        a.recycle();
    }

    public void setThumb(Drawable thumb) {
        // Clearing the old thumb's callback stops it from invalidating the seek bar.
        if (this.thumb != null) {
            this.thumb.setCallback(null);
        }
        this.thumb = thumb;
        if (thumb != null) {
            // With the bar as callback the thumb's redraw requests reach it; layout direction and
            // drawable state are copied so the thumb matches the bar at once.
            thumb.setCallback(seekBar);
            DrawableCompat.setLayoutDirection(thumb, ViewCompat.getLayoutDirection(seekBar));
            if (thumb.isStateful()) {
                thumb.setState(seekBar.getDrawableState());
            }
        }

        seekBar.invalidate();
    }

    public void onWindowFocusChanged(boolean hasWindowFocus) {
    }

    /**
     * Gives the floating label the night or day text colour and redraws the bar.
     */
    public void setNightMode(boolean nightMode) {
        label.setTextColor(androidx.core.content.ContextCompat.getColor(seekBar.getContext(),
                nightMode ? R.color.public_night_mode_text : R.color.dark_333333));
        seekBar.invalidate();
    }
}
