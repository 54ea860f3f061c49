/*
 * Shows the open tabs as a vertical list under new-tab, close-all and incognito buttons, and
 * forwards every user action to a ToolbarCallback. The constructor inflates the layout, then looks
 * up views, binds clicks and builds the list, in that order, because each step uses fields set by
 * the one before. Tapping a row selects a tab, and the close icon or a swipe removes one; both
 * removals report the position through onScroll. setCallback must be called before the user can
 * interact, since the handlers call the callback directly.
 */
package com.yt.videodownloader.ui.multitabs;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemSwipeListener;
import com.yt.videodownloader.allvideodownloader.R;

import app.analytics.Analytics;
import swipe.ToolbarCallback;
import swipe.SwipeCallback;
import com.yt.videodownloader.ui.multiwindow.MultiWindowData;

import java.util.ArrayList;

public class MultiTabsView extends RelativeLayout implements View.OnClickListener {

    public AppCompatImageButton newTabButton;
    public View closeAllLayout;
    public AppCompatTextView closeAllText;
    public AppCompatImageButton incognitoButton;
    public Context context;
    public ToolbarCallback callback;
    public RecyclerView recyclerView;
    public MultiTabsAdapter adapter;

    public MultiTabsView(Context context) {
        this(context, null, 0);
    }

    public MultiTabsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiTabsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_multi_tabs, this);
        setBackgroundResource(R.color.color_toolbar_background);

        findViews();

        bindClickListeners();

        setupRecyclerView();
    }

    public final void setupRecyclerView() {
        // The third argument reverses the layout, so item 0 sits at the bottom and later tabs
        // stack above it.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, true));
        recyclerView.setHasFixedSize(true);
        adapter = new MultiTabsAdapter(R.layout.item_multi_window);
        recyclerView.setAdapter(adapter);

        // Child clicks come from the close icon registered in MultiTabsAdapter.convert; plain row
        // clicks select the tab.
        adapter.setOnItemChildClickListener((adapter, view, position) -> closeTab(adapter, view, position));
        adapter.setOnItemClickListener((adapter, view, position) -> selectTab(adapter, view, position));

        // The touch callback is given the adapter, and enableSwipeItem below turns on the
        // adapter's swipe handling, which reports finished swipes to the listener set here.
        SwipeCallback callback = new SwipeCallback(adapter);
        new ItemTouchHelper(callback).attachToRecyclerView(recyclerView);

        adapter.enableSwipeItem();
        adapter.setOnItemSwipeListener(new OnItemSwipeListener() {
            @Override
            public void onItemSwipeStart(RecyclerView.ViewHolder viewHolder, int pos) {

            }

            @Override
            public void clearView(RecyclerView.ViewHolder viewHolder, int pos) {

            }

            @Override
            public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int pos) {
                // A swiped tab is reported with the same onScroll call closeTab uses, so the owner
                // handles both removal paths the same way.
                MultiTabsView.getCallback(MultiTabsView.this).onScroll(pos);
            }

            @Override
            public void onItemSwipeMoving(Canvas canvas, RecyclerView.ViewHolder viewHolder, float dX, float dY, boolean isCurrentlyActive) {

            }
        });
    }

    public final void findViews() {
        newTabButton = (AppCompatImageButton) findViewById(R.id.nav_newtab);
        closeAllLayout = findViewById(R.id.nav_close_all_layout);
        closeAllText = (AppCompatTextView) findViewById(R.id.nav_close_all_text);
        incognitoButton = (AppCompatImageButton) findViewById(R.id.nav_incognito_mode);

        // The list is found by the platform list id in the inflated layout, not by an app-specific
        // id.
        recyclerView = (RecyclerView) findViewById(android.R.id.list);
    }

    public final void bindClickListeners() {
        newTabButton.setOnClickListener(this);
        closeAllLayout.setOnClickListener(this);
        incognitoButton.setOnClickListener(this);
    }

    /**
     * Removes the row first, then passes the same position to the callback. Any exception from
     * either step is printed and dropped, so a bad position does not escape the click handler.
     */
    private void closeTab(BaseQuickAdapter adapter, View view, int position) {
        try {
            this.adapter.remove(position);
            callback.onScroll(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void selectTab(BaseQuickAdapter adapter, View view, int position) {
        callback.onSelect(position);
    }

    @Override
    public void onClick(View v) {
        if (v == newTabButton) {
            callback.onOpen();
            Analytics.logEventWithParam(context, "multiTabs", "newTab");
        } else if (v == closeAllLayout) {
            // Close-all takes two taps. The first slides in the confirmation text and logs the
            // event. The second, made while that text is visible, calls onClose and hides the text
            // again.
            if (closeAllText.isShown()) {
                callback.onClose();
                closeAllText.setVisibility(GONE);
            } else {
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.comm_slide_in_from_right);
                closeAllText.startAnimation(animation);
                closeAllText.setVisibility(VISIBLE);
                Analytics.logEventWithParam(context, "multiTabs", "closeAll");
            }
        } else if (v == incognitoButton) {
            // The incognito button only forwards onReset; this view keeps no incognito state of
            // its own.
            callback.onReset();
            Analytics.logEventWithParam(context, "multiTabs", "incognito");
        }
    }

    public void setCallback(ToolbarCallback callback) {
        this.callback = callback;
    }

    /**
     * Replaces the adapter's whole list. It must be called after construction, because adapter is
     * created in setupRecyclerView.
     */
    public void setData(ArrayList<MultiWindowData> tabInfoList) {
        adapter.setNewData(tabInfoList);
    }

    /**
     * Static accessor used by the anonymous swipe listener to reach this view's callback field.
     */
    public static ToolbarCallback getCallback(MultiTabsView view) {
        return view.callback;
    }
}
