// Stand-in for the 2.x API of BaseRecyclerViewAdapterHelper (com.chad.library.adapter.base), which
// is not served by the package registry; only the members this app uses.
package com.chad.library.adapter.base;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnItemSwipeListener;

import java.util.List;

/**
 * A BaseQuickAdapter whose rows can be swiped away. An ItemTouchHelper.Callback asks
 * isItemSwipeEnable and reports a finished swipe to onItemSwiped, which removes the row's item and
 * then tells the OnItemSwipeListener.
 */
public abstract class BaseItemDraggableAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {
    protected boolean itemSwipeEnabled = false;
    protected OnItemSwipeListener mOnItemSwipeListener;

    public BaseItemDraggableAdapter(List<T> data) {
        super(data);
    }

    public BaseItemDraggableAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public void enableSwipeItem() {
        itemSwipeEnabled = true;
    }

    public boolean isItemSwipeEnable() {
        return itemSwipeEnabled;
    }

    /**
     * Only onItemSwiped ever reaches this listener here; the library's adapter also forwards swipe
     * start, clear and moving from its ItemTouchHelper callback to onItemSwipeStart, clearView and
     * onItemSwipeMoving.
     */
    public void setOnItemSwipeListener(OnItemSwipeListener listener) {
        mOnItemSwipeListener = listener;
    }

    private int getViewHolderPosition(RecyclerView.ViewHolder viewHolder) {
        return viewHolder.getAdapterPosition() - getHeaderLayoutCount();
    }

    private boolean inRange(int position) {
        return position >= 0 && position < mData.size();
    }

    /**
     * Removes the swiped row's item, then reports its former data position.
     */
    public void onItemSwiped(RecyclerView.ViewHolder viewHolder) {
        int pos = getViewHolderPosition(viewHolder);
        if (inRange(pos)) {
            mData.remove(pos);
            notifyItemRemoved(viewHolder.getAdapterPosition());
        }
        if (mOnItemSwipeListener != null && itemSwipeEnabled) {
            mOnItemSwipeListener.onItemSwiped(viewHolder, pos);
        }
    }
}
