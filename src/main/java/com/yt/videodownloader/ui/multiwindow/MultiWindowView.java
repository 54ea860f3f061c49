/*
 * Full-screen tab switcher that shows the open tabs as a two-column grid of previews and reports
 * user actions to a MultiWindowCallback. The constructor inflates the layout, then runs findViews,
 * bindClickListeners and setupRecyclerView in that order, because each step uses fields set by the
 * one before. The grid combines MultiWindowAdapter, GridItemDecoration, FixedGridLayoutManager and
 * GridAnimRecyclerView. Removals by close icon or swipe update the adapter first and then report
 * the index. Incognito state is read from and written to the shared web settings, and setData
 * re-syncs the button each time the list is replaced.
 */
package com.yt.videodownloader.ui.multiwindow;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.GridLayoutAnimationController;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.yt.browser.core.impl.settings.IWebSettings;
import com.yt.videodownloader.allvideodownloader.R;

import app.ids.AppComponents;
import lib.app.browser.core.impl.manager.TabEnvironment;
import app.events.BusEvent;
import app.events.EventBus;
import app.main.feature.page.preview.PreviewItemAnimator;

import java.util.List;

public class MultiWindowView extends RelativeLayout implements View.OnClickListener {

    public final Context context;

    public AppCompatImageView deleteButton;
    public MaterialButton addButton;
    public AppCompatImageView backButton;
    public ShapeableImageView addAnimView;

    public GridAnimRecyclerView recyclerView;
    public MultiWindowAdapter adapter;
    public MultiWindowCallback callback;


    public AppCompatImageView incognitoButton;

    public MultiWindowView(Context context) {
        this(context, null);
    }

    public MultiWindowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiWindowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_multiwindow, this);
        // A clickable root consumes taps on empty areas, so they do not reach views underneath it.
        setClickable(true);

        this.context = context;

        findViews();

        bindClickListeners();

        setupRecyclerView();
    }

    public final void setupRecyclerView() {
        LinearLayoutManager layoutManager = new FixedGridLayoutManager(context, 2);
        // Reverse layout places adapter position 0 at the bottom, so the grid fills upward.
        layoutManager.setReverseLayout(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new PreviewItemAnimator());
        recyclerView.addItemDecoration(new GridItemDecoration(context));

        // The adapter starts without a list; setData supplies the tabs later.
        adapter = new MultiWindowAdapter(null);

        recyclerView.setAdapter(adapter);

        // This is the inner SwipeCallback below, which removes a swiped window itself.
        SwipeCallback callback = new SwipeCallback();
        new ItemTouchHelper(callback).attachToRecyclerView(recyclerView);

        // Child clicks come from the close icon registered in MultiWindowAdapter.convert.
        adapter.setOnItemChildClickListener((adapter, view, position) -> closeWindow(adapter, view, position));
        adapter.setOnItemClickListener((adapter, view, position) -> reportItemClick(adapter, view, position));
    }

    /**
     * Allows horizontal swipes only, fades the cell as it slides, and removes the window when the
     * swipe completes.
     */
    public class SwipeCallback extends ItemTouchHelper.Callback {

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Drag flags are zero, so cells cannot be reordered; this is why onMove can return
            // false.
            int dragFlags = 0;
            int swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            return makeMovementFlags(dragFlags, swipeFlags);
        }


        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            return false;
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                // Alpha falls linearly with swipe distance. A 400px-wide cell moved 100px either
                // way gets (400 - 100) / 400 = 0.75, and reaches 0 after a full width.
                float alpha = (viewHolder.itemView.getWidth() - Math.abs(dX)) / viewHolder.itemView.getWidth();
                viewHolder.itemView.setAlpha(alpha);
            }
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            // Removes from the adapter before notifying, so by the time the callback runs the
            // adapter no longer holds that window; closeWindow uses the same order.
            int position = viewHolder.getAdapterPosition();
            MultiWindowView.getAdapter(MultiWindowView.this).remove(position);
            MultiWindowView.getCallback(MultiWindowView.this).onWindowRemoved(position);
        }
    }

    /**
     * Any exception from removing or notifying is printed and dropped, so the click handler does
     * not throw.
     */
    private void closeWindow(BaseQuickAdapter adapter, View view, int position) {
        try {
            this.adapter.remove(position);
            callback.onWindowRemoved(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Measures the tapped cell at click time into a new WindowInfo. getCurrentItemInfo, by
     * contrast, returns the bounds the adapter saved for the selected cell. Exceptions are printed
     * and dropped.
     */
    private void reportItemClick(BaseQuickAdapter adapter, View view, int position) {

        try {
            WindowInfo windowInfo = new WindowInfo();
            //item相对屏幕原点的坐标
            int[] pt = new int[2];
            view.getLocationOnScreen(pt);
            windowInfo.left = pt[0];
            windowInfo.top = pt[1];
            windowInfo.width = view.getWidth();
            windowInfo.height = view.getHeight();
            windowInfo.position = position;

            callback.onWindowTapped(windowInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void findViews() {
        deleteButton = (AppCompatImageView) findViewById(R.id.iv_multi_window_delete);
        addButton = (MaterialButton) findViewById(R.id.ll_multi_window_add);
        backButton = (AppCompatImageView) findViewById(R.id.iv_multi_window_back);
        recyclerView = (GridAnimRecyclerView) findViewById(R.id.multi_window_list);
        addAnimView = (ShapeableImageView) findViewById(R.id.multi_window_add_anim);
        incognitoButton = (AppCompatImageView) findViewById(R.id.iv_multi_window_incognito);
    }

    public final void bindClickListeners() {
        deleteButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        incognitoButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The add, back and delete buttons only forward to the callback and do nothing when no
        // callback is set.
        if (v == addButton) {
            if (callback != null) {
                callback.onAddWindow();
            }
        } else if (v == backButton) {
            if (callback != null) {
                callback.onBackClick();
            }
        } else if (v == deleteButton) {
            if (callback != null) {
                callback.onDeleteAll();
            }
        } else if (v == incognitoButton) {
            // The button's selected state drives the toggle. It flips, and the new value is
            // written to the shared web settings before the bus event is posted, so listeners that
            // read the settings see the new mode.
            boolean isIncognitoMode = !incognitoButton.isSelected();
            incognitoButton.setSelected(isIncognitoMode);
            AppComponents.getInstance().getWebSettings().setIncognito(isIncognitoMode);

            EventBus.getInstance().post(new BusEvent(260));
        }
    }

    public void setData(List<MultiWindowData> data) {
        adapter.setNewData(data);

        // Re-reads incognito from the web settings so the button matches it even if the mode was
        // changed elsewhere.
        syncIncognitoState();
    }

    public ShapeableImageView getAddAnimView() {
        return addAnimView;
    }

    public ShapeableImageView getAnimateView() {
        // Looked up on every call rather than cached in findViews.
        return findViewById(R.id.multi_window_animate_view);
    }

    public WindowInfo getCurrentItemInfo() {
        // Returns the adapter's shared WindowInfo, whose values are only as fresh as the last bind
        // of the selected cell.
        return adapter.getWindowInfo();
    }

    public void scrollToItem(int index) {
        try {
            // Exceptions from scrolling are printed and dropped.
            recyclerView.scrollToPosition(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void playEnterAnimation() {
        try {
            //item进入动画
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.grid_list_enter);
            // The controller uses the row and column that GridAnimRecyclerView computes for each
            // child, so the enter animation is staggered across the grid.
            GridLayoutAnimationController
                    controller =
                    new GridLayoutAnimationController(animation);
            recyclerView.setLayoutAnimation(controller);
            recyclerView.startLayoutAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void syncIncognitoState() {
        IWebSettings webSettings = AppComponents.getInstance().getWebSettings();
        incognitoButton.setSelected(webSettings.isIncognito());
    }


    public void setCallback(MultiWindowCallback callback) {
        this.callback = callback;
    }

    /**
     * Static accessors used by the inner SwipeCallback to reach this view's fields.
     */
    public static MultiWindowCallback getCallback(MultiWindowView view) {
        return view.callback;
    }

    public static MultiWindowAdapter getAdapter(MultiWindowView view) {
        return view.adapter;
    }

    public void setTabModelSelector(TabEnvironment tabEnvironment) {

    }

    /**
     * Implemented by the owner to handle the switcher's actions. onWindowRemoved receives the
     * adapter position that was removed, and onWindowTapped receives the tapped cell's screen
     * bounds.
     */
    public interface MultiWindowCallback {

        void onAddWindow();

        void onWindowRemoved(int index);

        void onDeleteAll();

        void onBackClick();

        void onWindowTapped(WindowInfo windowInfo);
    }

    /**
     * Screen-space bounds of a cell in pixels plus its adapter position; left and top come from
     * getLocationOnScreen.
     */
    public static class WindowInfo {
        public int left;
        public int top;
        public int width;
        public int height;
        public int position;
    }

}
