/*
 * Draws one horizontal line across the vertical middle of a text view, on top of the normal text.
 * The line runs from the left padding to the width minus the right padding. Its color comes from a
 * styled attribute, or a gray default, when the view is built, and can be replaced later. The
 * value -1 turns the line off.
 */
package com.yt.videodownloader.subscript.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.yt.videodownloader.allvideodownloader.R;


public class DeleteTextView extends AppCompatTextView {

    public Paint strikePaint;
    /**
     * Starts as the off value, and initAttributes replaces it during construction. It stays -1
     * only if reading the attribute throws.
     */
    public int strikeColor = NO_COLOR;

    /**
     * Updates both the stored color and the paint, then redraws. Passing -1 hides the line.
     */
    public void setStrikeThroughColor(int color) {
        strikeColor = color;
        strikePaint.setColor(color);
        invalidate();
    }

    public DeleteTextView(Context context) {
        this(context, null);
    }

    public DeleteTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (strikeColor != NO_COLOR) {
            float lineStartX = getPaddingLeft();
            float lineY = getHeight() / 2.0f;
            float lineEndX = getWidth() - getPaddingRight();

            canvas.drawLine(lineStartX, lineY, lineEndX, lineY, strikePaint);
        }
    }

    public final void initAttributes(Context context, AttributeSet attrs) {
        int defaultColor = ContextCompat.getColor(context, R.color.gray_666666);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StrikethroughTextView);
            try {
                strikeColor = typedArray.getColor(0, defaultColor);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                typedArray.recycle();
            }
        } else {
            strikeColor = defaultColor;
        }

        strikePaint = new Paint();
        strikePaint.setColor(strikeColor);
        // The stroke width is 4 pixels at every screen density.
        strikePaint.setStrokeWidth(4);
    }

    private static final int NO_COLOR = -1;
}
