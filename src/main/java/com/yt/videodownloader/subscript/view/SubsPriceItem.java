/*
 * A selectable price row that inflates its own layout. It shows a discounted price, a
 * struck-through original price and an optional discount badge, and switches between a checked and
 * an unchecked look. When checked, it swaps the background, shows the check icon and repaints the
 * discounted price with a three-color gradient; when unchecked, it paints the price flat gray. The
 * gradient is applied to the text already present, so setDiscountedPrice must come before
 * setChecked for the price to carry it. SubsPriceRadioGroup creates these rows and toggles their
 * checked state.
 */
package com.yt.videodownloader.subscript.view;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.yt.videodownloader.allvideodownloader.R;

import app.util.DimensionUtils;
import app.ui.text.ShaderTextSpan;

public class SubsPriceItem extends LinearLayoutCompat {

    public SubsPriceItem(Context context) {
        this(context, null);
    }

    public SubsPriceItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubsPriceItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Must run before any setter, because every setter uses the child views found here. The final
     * setChecked(false) gives a new row its unchecked look.
     */
    public final void initView(Context context) {
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.item_subs_price, this);
        discountedPriceText = findViewById(R.id.discounted_price);
        originalPriceText = findViewById(R.id.original_price);
        checkedIcon = findViewById(R.id.checked_icon);
        itemLayout = findViewById(R.id.subs_item);
        discountRateText = findViewById(R.id.discount_rate);
        setChecked(false);
        // Only the left side gets padding; setPadding also resets the other three sides to 0,
        // overriding any padding from the layout.
        int paddingLeft = DimensionUtils.dp2px(getContext(), 18);
        itemLayout.setPadding(paddingLeft, 0, 0, 0);
    }

    public Float getDiscountedPrice() {
        return discountedPrice;
    }

    public Float getOriginalPrice() {
        return originalPrice;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        if (checked) {
            itemLayout.setBackgroundResource(R.drawable.shape_subs_btn_bg3);
            checkedIcon.setVisibility(VISIBLE);
            this.setDiscountedPriceGradient(new int[]{
                    ContextCompat.getColor(getContext(), R.color.subs_btn_start_color),
                    ContextCompat.getColor(getContext(), R.color.subs_btn_center_color),
                    ContextCompat.getColor(getContext(), R.color.subs_btn_end_color)
            });
        } else {
            itemLayout.setBackgroundResource(R.drawable.shape_subs_btn_bg4);
            checkedIcon.setVisibility(GONE);
            // Two equal gray stops make the gradient a flat color.
            this.setDiscountedPriceGradient(new int[]{
                    ContextCompat.getColor(getContext(), R.color.gray_c0),
                    ContextCompat.getColor(getContext(), R.color.gray_c0)
            });
        }
    }

    /**
     * Both null and empty hide the badge, because TextUtils.isEmpty treats them alike.
     */
    public void setDiscountRate(String discountRate) {
        if (!TextUtils.isEmpty(discountRate)) {
            discountRateText.setText(discountRate);
            discountRateText.setVisibility(VISIBLE);
        } else {
            discountRateText.setVisibility(GONE);
        }
    }

    /**
     * Plain text replaces any gradient span, so the gradient is lost until setChecked runs again.
     */
    public void setDiscountedPrice(String discountedPrice) {
        discountedPriceText.setText(discountedPrice);
    }

    /**
     * Does nothing when the text is empty. The gradient runs horizontally from x 0 to the measured
     * text width, so with three colors the middle one falls at half the width. CLAMP holds the end
     * colors past either edge.
     */
    public void setDiscountedPriceGradient(int[] colors) {
        // 获取TextView中的文字
        CharSequence charSequence = discountedPriceText.getText();
        // 设置一个SpannableString，用于存储带有渐变效果的文字
        if (charSequence.length() > 0) {
            SpannableString spannableString = new SpannableString(charSequence);
            // 创建一个LinearGradient对象，它是用来定义文字的渐变效果的
            float textWidth = discountedPriceText.getPaint().measureText(charSequence.toString());
            LinearGradient shader = new LinearGradient(0, 0, textWidth, 0,
                    colors, null, Shader.TileMode.CLAMP);
            spannableString.setSpan(new ShaderTextSpan(shader), 0, charSequence.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 设置TextView中的文字为带有渐变效果的文字
            discountedPriceText.setText(spannableString);
        }

    }

    public void setOriginalPrice(String originalPrice) {
        originalPriceText.setText(originalPrice);
    }

    public AppCompatImageView checkedIcon;
    public DeleteTextView originalPriceText;
    public AppCompatTextView discountedPriceText;
    public AppCompatTextView discountRateText;
    public ConstraintLayout itemLayout;

    public Float discountedPrice;
    public Float originalPrice;


    public boolean checked = false;

}
