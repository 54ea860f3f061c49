/*
 * Pads the cells of a two-column grid by adapter position alone: even positions get 16dp on the
 * left and 4dp on the right, and odd positions get the mirror image.
 */
package com.yt.videodownloader.ui.multiwindow;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.RecyclerView;

import app.util.DimensionUtils;

@Keep
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private final int leftMargin;
    private final int rightMargin;

    public GridItemDecoration(Context context) {
        this.leftMargin = DimensionUtils.dpToPx(context, 16f);
        this.rightMargin = DimensionUtils.dpToPx(context, 4f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        // A position of -1, returned for a view no longer in the adapter, is treated as odd here
        // because -1 % 2 is -1.
        if (position % 2 == 0) {
            outRect.left = leftMargin;
            outRect.right = rightMargin;
        } else {
            outRect.left = rightMargin;
            outRect.right = leftMargin;
        }
    }
}
