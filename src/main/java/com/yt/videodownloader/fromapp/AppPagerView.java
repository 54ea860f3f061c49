/*
 * Holds the guide for one site as an inner pager with two tabs, copy link and share, each page
 * being an AppGuideView. The constructor inflates the layout into itself, finds the tab row and
 * pager, and calls setupPager before setupTabs. The pager first gets its adapter and is linked to
 * the tab row; the linked tabs are then replaced by custom icon-and-title tabs whose colors follow
 * selection. Tab position doubles as the share mode passed to AppGuideView, so the order of
 * tabTitles decides which page shows which steps.
 */
package com.yt.videodownloader.fromapp;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.yt.videodownloader.allvideodownloader.R;

import java.util.HashMap;

public class AppPagerView extends FrameLayout {
    /**
     * Index 0 is the copy-link tab and must stay first, because AppGuideView treats mode 0 as copy
     * link; the length sets the page count.
     */
    public int[] tabTitles = new int[]{R.string.from_app_copy_link, R.string.from_app_share};
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public GuideTabPagerAdapter pagerAdapter;
    public Context context;
    /**
     * The site index comes from AppGuideActivity's page position and is passed on unchanged as
     * each guide page's guideIndex.
     */
    public int platform;

    public AppPagerView(Context context, int platform) {
        this(context, null, platform);
    }

    public AppPagerView(Context context, AttributeSet attrs, int platform) {
        this(context, attrs, 0, platform);
    }

    public AppPagerView(Context context, AttributeSet attrs, int defStyleAttr, int platform) {
        super(context, attrs, defStyleAttr);
        this.platform = platform;
        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_app_pager_view, this);

        tabLayout = findViewById(R.id.guide_tab_layout);
        viewPager = findViewById(R.id.guide_view_pager);

        setupPager();
        setupTabs();
    }

    public final void setupPager() {
        pagerAdapter = new GuideTabPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    public final void setupTabs() {
        tabLayout.removeAllTabs(); // Clear existing tabs

        // Add tabs for each section of the guide
        for (int i = 0; i < tabTitles.length; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setCustomView(R.layout.item_tab_app_title_view);
            tabLayout.addTab(tab);

            // Set tab content
            View tabView = tab.getCustomView();
            if (tabView != null) {
                AppCompatImageView icon = tabView.findViewById(R.id.iv_tab);
                AppCompatTextView title = tabView.findViewById(R.id.tv_tab);
                title.setText(tabTitles[i]);

                // Starting colors are set here, with the first tab styled as selected. The
                // listener below is registered after the tabs exist, so only later selection
                // changes reach it.
                if(i == 0) {
                    icon.setImageResource(R.mipmap.ic_copy_white);
                    title.setTextColor(ContextCompat.getColor(context, R.color.white));
                } else {
                    icon.setImageResource(R.mipmap.ic_share_grey);
                    title.setTextColor(ContextCompat.getColor(context, R.color.gray_666666));
                }
            }
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View tabView = tab.getCustomView();
                if (tabView != null) {
                    ImageView icon = tabView.findViewById(R.id.iv_tab);
                    TextView title = tabView.findViewById(R.id.tv_tab);
                    // The tint overrides the drawable's own color, so a selected tab's icon turns
                    // white whichever of the two icons it shows.
                    icon.setImageTintList(ColorStateList.valueOf(Color.WHITE));
                    title.setTextColor(ContextCompat.getColor(context, R.color.white));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View tabView = tab.getCustomView();
                if (tabView != null) {
                    ImageView icon = tabView.findViewById(R.id.iv_tab);
                    TextView title = tabView.findViewById(R.id.tv_tab);
                    // An unselected icon is tinted the same grey as its title.
                    icon.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.gray_666666)));
                    title.setTextColor(ContextCompat.getColor(context, R.color.gray_666666));
                }
            }
        });
    }

    public class GuideTabPagerAdapter extends PagerAdapter {
        public HashMap<Integer, AppGuideView> pageViews = new HashMap<>();

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Views are cached by position, so each mode's page is built once and reused.
            AppGuideView pageView = pageViews.get(position);
            if (pageView == null) {
                // The argument order matters: platform becomes guideIndex and position becomes
                // shareMode.
                pageView = new AppGuideView(context, platform, position);
                pageViews.put(position, pageView);
            }
            // Detaching from any earlier parent avoids adding a view that already has one, which
            // ViewGroup rejects.
            ViewGroup parent = (ViewGroup) pageView.getParent();
            if (parent != null) {
                parent.removeView(pageView);
            }
            container.addView(pageView);
            return pageView;
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page is treated as removed on a data change, which forces instantiateItem, and
            // that method hands back the cached view.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
