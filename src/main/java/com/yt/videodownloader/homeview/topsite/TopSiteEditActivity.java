/*
 * Full-screen editor for the stored site grid. onCreate reads the page index, computes layout
 * values and starts a background load of all websites. When the load returns a non-empty list, a
 * message to a weak-reference handler makes the main thread build the paged ScrollLayout, the page
 * dots and the done button. Page changes reported by the layout update currentPage and redraw the
 * dots. On finish, the adapter's list is written back to the cache store (skipped when the grid
 * was never built), and currentPage is posted on the event bus with code 1028.
 */
package com.yt.videodownloader.homeview.topsite;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.yt.commonview.base.BaseStatusBarActivity;
import com.yt.dataprovider.database.Website;
import com.yt.videodownloader.homeview.topsite.widget.CustomDotView;
import com.yt.videodownloader.homeview.topsite.widget.ScrollLayout;

import app.events.BusEvent;
import app.events.EventBus;
import app.util.DimensionUtils;
import app.util.WeakHandler;
import app.util.StatusBarHelper;
import app.browser.AnimRes;
import com.yt.videodownloader.allvideodownloader.R;
import app.browser.IdResources;
import f.m.g.i.topsite.TopSiteGridAdapter;

import java.util.ArrayList;

/**
 * 编辑 TopSite
 */
public class TopSiteEditActivity extends BaseStatusBarActivity implements
        ScrollLayout.OnPageChangedListener, View.OnClickListener, ScrollLayout.OnAddPageListener {
    public RelativeLayout rootLayout;
    public ScrollLayout scrollLayout;
    public LinearLayout bottomLayout;
    public TopSiteGridAdapter adapter;
    public LinearLayout dotsLayout;
    public ArrayList<Website> websites;
    /**
     * The default of 3 is replaced by the stored fixed count in initData, before the grid reads
     * it.
     */
    public int fixedCount = 3;
    public boolean nightMode;
    public TextView doneView;
    /**
     * The page being shown. It is kept in step with the layout and reported on the bus when the
     * screen finishes.
     */
    public int currentPage;
    public int topMargin;
    public View dividerView;

    /**
     * Set to null in onDestroy, so the background load sends no message after that.
     */
    public ActivityHandler handler;

    /**
     * The fade-in transition is applied only when the caller is an Activity.
     * ActivityNotFoundException is swallowed.
     */
    public static void start(Context context, int currentPage, boolean nightMode) {
        try {
            Intent intent = new Intent(context, TopSiteEditActivity.class);
            intent.putExtra("current_page", currentPage);
            intent.putExtra("night", nightMode);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                activity.overridePendingTransition(R.anim.fade_in, 0);
            }
        } catch (ActivityNotFoundException e) {
            // ignore
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_topsite_edit;
    }

    @Override
    public int getStatusBarColor() {
        return ContextCompat.getColor(context, R.color.white);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new ActivityHandler(this);
        readIntent();
        initData();
        applyStatusBar();
        loadWebsites();
    }

    public final void initData() {
        // The portrait top margin is two fifths of the screen width; for example, a width of 1080
        // px gives 432 px.
        topMargin = (int) (DimensionUtils.getScreenWidth(getApplicationContext()) / 5.0F * 2.0F);
        fixedCount = app.data.AppServices.getInstance().getCacheStore().getFixedCount();
        setLightStatusBar(false);
    }

    /**
     * Holds the activity weakly, so a message that arrives after the activity is gone does
     * nothing. Any message, whatever its code, triggers reinitViews.
     */
    public static class ActivityHandler extends WeakHandler<TopSiteEditActivity> {

        public ActivityHandler(TopSiteEditActivity ref) {
            super(ref);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TopSiteEditActivity activity = getRef().get();
            if (activity != null) {
                activity.reinitViews();
            }
        }
    }

    public final void loadWebsites() {
        app.threads.ExecutorHolder.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread. A null or empty result sends no message, which leaves
                // the screen without a grid and the adapter null.
                websites = app.data.AppServices.getInstance().getCacheStore().getAllWebsites();
                if (websites != null && !websites.isEmpty()) {
                    if (handler != null) {
                        handler.sendEmptyMessage(0);
                    }
                }
            }
        });
    }

    public final void initGuide() {
        dotsLayout = findViewById(IdResources.ll_guide_points);
        updateGuideDots(currentPage);
    }

    public final void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // Falls back to page 0 when the extra is absent. Night mode comes from the shared web
            // settings, not from the intent.
            currentPage = intent.getIntExtra("current_page", 0);
            nightMode = app.ids.AppComponents.getInstance().getWebSettings().isNightMode();
        }
    }

    public final void initBottomBar() {
        dividerView = findViewById(IdResources.top_site_edit_divider);
        bottomLayout = findViewById(IdResources.top_site_bottom);
        bottomLayout.setVisibility(View.VISIBLE);
        doneView = findViewById(IdResources.top_site_done);
        doneView.setOnClickListener(this);
    }

    public final void initScrollLayout() {
        rootLayout = findViewById(IdResources.topsite_root);
        scrollLayout = findViewById(IdResources.top_site_view);
        adapter = new TopSiteGridAdapter(context, websites);
        adapter.refreshTextColor(nightMode);
        scrollLayout.setSaAdapter(adapter);
        scrollLayout.setOnPageChangedListener(this);
        scrollLayout.setOnAddPage(this);
        scrollLayout.setEdit(true);
        scrollLayout.setColCount(ScrollLayout.COL_COUNT);
        scrollLayout.setFixedCount(fixedCount);
        scrollLayout.setRowCount(ScrollLayout.ROW_COUNT);
        scrollLayout.init();
        scrollLayout.refresh();
        updateLayoutParams(getResources().getConfiguration().orientation);
    }

    public final void applyStatusBar() {
        int color = ContextCompat.getColor(this, nightMode ? R.color.public_night_mode_content : R.color.statusbar_toolbar_color);
        StatusBarHelper.setStatusBarColor(this, color);
    }

    /**
     * The scroll layout is built first because initGuide counts its pages and updateGuideDots
     * reads it.
     */
    public final void reinitViews() {
        initScrollLayout();
        initGuide();
        initBottomBar();
        initExtras();
    }

    public final void updateLayoutParams(int orientation) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Portrait places the grid below the computed top margin; landscape and any other
        // orientation centre it in the parent.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            lp.topMargin = topMargin;
        } else {
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        }
        scrollLayout.setLayoutParams(lp);
        // Posting defers setCurrentPage to a later main-thread pass, after the new layout params
        // are queued.
        scrollLayout.post(new Runnable() {
            @Override
            public void run() {
                scrollLayout.setCurrentPage(currentPage);
            }
        });
    }

    public final void initExtras() {
    }

    /**
     * 根据当前页码来更新圆点指示器
     *
     * @param index 当前所在页码
     */
    public final void updateGuideDots(int index) {
        // With one page or none, the dots are hidden and currentPage is reset to 0 whatever index
        // was passed. The selected dot is 10x4 dp and the others are 4x4 dp, and each dot after
        // the first gets a 3 dp left margin. For example, 3 pages with index 1 gives widths of 4,
        // 10 and 4 dp with two gaps.
        dotsLayout.removeAllViews();
        int count = scrollLayout.getPages();
        if (count <= 1) {
            dotsLayout.setVisibility(View.GONE);
            currentPage = 0;
            return;
        } else {
            dotsLayout.setVisibility(View.VISIBLE); // 可见
        }
        currentPage = index;
        for (int i = 0; i < count; i++) {
            CustomDotView dotView = new CustomDotView(getApplicationContext(), nightMode);
            LinearLayout.LayoutParams params = null;
            if (i == index) {
                dotView.setSelected(true); // 选中状态
                params = new LinearLayout.LayoutParams(DimensionUtils.dpToPx(getApplicationContext(), 10), // 宽
                        DimensionUtils.dpToPx(getApplicationContext(), 4)); // 高
            } else {
                dotView.setSelected(false);
                params = new LinearLayout.LayoutParams(DimensionUtils.dpToPx(getApplicationContext(), 4), // 宽
                        DimensionUtils.dpToPx(getApplicationContext(), 4)); // 高
            }
            if (i != 0) {
                params.leftMargin = DimensionUtils.dpToPx(getApplicationContext(), 3); // 左边距
            }
            dotView.setLayoutParams(params);
            dotsLayout.addView(dotView);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The exit fade is requested right after finish so it applies to this close.
        overridePendingTransition(0, R.anim.fade_out);
        // Saves whatever the adapter holds. If the grid was never built, nothing is saved.
        ArrayList<Website> sites = adapter != null ? adapter.getSites() : null;
        if (sites == null) {
            sites = new ArrayList<>();
        }
        if (adapter != null) {
            app.data.AppServices.getInstance().getCacheStore().updateWebsites(sites);
        }
        // Posted whether or not anything was saved, carrying the page last shown.
        EventBus.getInstance().post(new BusEvent(1028, currentPage));
    }

    @Override
    public void onPageChanged(int oldPage, int currentPage) {
        // The new page is stored before the dots are redrawn, so finish reports it.
        this.currentPage = currentPage;
        updateGuideDots(currentPage);
    }

    @Override
    public void onClick(View v) {
        if (v == doneView) {
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Before the grid exists there is no layout to adjust.
        if (scrollLayout != null) {
            updateLayoutParams(newConfig.orientation);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops any pending rebuild message, so reinitViews never runs on a destroyed
            // activity.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onAddPage(int page, boolean isActualChange) {
        // Dots are redrawn only when the change is not an actual one, with page minus one as the
        // selected index. For example, page 3 selects the third dot, which is index 2.
        if (!isActualChange) {
            updateGuideDots(page - 1);
        }
    }
}
