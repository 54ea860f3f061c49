/*
 * Sets horizontal gaps between cells of a three-column grid, giving each outer column space only
 * on its inner side and the middle column space on both sides.
 */
package app.sniffer.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    public int spacing;

    public GridSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        // The column comes from the adapter position mod 3. With spacing 5, columns 0, 1 and 2 get
        // left/right offsets of 0/5, 5/5 and 5/0. A position of -1 gives rank -1, so no branch
        // runs.
        int rank = position % 3;
        if (rank == 0) {
            outRect.right = spacing;
            outRect.left = 0;
        } else if (rank == 1) {
            outRect.left = spacing;
            outRect.right = spacing;
        } else if (rank == 2) {
            outRect.left = spacing;
            outRect.right = 0;
        }
    }
}
