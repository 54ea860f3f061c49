/*
 * A LinearLayoutManager whose layout pass swallows any Exception thrown by the base
 * implementation, so the RecyclerView keeps running and that pass does no further work.
 */
package com.yt.browser.downloadprovider.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class WrapLayoutManager extends LinearLayoutManager {
    public WrapLayoutManager(Context context) {
        super(context);
    }

    /**
     * RecyclerView uses this constructor signature to create a layout manager named in XML.
     */
    public WrapLayoutManager(Context context, AttributeSet attrs,
                             int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception ex) {
            // Exceptions thrown while laying out children are ignored.
        }
    }
}
