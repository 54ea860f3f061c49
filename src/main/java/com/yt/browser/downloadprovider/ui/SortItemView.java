/*
 * Shows a clickable tile with an icon, title and count for one download category, configured from
 * XML attributes. The constructor reads the title, count, type and icon. onFinishInflate copies
 * them into the child views, and Android calls it only when the tile itself is inflated from XML.
 * Both a click and a long click open SortActivity with the current title and type and then notify
 * the ItemClickListener.
 */
package com.yt.browser.downloadprovider.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.yt.browser.downloadprovider.SortActivity;

import com.yt.videodownloader.allvideodownloader.R;
import app.resources.ViewIds;
import app.resources.ResourceIds;

public class SortItemView extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {


    public Context context;
    public String title;
    public int count = 0;
    public int iconRes;
    public String type;
    public ItemClickListener itemClickListener;
    public ImageView iconView;
    public TextView titleView;
    public TextView countView;


    public SortItemView(Context context) {
        this(context, null);
    }

    public SortItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SortItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.layout_sort_item, this);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SortItemView, defStyleAttr, 0);
        title = a.getString(R.styleable.SortItemView_sort_title);
        count = a.getInteger(R.styleable.SortItemView_sort_count, 0);
        type = a.getString(R.styleable.SortItemView_sort_type);
        // A missing sort_image falls back to the others icon, and a missing count reads as 0.
        // Recycling hands the TypedArray back, so no attribute may be read after it.
        iconRes = a.getResourceId(R.styleable.SortItemView_sort_image, ResourceIds.icon_sort_others);
        a.recycle();

        initViews();
    }

    public final void initViews() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        iconView = findViewById(ViewIds.sort_icon);
        titleView = findViewById(ViewIds.sort_title);
        countView = findViewById(ViewIds.sort_count);
        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        SortActivity.start(context, title, type);
        if (itemClickListener != null) {
            itemClickListener.onItemClick();
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        titleView.setText(title);
        iconView.setImageResource(iconRes);
        countView.setText(String.valueOf(count));
    }

    @Override
    public boolean onLongClick(View v) {
        SortActivity.start(context, title, type);
        if (itemClickListener != null) {
            itemClickListener.onItemClick();
        }
        return true;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Changes only the shown text; the count field keeps its XML value.
     */
    public void setSortCount(int count) {
        countView.setText(String.valueOf(count));
    }

    public void setSortIcon(int drawableRes) {
        iconView.setImageResource(drawableRes);
    }

    public void setSortNightMode(boolean nightMode) {
        // Resets the icon to the XML one, replacing any icon set through setSortIcon, and picks
        // light or dark text colours.
        iconView.setImageResource(iconRes);
        titleView.setTextColor(ContextCompat.getColor(context, nightMode ? R.color.gray_dedede : R.color.dark_333333));
        countView.setTextColor(ContextCompat.getColor(context, nightMode ? R.color.gray_4d4d4d : R.color.gray_757575));
    }

    public void setSortTitle(String title) {
        // Updating the field too means later clicks pass the new title to SortActivity.
        this.title = title;
        titleView.setText(title);
    }

    public interface ItemClickListener {
        void onItemClick();
    }


}
