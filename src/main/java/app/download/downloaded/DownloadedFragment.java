/*
 * Shows finished, non-private downloads in a swipeable pager with four filter tabs and a selection
 * mode. initViews builds the pager and a tab indicator bound to it, then reloadList calls the
 * presenter's loadDownloads on a background executor; showDownloads posts the results to be
 * filtered and given to the adapter. Each page change hands the same filtered list and the page
 * index to the adapter. Selection mode locks swiping and tab clicks and reports each change to the
 * listener, and back press leaves it. Automatic refresh is always disabled, so a timer started by
 * a broadcast stops at its first tick.
 */
package app.download.downloaded;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.tellalin.tools.downloader.db.DownloadInfo;
import com.yt.browser.downloadprovider.ui.MyViewPager;
import com.yt.commonview.tablayout.CommonNavigator;
import com.yt.commonview.tablayout.LinePagerIndicator;
import com.yt.commonview.tablayout.MagicIndicator;
import com.yt.commonview.tablayout.ScaleTransitionPagerTitleView;
import com.yt.commonview.tablayout.SimplePagerTitleView;

import app.data.AppServices;
import com.yt.videodownloader.allvideodownloader.R;
import app.resources.StringResources;
import app.resources.ViewIds;
import app.download.pager.DownloadPagerAdapter;
import app.download.pager.ItemOperatorListener;
import app.download.ui.DownloadPresenter;
import app.downloader.DownloadStatus;
import com.yt.commonview.tablayout.MagicIndicatorBinder;
import com.yt.commonview.tablayout.NavigatorAdapter;
import com.yt.commonview.tablayout.PagerIndicator;
import com.yt.commonview.tablayout.PagerTitleView;
import app.threads.ExecutorHolder;
import app.util.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

public class DownloadedFragment extends BaseDownloadFragment implements ItemOperatorListener {
    /**
     * Static, so all instances share them; setupIndicator sets both from dimension resources
     * before the indicator reads them.
     */
    public static int indicatorHeight;
    public static int indicatorWidth;
    public boolean inSelectionMode;
    /**
     * The one list that is rebuilt in place and passed to the adapter both for all pages and for
     * each selected page.
     */
    public ArrayList<DownloadInfo> downloadedItems = new ArrayList<>();
    public DownloadNavListener selectionListener;
    public MagicIndicator downloadedIndicator;
    public ProgressBar progressBar;
    public boolean nightMode;
    public DownloadPagerAdapter pagerAdapter;
    public ViewPager.OnPageChangeListener pageChangeListener;
    public MyViewPager viewPager;
    /**
     * Array order fixes the tab positions, and its length sets the tab count.
     */
    public final int[] filterTitles = new int[]{
             StringResources.download_all, StringResources.download_flag_video, StringResources.download_flag_image, StringResources.download_flag_other
    };
    public static DownloadedFragment newInstance(String str,  boolean z) {
        // The source and nightMode values go into the argument bundle.
        DownloadedFragment baseDownloadFragment = new DownloadedFragment();

        Bundle bundle = new Bundle();
        bundle.putString("source",str);
        bundle.putBoolean("nightMode", z);
        baseDownloadFragment.setArguments(bundle);

        return baseDownloadFragment;
    }

    private void setProgressVisible(boolean z) {
        progressBar.setVisibility(z ? View.VISIBLE : View.GONE);
    }

    // Keeps only finished downloads that are not private.
    private void updateDownloadedList(List<DownloadInfo> list) {

        // Cleared before refilling, so an empty input leaves the adapter with an empty list.
        this.downloadedItems.clear();

        for (DownloadInfo downloadInfo : list) {

            // Only STATUS_SUCCESSFUL passes. Private downloads are then dropped as well.
            if (DownloadStatus.translateStatus(downloadInfo.getStatus()) == DownloadStatus.STATUS_SUCCESSFUL){
                if (!downloadInfo.getPrivacy()) {
                    this.downloadedItems.add(downloadInfo);
                }
            }
        }
        // The same ArrayList instance is handed over on every reload.
        pagerAdapter.setAllData(downloadedItems);
    }

    private void clearSearchFilter() {
        // When presenter is null, nothing is loaded and showDownloads is not reached from here.
        DownloadPresenter downloadPresenter = this.presenter;
        if (downloadPresenter != null) {
            downloadPresenter.loadDownloads("");
        }
    }

    public final void startSelection() {
        inSelectionMode = true;

        // With swiping and tab clicks off, the visible page cannot change while items are being
        // selected.
        viewPager.setCanScroll(false);
        setTabsClickable(false);
        DownloadNavListener listener = selectionListener;
        if (listener != null) {
            listener.onEditModeChanged(inSelectionMode);
        }
    }

    public final void endSelection() {
        inSelectionMode = false;

        viewPager.setCanScroll(true);
        setTabsClickable(true);
        DownloadNavListener listener = selectionListener;
        if (listener != null) {
            listener.onEditModeChanged(inSelectionMode);
        }
    }

    public final void readNightMode() {
        nightMode = AppServices.getInstance().getFileStore().isNightMode();
    }

    public final void findProgressBar() {
        progressBar = rootView.findViewById(ViewIds.progressbar);
    }

    public final void setupIndicator() {
        // Both sizes are read as pixel values.
        indicatorHeight = context.getResources().getDimensionPixelSize(R.dimen.indicator_height);
        indicatorWidth = context.getResources().getDimensionPixelSize(R.dimen.indicator_width);
        downloadedIndicator = rootView.findViewById(ViewIds.downloaded_indicator);

        CommonNavigator commonNavigator = new CommonNavigator(requireContext());
        commonNavigator.setScrollPivotX(0.8f);
        commonNavigator.setAdapter(new NavigatorAdapter() {
            @Override
            public int getCount() {
                return filterTitles.length;
            }

            @Override
            public PagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setStartInterpolator(new AccelerateInterpolator());
                linePagerIndicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
                linePagerIndicator.setMode(2);
                linePagerIndicator.setLineHeight(indicatorHeight);
                linePagerIndicator.setLineWidth(indicatorWidth);
                // The round radius equals the line height.
                linePagerIndicator.setRoundRadius(indicatorHeight);
                linePagerIndicator.setColors(ContextCompat.getColor(DownloadedFragment.this.context, R.color.yellow_500));
                return linePagerIndicator;
            }

            private void selectTab(final int position, View view) {
                // The clicked view is not used; only the tab position matters.
                viewPager.setCurrentItem(position);
            }

            @Override
            public PagerTitleView getTitleView(Context context, final int position) {
                ScaleTransitionPagerTitleView scaleTransitionPagerTitleView = new ScaleTransitionPagerTitleView(context);
                scaleTransitionPagerTitleView.setText(filterTitles[position]);
                scaleTransitionPagerTitleView.setTextSize(16.0f);


                // In night mode unselected titles use grey_300 and selected titles use white;
                // otherwise both states use color_text_title.
                scaleTransitionPagerTitleView.setNormalColor(ContextCompat.getColor(DownloadedFragment.this.context, nightMode?R.color.grey_300:R.color.color_text_title));
                scaleTransitionPagerTitleView.setSelectedColor(ContextCompat.getColor(DownloadedFragment.this.context,
                        nightMode?R.color.color_text_title_white:R.color.color_text_title));
                scaleTransitionPagerTitleView.setOnClickListener(view -> selectTab(position, view));

                return scaleTransitionPagerTitleView;
            }
        });
        downloadedIndicator.setNavigator(commonNavigator);
        // Marks the first tab as selected to match the pager's starting page.
        downloadedIndicator.onPageSelected(0);
        // Binding keeps the indicator in step with pager swipes, while tab clicks drive the pager
        // through selectTab.
        MagicIndicatorBinder.bind(downloadedIndicator, viewPager);
    }

    public final void setupViewPager() {
        viewPager = rootView.findViewById(ViewIds.downloaded_view_pager);
        pagerAdapter = new DownloadPagerAdapter(context, presenter);
        viewPager.setAdapter(pagerAdapter);
        // Item operations from the adapter are routed back to this fragment.
        pagerAdapter.setItemOperatorListener(this);
        pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                if (pagerAdapter != null) {
                    // Passes the whole filtered list along with the new page index on every page
                    // change.
                    pagerAdapter.setDataAt(downloadedItems, i);
                }
            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    public final void setTabsClickable(boolean z) {
        try {
            // If the indicator or its navigator is not set up, or a title view is not a
            // SimplePagerTitleView, the exception is swallowed and the remaining tabs keep their
            // state.
            CommonNavigator commonNavigator = (CommonNavigator) downloadedIndicator.getNavigator();
            int count = commonNavigator.getAdapter().getCount();
            for (int i = 0; i < count; i++) {
                ((SimplePagerTitleView) commonNavigator.getPagerTitleView(i)).setClickable(z);
            }
        } catch (Exception unused) {
        }
    }

    public void setSelectionListener(DownloadNavListener downloadNavListener) {
        selectionListener = downloadNavListener;
    }

    @Override
    public void showDownloads(List<DownloadInfo> list) {
        // The list is handed on through ThreadUtils.post2, so filtering and the adapter update run
        // when that posted work runs, not during this call.
        ThreadUtils.post2(() -> updateDownloadedList(list));
    }

    @Override
    public void initViews() {
        // Order matters: nightMode must be read before setupIndicator builds the titles, and the
        // pager must exist before the indicator binds to it and before reloadList fills the
        // adapter.
        readNightMode();
        findProgressBar();
        setupViewPager();
        setupIndicator();
        reloadList();
    }

    @Override
    public void showLoading(boolean z) {
        ThreadUtils.post2(() -> setProgressVisible(z));
    }

    @Override
    public boolean onBackPressed() {
        // The back press is consumed only when leaving selection mode; otherwise it is passed on.
        if (inSelectionMode) {
            pagerAdapter.setEditModeAll(false);
            endSelection();

            return true;
        }
        return false;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        // Inflated with attachToRoot false; the fragment framework attaches the returned view.
        rootView = inflater.inflate(R.layout.layout_downloaded_frament, container, false);
        return rootView;
    }

    @Override
    public void enterSelectionMode() {
        // Edit mode is switched on in the adapter before the pager and tabs are locked.
        pagerAdapter.setEditModeAll(true);
        startSelection();
    }

    @Override
    public boolean isRefreshDisabled() {
        // Always true, so startRefresh from onResume never starts a timer here.
        return true;
    }

    @Override
    public void onRefreshStop() {
    }

    @Override
    public void onDownloadProgress(int i) {
    }

    @Override
    public void onDownloadAdded(int i) {
    }

    @Override
    public void reloadList() {

        // Runs the presenter load on the ExecutorHolder executor, away from the calling thread;
        // the results come back through showDownloads.
        ExecutorHolder.getInstance().execute(() -> clearSearchFilter());

    }

}
