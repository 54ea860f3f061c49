/*
 * Gives a centred, single-line tab title whose text colour switches hard between two stored
 * colours on selection. It also reports where the text itself sits inside the view. The content
 * bounds come from the paint's text measurement and font metrics, not from the view's padding, so
 * an indicator can be sized to the glyphs. Subclasses read mSelectedColor and mNormalColor
 * directly.
 */
package com.yt.commonview.tablayout;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A single-line title shown in the selected colour while selected and in the normal colour
 * otherwise.
 */
public class SimplePagerTitleView extends AppCompatTextView implements PagerTitleView {
    /**
     * Both colours stay 0, which is transparent as an ARGB int, until their setters are called.
     * Until then, onSelected and onDeselected paint the text invisible.
     */
    protected int mSelectedColor;
    protected int mNormalColor;

    public SimplePagerTitleView(Context context) {
        super(context, null);
        setGravity(Gravity.CENTER);
        // This turns 10dp into pixels, rounding to nearest; at density 2.0 it gives (int) 20.5 =
        // 20 px on the left and right.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density + 0.5f);
        setPadding(padding, 0, padding, 0);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(mSelectedColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(mNormalColor);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
    }

    /**
     * The width comes from the glyph bounding box of the current text as measured by the view's
     * paint. Null text is measured as an empty string, which gives 0.
     */
    private int textWidth() {
        Rect bound = new Rect();
        CharSequence text = getText();
        String s = text == null ? "" : text.toString();
        getPaint().getTextBounds(s, 0, s.length(), bound);
        return bound.width();
    }

    /**
     * The height is taken from the font's top-to-bottom metrics, so it is the same for any text in
     * this font, unlike textWidth.
     */
    private int textHeight() {
        Paint.FontMetrics metrics = getPaint().getFontMetrics();
        return (int) (metrics.bottom - metrics.top);
    }

    /** Left edge of the text, in the parent's coordinates. */
    public int getContentLeft() {
        // The text is centred in the view, so its left edge is the view centre minus half the text
        // width. For a view at left 100, 200 wide, with 80 px of text, this gives 100 + 100 - 40 =
        // 160.
        return getLeft() + getWidth() / 2 - textWidth() / 2;
    }

    public int getContentTop() {
        // Top and bottom are measured from this view's own top, while left and right add getLeft()
        // and so are in the parent's coordinates.
        return getHeight() / 2 - textHeight() / 2;
    }

    public int getContentRight() {
        return getLeft() + getWidth() / 2 + textWidth() / 2;
    }

    public int getContentBottom() {
        return getHeight() / 2 + textHeight() / 2;
    }

    public int getSelectedColor() {
        return mSelectedColor;
    }

    public void setSelectedColor(int selectedColor) {
        mSelectedColor = selectedColor;
    }

    public int getNormalColor() {
        return mNormalColor;
    }

    public void setNormalColor(int normalColor) {
        mNormalColor = normalColor;
    }
}
