/*
 * A vertical list of SubsPriceItem rows that acts like a radio group: at most one row is checked,
 * and checkedItem tracks it. A click moves the check and reports the new row's index to the
 * listener. Rows can come from the layout, whose click listeners are attached in a posted pass
 * after construction, or from addPriceItem, which wires its row directly. The index reported is
 * the row's position among direct children.
 */
package com.yt.videodownloader.subscript.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;

import app.util.DimensionUtils;

public class SubsPriceRadioGroup extends LinearLayoutCompat implements View.OnClickListener {


    public SubsPriceRadioGroup(Context context) {
        super(context);
        init();
    }

    public SubsPriceRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SubsPriceRadioGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The pass is posted because children declared in XML are added after the constructor returns,
     * so setting listeners at this point would find none.
     */
    public final void init() {
        setOrientation(VERTICAL);
        setChildrenOnClickListener(this);
    }

    public int getCheckedRadioButtonId() {
        if (checkedItem != null) {
            return checkedItem.getId();
        }
        // Rows built by addPriceItem carry no id unless one is set, and View.NO_ID is also -1. So
        // a result of -1 alone does not mean nothing is checked.
        return -1;
    }

    public int getCurrentCheckedPosition() {
        if (checkedItem != null) {
            return this.indexOfChild(checkedItem);
        } else {
            return -1;
        }
    }

    public int getRadioButtonSize() {
        return this.getChildCount();
    }

    @Override
    public void onClick(View v) {
        if (v instanceof SubsPriceItem) {
            SubsPriceItem priceItem = (SubsPriceItem) v;
            // A click on the row that is already checked changes nothing and does not notify. For
            // a row nested in an inner group, indexOfChild returns -1.
            if (checkedItem != priceItem) {
                if (checkedItem != null) {
                    checkedItem.setChecked(false);
                }
                priceItem.setChecked(true);
                checkedItem = priceItem;
                if (onCheckedChangeListener != null) {
                    int index = this.indexOfChild(v);
                    onCheckedChangeListener.onItemChecked(index);
                }
            }
        }
    }

    /**
     * An out-of-range position gives a null child and is ignored. Unlike a click, this notifies
     * the listener even when the row was already checked.
     */
    public void setCheckedItem(int position) {
        View view = this.getChildAt(position);
        if (view instanceof SubsPriceItem) {
            if (checkedItem != null && checkedItem != view) {
                checkedItem.setChecked(false);
            }
            checkedItem = (SubsPriceItem) view;
            checkedItem.setChecked(true);
            if (onCheckedChangeListener != null) {
                int index = this.indexOfChild(view);
                onCheckedChangeListener.onItemChecked(index);
            }
        }
    }

    /**
     * Only takes effect while nothing is checked, and never notifies the listener.
     */
    public void setCheckedItem(SubsPriceItem item) {
        if (checkedItem == null) {
            checkedItem = item;
            checkedItem.setChecked(true);
        }
    }

    public void addPriceItem(String discountedPrice, String originalPrice, String discountRate) {
        SubsPriceItem priceItem = new SubsPriceItem(getContext());
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, DimensionUtils.dp2px(getContext(), 10), 0, 0);
        priceItem.setLayoutParams(layoutParams);
        priceItem.setDiscountedPrice(discountedPrice);
        priceItem.setOriginalPrice(originalPrice);
        priceItem.setDiscountRate(discountRate);
        priceItem.setOnClickListener(this);
        this.addView(priceItem);
    }

    private void setChildrenOnClickListener(ViewGroup viewGroup) {
        // Each nested group found gets its own posted pass, so deeper rows are wired one message
        // later.
        this.post(() -> startSettingChartItemClickListeners(viewGroup));
    }

    private void startSettingChartItemClickListeners(ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof SubsPriceItem) {
                child.setOnClickListener(this);
            } else if (child instanceof ViewGroup) {
                setChildrenOnClickListener((ViewGroup) child);
            }
        }
    }

    public void setOnCheckedChangeListener(OnItemCheckedListener listener) {
        onCheckedChangeListener = listener;
    }

    public interface OnItemCheckedListener {
        void onItemChecked(int index);
    }

    public SubsPriceItem checkedItem;
    public OnItemCheckedListener onCheckedChangeListener;
}
