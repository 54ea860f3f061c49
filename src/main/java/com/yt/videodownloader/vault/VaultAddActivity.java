/*
 * Lets the user choose downloads that are not yet private and move them into the vault. onCreate
 * builds the views, the tab indicator and a VaultPagerAdapter, then loads all downloads 100 ms
 * later and keeps only those whose getPrivacy is false. The adapter reports selection counts per
 * tab through ListCallback; these are stored in selectedCounts and summed to label and enable the
 * add button. Adding marks the checked items private through FileUtils2 and shows a progress
 * dialog; pressing its OK button finishes the screen and posts a BusEvent.
 */
package com.yt.videodownloader.vault;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.tellalin.tools.downloader.db.DownloadInfo;
import com.yt.commonview.base.BaseActivity;
import com.yt.commonview.tablayout.CommonNavigator;
import com.yt.commonview.tablayout.LinePagerIndicator;
import com.yt.commonview.tablayout.MagicIndicator;
import com.yt.commonview.tablayout.ScaleTransitionPagerTitleView;
import com.yt.videodownloader.allvideodownloader.R;

import app.downloader.AppConfig;
import app.events.BusEvent;
import app.events.EventBus;
import app.util.ThreadUtils;
import app.vault.FileUtils2;
import app.vault.ListCallback;
import app.vault.MoveProgressDialog;
import app.vault.VaultPagerAdapter;
import com.yt.commonview.tablayout.MagicIndicatorBinder;
import com.yt.commonview.tablayout.NavigatorAdapter;
import com.yt.commonview.tablayout.PagerIndicator;
import com.yt.commonview.tablayout.PagerTitleView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class VaultAddActivity extends BaseActivity implements ListCallback {

    public AppCompatImageView backView;

    public AppCompatTextView selectAllView;

    public AppCompatTextView addView;

    public MagicIndicator indicator;

    public ViewPager viewPager;

    public VaultPagerAdapter pagerAdapter;

    /**
     * Its length sets the tab count and the pager's offscreen limit, and it is passed to the
     * adapter, so the tabs and pages stay in step.
     */
    public final int[] titles = new int[]{
            R.string.download_flag_video,
            R.string.download_flag_image,
            R.string.download_flag_other};

    // selected item count per tab index
    public HashMap<Integer, Integer> selectedCounts = new HashMap<>();


    /**
     * Static, so every call to initIndicator overwrites the values shared by all instances;
     * getIndicator reads them only when the indicator is built.
     */
    public static int indicatorWidth;

    public static int indicatorHeight;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
        // initIndicator binds to viewPager before initPager gives it an adapter, so initViews must
        // already have found both views.
        initIndicator();
        initPager();
        initListeners();
        setLightStatusBar(false);
        loadDataDelayed();
    }

    public final void initListeners() {
        backView.setOnClickListener(this::onBackClick);
        selectAllView.setOnClickListener(this::onSelectAllClick);
        addView.setOnClickListener(this::onAddClick);
    }

    public final void initIndicator() {
        indicatorWidth = getResources().getDimensionPixelSize(R.dimen.indicator_width);
        indicatorHeight = getResources().getDimensionPixelSize(R.dimen.indicator_height);

        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.8f);
        commonNavigator.setAdapter(new NavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public PagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
                indicator.setMode(2);
                indicator.setLineHeight(indicatorHeight);
                indicator.setLineWidth(indicatorWidth);
                indicator.setRoundRadius(indicatorHeight);
                indicator.setColors(ContextCompat.getColor(VaultAddActivity.this, R.color.yellow_500));
                return indicator;
            }

            @Override
            public PagerTitleView getTitleView(Context context, int index) {
                ScaleTransitionPagerTitleView title = new ScaleTransitionPagerTitleView(context);
                title.setText(titles[index]);
                title.setTextSize(16);
                title.setNormalColor(ContextCompat.getColor(VaultAddActivity.this, R.color.color_text_title));
                title.setSelectedColor(ContextCompat.getColor(VaultAddActivity.this, R.color.color_text_title));
                title.setOnClickListener(v -> selectTab(index, v));
                return title;
            }

            private void selectTab(int index, View v) {
              viewPager.setCurrentItem(index);
            }
        });

        indicator.setNavigator(commonNavigator);
        indicator.onPageSelected(0);

        // Links the indicator and pager so that a swipe or a title tap moves the other.
        MagicIndicatorBinder.bind(indicator, viewPager);
    }

    public final void initPager() {
        VaultPagerAdapter adapter = new VaultPagerAdapter(this, titles, true);
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(titles.length);

        // Registering here is what routes the adapter's selection changes to onSelectionChanged.
        adapter.setListCallback(this);

        pagerAdapter = adapter;
    }

    public final void initViews() {
        backView = findViewById(R.id.iv_vault_add_back);
        selectAllView = findViewById(R.id.tv_select_all);
        addView = findViewById(R.id.tv_add);
        indicator = findViewById(R.id.vault_add_indicator);
        viewPager = findViewById(R.id.vault_add_view_pager);

        // Shows a count of 0 before anything is selected.
        addView.setText(String.format(Locale.getDefault(), getString(R.string.vault_add_count), 0));
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onSelectAllClick(View v) {
        toggleSelectAll();
    }

    private void onAddClick(View v) {
        moveToVault();
    }

    private void loadData() {
        List<DownloadInfo> list = AppConfig.getInstance().getAllDownloads();
        // Drops entries already marked private, so files already in the vault are not offered
        // again.
        List<DownloadInfo> allVisible = FileUtils2.filter(list, info -> !info.getPrivacy());
        // An empty filtered list leaves the adapter as it was instead of setting an empty list.
        if (pagerAdapter != null && !allVisible.isEmpty()) {
            pagerAdapter.setData(allVisible);
        }
    }

    public final void loadDataDelayed() {
        ThreadUtils.postDelayed2(this::loadData, 100);
    }

    public final void toggleSelectAll() {
        // The select-all view's own selected state serves as the toggle flag: it is flipped first
        // and the new value is passed to the adapter, so a second tap switches back.
        selectAllView.setSelected(!selectAllView.isSelected());
        pagerAdapter.setSelectionMode(selectAllView.isSelected());
    }

    public final void moveToVault() {
        // Collects checked items across all tabs, and their count sizes the dialog.
        List<DownloadInfo> list = pagerAdapter.getAllCheckedData();
        MoveProgressDialog dialog = new MoveProgressDialog(this)
                .setFileCount(list.size())
                .setMode(1)
                .setOkListener(this::onMoveDone);
        dialog.showIfAlive(this);
        // Called right after the dialog is shown and before the delayed switch to the finished
        // state is posted.
        FileUtils2.markPrivate(list);
        // switch the dialog to its finished state after a short delay
        ThreadUtils.postDelayed2(() -> dialog.setMode(2), 2000);
    }

    private void onMoveDone() {
        // The screen finishes before the event is posted, so listeners react once the add screen
        // is closing.
        finish();
        EventBus.getDefault().post(new BusEvent(2320));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_vault_add;
    }

    public static void start(Context context) {
        try {
            Intent intent = new Intent(context, VaultAddActivity.class);
            // A non-activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity; any
            // failure to launch is printed and ignored.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSelectionChanged(int total, int tab) {
        // total is the tab's full count, so it replaces the previous entry rather than adding to
        // it; e.g. tab 0 reporting 3 and then 2 leaves 2.
        selectedCounts.put(tab, total);
        updateAddCount();
    }

    public final void updateAddCount() {
        // Adds up every tab, e.g. {0:2, 1:3} shows 5 and enables the button, while all zeros or an
        // empty map give 0 and disable it.
        int total = 0;
        Iterator<Integer> iterator = selectedCounts.values().iterator();
        while (iterator.hasNext()) {
            int size = iterator.next();
            total += size;
        }

        addView.setEnabled(total > 0);
        addView.setText(String.format(Locale.US, getString(R.string.vault_add_count), total));
    }
}
