/*
 * Sets horizontal gaps for items in a three-column grid, choosing the column from the adapter
 * position modulo 3: the left column gets edge spacing on its right, the middle column gets inner
 * spacing on both sides, and the right column gets edge spacing on its left.
 */
package app.ui.list;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.util.DimensionUtils;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    public int edgeSpacing;
    public int innerSpacing;

    public GridSpacingDecoration(Context context) {
        super();
        this.edgeSpacing = DimensionUtils.dpToPx(context, 6.0F);
        this.innerSpacing = DimensionUtils.dpToPx(context, 3.0F);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Example: position 7 gives 7 % 3 = 1, the middle column. A view with no adapter position
        // yields -1, and -1 % 3 is -1 in Java, so no branch matches and the zero offsets from the
        // superclass stay.
        int pos = parent.getChildAdapterPosition(view) % 3;
        if (pos == 0) {
            outRect.right = edgeSpacing;
            outRect.left = 0;
        } else if (pos == 1) {
            outRect.left = outRect.right = innerSpacing;
        } else if (pos == 2) {
            outRect.left = edgeSpacing;
            outRect.right = 0;
        }
    }
}
