/*
 * RecyclerView that supplies row and column positions to a GridLayoutAnimationController when its
 * layout manager is a GridLayoutManager, so MultiWindowView's enter animation can stagger cells
 * across the grid. Any other layout manager gets the default parameters.
 */
package com.yt.videodownloader.ui.multiwindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.GridLayoutAnimationController;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridAnimRecyclerView extends RecyclerView {
    public GridAnimRecyclerView(Context context) {
        super(context);
    }

    public GridAnimRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GridAnimRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void attachLayoutAnimationParameters(View child, ViewGroup.LayoutParams params, int index, int count) {
        Adapter adapter = getAdapter();
        LayoutManager lm = getLayoutManager();
        if (adapter != null && lm instanceof GridLayoutManager) {
            // Reuses parameters already attached to the child and creates them only the first
            // time, so repeated animations do not allocate new ones for each child.
            GridLayoutAnimationController.AnimationParameters animationParams = (GridLayoutAnimationController.AnimationParameters) params.layoutAnimationParameters;
            if (animationParams == null) {
                animationParams = new GridLayoutAnimationController.AnimationParameters();
                params.layoutAnimationParameters = animationParams;
            }
            animationParams.count = count;
            animationParams.index = index;
            int columns = ((GridLayoutManager) lm).getSpanCount();
            animationParams.columnsCount = columns;
            animationParams.rowsCount = count / columns;
            // Positions are counted back from the last child, which always lands in the last
            // column and the last row. With 4 children and 2 columns, index 1 gives invertedIndex
            // 2, column 2-1-0 = 1 and row 2-1-1 = 0.
            int invertedIndex = count - 1 - index;
            animationParams.column = columns - 1 - (invertedIndex % columns);
            animationParams.row = animationParams.rowsCount - 1 - invertedIndex /
                    columns;
        } else {
            super.attachLayoutAnimationParameters(child, params, index, count);
        }
    }
}
