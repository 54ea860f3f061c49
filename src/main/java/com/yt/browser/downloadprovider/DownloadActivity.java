/*
 * Shows downloads on a two-page pager, with a DownloadingFragment at position 0 and a
 * DownloadedFragment at position 1. A tab strip sits above the pager, and a toolbar holds back,
 * edit and private-folder buttons. onCreate reads night mode and the starting page, registers on
 * the event bus, then builds the toolbar, the pager and the tab strip, in that order. The
 * fragments report edit-mode changes back through onEditModeChanged, which locks paging and tab
 * clicks and stores the edit flag in the delete button's tag. Back, edit and bus-driven reloads
 * are all sent to whichever page the adapter last recorded as primary.
 */
package com.yt.browser.downloadprovider;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.yt.browser.downloadprovider.privatefolder.SetUnlockPasswordActivity;
import com.yt.browser.downloadprovider.ui.IndexViewPager;
import com.yt.commonview.base.BaseStatusBarActivity;
import com.yt.commonview.tablayout.CommonNavigator;
import com.yt.commonview.tablayout.CommonPagerIndicator;
import com.yt.commonview.tablayout.MagicIndicator;
import com.yt.commonview.tablayout.ScaleTransitionPagerTitleView;
import com.yt.commonview.tablayout.SimplePagerTitleView;

import androidx.fragment.app.FragmentPagerAdapter;

import org.greenrobot.eventbus.Subscribe;

import com.yt.videodownloader.allvideodownloader.R;
import app.ids.DrawableResources;
import app.resources.StringResources;
import app.resources.ViewIds;
import app.download.downloaded.DownloadNavListener;
import app.download.downloaded.DownloadPage;
import app.download.downloaded.DownloadedFragment;
import app.download.downloaded.DownloadingFragment;
import app.download.downloaded.BaseDownloadFragment;
import app.download.media.NightModeUtils;
import app.events.BusEvent;
import app.events.EventBus;
import app.util.DimensionUtils;
import app.util.StatusBarHelper;
import com.yt.commonview.tablayout.MagicIndicatorBinder;
import com.yt.commonview.tablayout.NavigatorAdapter;
import com.yt.commonview.tablayout.PagerIndicator;
import com.yt.commonview.tablayout.PagerTitleView;

public class DownloadActivity extends BaseStatusBarActivity implements View.OnClickListener, DownloadNavListener {

    private static final int DEFAULT_PAGE = 0; // 默认显示 下载中页面
    /**
     * Page shown first. readIntentState sets it from the "pageId" extra, and it is applied to both
     * the pager and the tab indicator.
     */
    private int initialPage = DEFAULT_PAGE;
    private ImageView backButton, deleteButton;
    private IndexViewPager viewPager;
    private MagicIndicator tabIndicator;
    private View dividerView;
    private AppCompatImageView privateFolderButton;
    /**
     * Resolved by initDividerColor, which must run before initToolbar reads it.
     */
    private int dividerColor;
    /**
     * Read once in readIntentState. It picks the colors and icons for the status bar, tabs and
     * toolbar, and is passed to each fragment the adapter creates.
     */
    private boolean nightMode;
    /**
     * This and downloadedFragment are set by getItem when a fragment is created and by
     * instantiateItem when the FragmentManager returns an existing one, so they point at the live
     * instances.
     */
    private DownloadingFragment downloadingFragment;
    private DownloadedFragment downloadedFragment;
    private DownloadPagerAdapter pagerAdapter;

    /**
     * Its length of 2 sets both the tab count and the pager page count. The order must match the
     * positions used in getItem.
     */
    private final int[] tabTitles = new int[] {StringResources.downloading, StringResources.downloaded};

    @Override
    public int getLayoutId() {
        return R.layout.layout_download_unite;
    }

    /**
     * Chooses the divider color for night or day mode, so nightMode must already be set.
     */
    private void initDividerColor() {
        if (nightMode) {
            dividerColor = ContextCompat.getColor(mContext, R.color.black_1d1d1d);
        } else {
            dividerColor = ContextCompat.getColor(mContext, R.color.gray_ececec);
        }
    }

    /**
     * Night mode and the starting page are read here. The bus registration is balanced by the
     * unregister call in onDestroy.
     */
    private void readIntentState() {
        nightMode = NightModeUtils.isNightMode(mContext);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra falls back to DEFAULT_PAGE.
            initialPage = intent.getIntExtra("pageId", DEFAULT_PAGE);
        }
        EventBus.getDefault().register(this);
    }

    /**
     * Builds one title view per entry of tabTitles plus a drawable indicator, then binds the strip
     * to viewPager. For that reason initViewPager must have run first.
     */
    private void initTabIndicator() {

        tabIndicator = findViewById(ViewIds.magic_indicator);
        CommonNavigator navigator = new CommonNavigator(this);
        navigator.setScrollPivotX(0.8f);
        navigator.setAdapter(new NavigatorAdapter() {

            @Override
            public int getCount() {
                return tabTitles.length;
            }

            @Override
            public PagerIndicator getIndicator(Context context) {
                final CommonPagerIndicator indicator = new CommonPagerIndicator(context);
                indicator.setIndicatorDrawable(ContextCompat.getDrawable(context, DrawableResources.indicator_bg));
                indicator.setMode(1);
                // The offsets are given in dp and converted to pixels for the current screen
                // density.
                indicator.setYOffset(DimensionUtils.dpToPx(context, 6.0f));
                indicator.setXOffset(DimensionUtils.dpToPx(context, -6.0f));
                return indicator;
            }

            @Override
            public PagerTitleView getTitleView(Context context, final int index) {

                ScaleTransitionPagerTitleView indicatorTitleView = new ScaleTransitionPagerTitleView(context);
                indicatorTitleView.setText(tabTitles[index]);
                indicatorTitleView.setTextSize(16);
                // Normal and selected colors resolve to the same color in each mode, so color
                // alone does not mark the selected tab.
                indicatorTitleView.setNormalColor(ContextCompat.getColor(mContext, nightMode ? R.color.grey_300 : R.color.color_text_title));
                indicatorTitleView.setSelectedColor(ContextCompat.getColor(mContext, nightMode ? R.color.grey_300 : R.color.color_text_title));
                indicatorTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title only changes the pager page. setTabsClickable turns
                        // these clicks off while a page is in edit mode.
                        selectTab(index, v);
                    }
                });
                return indicatorTitleView;
            }

            private void selectTab(int index, View v) {
                viewPager.setCurrentItem(index);
            }
        });
        tabIndicator.setNavigator(navigator);
        // The pager already shows initialPage from initViewPager, so the indicator is set to the
        // same page before the two are bound.
        tabIndicator.onPageSelected(initialPage);
        MagicIndicatorBinder.bind(tabIndicator, viewPager);
    }

    private void applyStatusBarColor() {
        StatusBarHelper.setStatusBarColor(this, ContextCompat.getColor(this, nightMode ? R.color.public_night_mode_content : R.color.statusbar_toolbar_color));
    }

    /**
     * updateDeleteButton(false) runs before the listeners are attached, so the delete button's tag
     * already holds a Boolean when onClick casts it.
     */
    private void initToolbar() {
        backButton = findViewById(ViewIds.toolbar_back);
        deleteButton = findViewById(ViewIds.toolbar_delete);
        dividerView = findViewById(ViewIds.toolbar_divider);
        privateFolderButton = findViewById(ViewIds.toolbar_private_folder);

        updateDeleteButton(false);
        backButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        privateFolderButton.setOnClickListener(this);
        deleteButton.setImageResource(nightMode ? R.drawable.icon_edit_white : DrawableResources.icon_edit_normal);
        dividerView.setBackgroundColor(dividerColor);
    }

    private void initViews() {
        initToolbar();
        initViewPager();
        initTabIndicator();
    }

    /**
     * Creates the adapter and shows initialPage. Each later page change shows the private-folder
     * button everywhere except page 0.
     */
    private void initViewPager() {
        viewPager = findViewById(ViewIds.download_view_pager);
        pagerAdapter = new DownloadPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(initialPage);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // the private folder entry is hidden on the first page
                privateFolderButton.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Sets clickability on every tab title. The casts expect the navigator and title types built
     * in initTabIndicator. Any exception is swallowed, leaving the remaining titles as they were.
     */
    private void setTabsClickable(boolean clickable) {
        try {
            CommonNavigator navigator = (CommonNavigator) tabIndicator.getNavigator();
            int count = navigator.getAdapter().getCount();
            for (int i = 0; i < count; ++i) {
                SimplePagerTitleView v = (SimplePagerTitleView) navigator.getPagerTitleView(i);
                v.setClickable(clickable);
            }
        } catch (Exception e) {

        }
    }

    /**
     * The tag written here is what onClick reads to decide between leaving and entering edit mode.
     * The icon is the night edit icon while editing; otherwise it is the white or normal icon
     * chosen by night mode.
     */
    private void updateDeleteButton(boolean isInEditMode) {
        deleteButton.setTag(isInEditMode);
        deleteButton.setImageResource(isInEditMode ? R.mipmap.icon_edit_night : (nightMode ? R.drawable.icon_edit_white : DrawableResources.icon_edit_normal));
    }

    /**
     * The fragments call this through the listeners set in the adapter. While editing, paging via
     * setScanScroll and tab clicks are both off, so the user stays on the page being edited.
     */
    @Override
    public void onEditModeChanged(boolean isInEditMode) {
        if (isInEditMode) {
            viewPager.setScanScroll(false);
            setTabsClickable(false);
        } else {
            viewPager.setScanScroll(true);
            setTabsClickable(true);
        }
        updateDeleteButton(isInEditMode);
    }

    @Override
    public void finish() {
        // Stops the DownloadingFragment's refreshing before closing, but only once that fragment
        // has been created.
        if (downloadingFragment != null) {
            downloadingFragment.stopRefresh();
        }
        super.finish();
    }

    /**
     * The current page handles back first, for example to leave edit mode. The activity closes
     * only when the page returns false. Nothing happens until the adapter exists.
     */
    @Override
    public void onBackPressed() {
        if (pagerAdapter != null) {
            DownloadPage currentPage = pagerAdapter.getPrimaryFragment();
            if (!currentPage.onBackPressed()) {
                super.finish();
            }
        }
    }

    /**
     * The delete button toggles edit mode. In edit mode it asks the page to leave through
     * onBackPressed; otherwise it asks the page to enter selection mode. The tag and icon change
     * only when a page answers through onEditModeChanged.
     */
    @Override
    public void onClick(View v) {
        if (v == backButton) {
            onBackPressed();
        } else if (v == deleteButton) {
            if (pagerAdapter != null) {
                boolean inEditMode = (boolean) deleteButton.getTag();
                DownloadPage page = pagerAdapter.getPrimaryFragment();
                if (inEditMode) {
                    page.onBackPressed();
                } else {
                    page.enterSelectionMode();
                }
            }
        } else if (v == privateFolderButton) {
            // A failure to start the private-folder screen is printed instead of crashing the
            // activity.
            try {
                startActivity(new Intent(this, SetUnlockPasswordActivity.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Order matters. readIntentState sets nightMode and initialPage, which every later step reads,
     * and initDividerColor must come before initViews because initToolbar applies dividerColor.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentState();
        applyStatusBarColor();
        initDividerColor();
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * New intents go only to the DownloadingFragment, and only after it exists.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (downloadingFragment != null) {
            downloadingFragment.onNewIntent(intent);
        }
    }

    /**
     * An event with code 1796 reloads the list of the page currently shown; other codes are
     * ignored. The cast expects the primary page to be a BaseDownloadFragment.
     */
    @Subscribe
    public void updateDownloadData(BusEvent event) {
        if (event.getCode() == 1796) {
            if (pagerAdapter != null) {
                BaseDownloadFragment fragment = (BaseDownloadFragment) pagerAdapter.getPrimaryFragment();
                fragment.reloadList();
            }
        }
    }

    /**
     * Keeps the created fragments per position. It also records the page the pager reports as
     * primary, which the activity uses for back, edit and reload.
     */
    private class DownloadPagerAdapter extends FragmentPagerAdapter {

        /**
         * Keyed by position, so getItem returns a cached fragment instead of creating a second
         * one.
         */
        private SparseArray<DownloadPage> fragmentCache = new SparseArray<>(4);
        /**
         * Stays null until the pager first calls setPrimaryItem.
         */
        private DownloadPage primaryFragment;

        public DownloadPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            primaryFragment =(DownloadPage)object;
            super.setPrimaryItem(container, position, object);
        }

        /**
         * FragmentPagerAdapter returns a fragment already in the FragmentManager without calling
         * getItem, for instance after the activity is recreated. The listeners and the activity
         * fields are therefore rewired here for every item.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if (item instanceof DownloadingFragment) {
                downloadingFragment = (DownloadingFragment) item;
                downloadingFragment.setEditModeListener(DownloadActivity.this);
                fragmentCache.put(position, downloadingFragment);
            } else if (item instanceof DownloadedFragment) {
                downloadedFragment = (DownloadedFragment) item;
                downloadedFragment.setSelectionListener(DownloadActivity.this);
                fragmentCache.put(position, downloadedFragment);
            }
            return item;
        }

        /**
         * Called only when the FragmentManager has no fragment for this position. Position 0
         * builds a DownloadingFragment and position 1 a DownloadedFragment, each given nightMode.
         * Any other position returns null.
         */
        @Override
        public Fragment getItem(int position) {
            DownloadPage fragment = fragmentCache.get(position);
            if (fragment == null) {
                switch (position) {
                    case 0:
                        downloadingFragment = DownloadingFragment.newInstance("", nightMode);
                        downloadingFragment.setEditModeListener(DownloadActivity.this);
                        fragment = downloadingFragment;
                        fragmentCache.put(position, downloadingFragment);
                        break;
                    case 1:
                        downloadedFragment = DownloadedFragment.newInstance("", nightMode);
                        downloadedFragment.setSelectionListener(DownloadActivity.this);
                        fragment = downloadedFragment;
                        fragmentCache.put(position, downloadedFragment);
                        break;
                }

            }
            return fragment;
        }

        public DownloadPage getPrimaryFragment() {
            return primaryFragment;
        }
    }
}
