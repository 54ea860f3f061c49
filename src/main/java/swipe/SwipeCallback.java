/*
 * Lets items of a draggable adapter be swiped but never dragged or reordered. The adapter decides
 * whether swiping is enabled and handles each swiped item. Items of four fixed view types get no
 * movement at all.
 */
package swipe;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;

public class SwipeCallback extends ItemTouchHelper.Callback {
    public BaseItemDraggableAdapter mAdapter;
    public final int swipeFlags = 48;

    public SwipeCallback(BaseItemDraggableAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return mAdapter.isItemSwipeEnable();
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

        // Zero flags for both drag and swipe leave these rows fixed under any gesture.
        if (isViewCreateByAdapter(viewHolder)) {
            return makeMovementFlags(0, 0);
        }

        return makeMovementFlags(0, swipeFlags);
    }

    // Item types the adapter adds itself, which must not be swiped
    public boolean isViewCreateByAdapter(RecyclerView.ViewHolder viewHolder) {
        int itemViewType = viewHolder.getItemViewType();
        return itemViewType == 273
                || itemViewType == 546
                || itemViewType == 819
                || itemViewType == 1365;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Returning false means no reorder is ever applied, even if a move were started.
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        // The view type is checked again so adapter-created rows never reach onItemSwiped.
        if (!isViewCreateByAdapter(viewHolder)) {
            mAdapter.onItemSwiped(viewHolder);
        }
    }
}
