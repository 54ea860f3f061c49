// Stand-in for the 2.x API of BaseRecyclerViewAdapterHelper (com.chad.library.adapter.base), which
// is not served by the package registry; only the members this app uses.
package com.chad.library.adapter.base.listener;

import android.graphics.Canvas;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Told about the swipe of a row of a BaseItemDraggableAdapter. pos is the row's data position.
 */
public interface OnItemSwipeListener {
    void onItemSwipeStart(RecyclerView.ViewHolder viewHolder, int pos);

    /** The swipe has ended and the row's view is back in its normal state. */
    void clearView(RecyclerView.ViewHolder viewHolder, int pos);

    /** The row was swiped away; the adapter has already removed it from its data. */
    void onItemSwiped(RecyclerView.ViewHolder viewHolder, int pos);

    void onItemSwipeMoving(Canvas canvas, RecyclerView.ViewHolder viewHolder, float dX, float dY, boolean isCurrentlyActive);
}
