/*
 * Shows the downloading and downloaded lists as two fragment pages under a tab bar, with an icon
 * that opens the subscription page. The inner pager adapter creates each fragment once, keeps it
 * both in a cache and in a field, and attaches this view as its listener. Those fields let
 * refreshDownloading and refreshDownloaded reach the live fragments. The views and the adapter are
 * set up in onFinishInflate, and the constructor requires the context to be a FragmentActivity.
 */
package com.yt.videodownloader.download;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.yt.videodownloader.allvideodownloader.R;

import androidx.fragment.app.FragmentStatePagerAdapter;

import app.download.downloaded.DownloadNavListener;
import app.download.downloaded.DownloadPage;
import app.download.downloaded.DownloadedFragment;
import app.download.downloaded.DownloadingFragment;
import app.data.AppServices;
import app.subscription.SubscriptionHelper;

public class NavbarDownloadView extends ConstraintLayout implements DownloadNavListener, View.OnClickListener {

    public TabLayout tabLayout;

    public ViewPager viewPager;

    public DownloadPagerAdapter pagerAdapter;

    public FragmentActivity activity;

    /**
     * The order defines the page order: index 0 is the downloading page and index 1 the downloaded
     * page, matching the switch in getItem.
     */
    public final int[] tabTitles = new int[]{
            R.string.downloading,
            R.string.downloaded,
    };

    /**
     * Set when the fragment is created or restored, and null until then.
     */
    public DownloadingFragment downloadingFragment;

    public DownloadedFragment downloadedFragment;

    public boolean isVip;

    public AppCompatImageView vipIcon;

    public NavbarDownloadView(Context context) {
        this(context, null);
    }

    public NavbarDownloadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavbarDownloadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The cast throws ClassCastException if the view is built with a context that is not a
        // FragmentActivity. The activity supplies the fragment manager and the title strings.
        activity = (FragmentActivity) context;
        // Read once here and passed to both fragments when they are created.
        isVip = AppServices.getInstance().getAnalyticsStore().isSubscribed();
    }

    public final void initViews() {
        tabLayout = findViewById(R.id.download_tab_layout);
        viewPager = findViewById(R.id.download_view_pager);
        vipIcon = findViewById(R.id.iv_download_vip);
        // The activity's support fragment manager owns the page fragments, so they follow the
        // activity's lifecycle rather than this view's.
        pagerAdapter = new DownloadPagerAdapter(activity.getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        bindListeners();
    }

    public final void bindListeners() {
        vipIcon.setOnClickListener(this);
    }

    @Override
    public void onEditModeChanged(boolean isVisible) {
    }

    public void refreshDownloading() {
        // Does nothing until the pager has created or restored the downloading fragment.
        if (downloadingFragment != null) {
            downloadingFragment.reloadList();
        }
    }

    public void refreshDownloaded() {
        // Does nothing until the downloaded fragment exists.
        if (downloadedFragment != null) {
            downloadedFragment.reloadList();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == vipIcon) {
            SubscriptionHelper.openSubscriptionPage(activity);
        }
    }

    public class DownloadPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Keyed by page index. getItem returns a cached fragment instead of building a new one,
         * but on a cache hit it does not reassign the fields.
         */
        public SparseArray<DownloadPage> fragmentCache = new SparseArray<>(4);

        public DownloadPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return activity.getResources().getString(tabTitles[position]);
        }

        @Override
        public Fragment getItem(int position) {
            DownloadPage tab = fragmentCache.get(position);
            if (tab == null) {
                // Positions other than 0 and 1 leave tab null and return null; getCount limits
                // positions to the two titles.
                switch (position) {
                    case 0:
                        downloadingFragment = DownloadingFragment.newInstance("", isVip);
                        downloadingFragment.setEditModeListener(NavbarDownloadView.this);
                        tab = downloadingFragment;
                        fragmentCache.put(0, downloadingFragment);

                        break;
                    case 1:
                        downloadedFragment = DownloadedFragment.newInstance("",isVip);
                        downloadedFragment.setSelectionListener(NavbarDownloadView.this);
                        tab = downloadedFragment;
                        fragmentCache.put(1, downloadedFragment);

                        break;
                }
            }
            return tab;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After a state restore, FragmentStatePagerAdapter can hand back a restored fragment
            // without calling getItem. The fields, listeners and cache are therefore set again
            // here for whichever fragment comes back.
            Object item = super.instantiateItem(container, position);
            if (item instanceof DownloadingFragment) {
                downloadingFragment = (DownloadingFragment) item;
                downloadingFragment.setEditModeListener(NavbarDownloadView.this);
                fragmentCache.put(position, downloadingFragment);
            } else if (item instanceof DownloadedFragment) {
                downloadedFragment = (DownloadedFragment) item;
                downloadedFragment.setSelectionListener(NavbarDownloadView.this);
                fragmentCache.put(position, downloadedFragment);
            }
            return item;
        }

        @Override
        public int getItemPosition(Object object) {
            // -2 is PagerAdapter.POSITION_NONE, so each notifyDataSetChanged treats every page as
            // removed and instantiates it again.
            return -2;
        }
    }
}
