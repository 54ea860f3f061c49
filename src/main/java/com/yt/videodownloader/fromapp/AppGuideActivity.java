/*
 * Shows a screen that teaches how to fetch videos from four social sites, with a top row of
 * site-icon tabs over a ViewPager holding one AppPagerView per site. onCreate binds the views,
 * gives the pager a GuidePagerAdapter and links the tabs to it, then rebuilds the tabs as icon
 * tabs. That order matters because the later steps read the fields bindViews assigns. The order of
 * websiteIcons fixes both the page count and each page's position, and that position is handed to
 * AppPagerView as its platform index. NavbarAppView opens this screen through start.
 */
package com.yt.videodownloader.fromapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.yt.commonview.base.BaseActivity;
import com.yt.videodownloader.allvideodownloader.R;

import java.util.HashMap;

public class AppGuideActivity extends BaseActivity {
    public View backButton;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public GuidePagerAdapter pagerAdapter;
    /**
     * The order must match AppGuideView's switch: position 0 Facebook, 1 Instagram, 2 X, 3 TikTok.
     * The length is also the adapter's page count.
     */
    public int[] websiteIcons = {R.mipmap.facebook, R.mipmap.instagram, R.mipmap.xtwitter, R.mipmap.tiktok};

    public static void start(Context context) {
        try {
            Intent intent = new Intent(context, AppGuideActivity.class);
            // A context that is not an Activity has no task to launch into, so NEW_TASK is added;
            // any launch failure is only printed, and the caller is unaffected.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_app_guide;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindViews();
        setupViewPager();
        setupTabs();
    }

    public final void setupViewPager() {
        pagerAdapter = new GuidePagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    public final void setupTabs() {
        // setupWithViewPager already made one tab per page; these are dropped and rebuilt with a
        // custom icon view in websiteIcons order, so tab i still matches page i.
        tabLayout.removeAllTabs(); // Clear existing tabs
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.yellow_500));
        // Add a tab for each website icon
        for (int iconRes : websiteIcons) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setCustomView(R.layout.item_tab_app_view); // Custom layout for tab
            tabLayout.addTab(tab);

            // Set icon for the tab
            View tabView = tab.getCustomView();
            if (tabView != null) {
                AppCompatImageView iconView = tabView.findViewById(R.id.iv_app_website);
                iconView.setImageResource(iconRes);
            }
        }
    }

    public final void bindViews() {
        backButton = findViewById(R.id.app_guide_back);
        tabLayout = findViewById(R.id.app_guide_indicator);
        viewPager = findViewById(R.id.app_guide_view_pager);
        backButton.setOnClickListener(this::onBackClicked);
    }

    private void onBackClicked(View view) {
        finish();
    }

    public class GuidePagerAdapter extends PagerAdapter {
        public Context context;
        public HashMap<Integer, AppPagerView> pageViews = new HashMap<>();

        public GuidePagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return websiteIcons.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages are cached by position and reused, so a page keeps its inner tab selection
            // after being destroyed and instantiated again.
            AppPagerView pagerView = pageViews.get(position);
            if (pagerView == null) {
                pagerView = new AppPagerView(context, position);
                pageViews.put(position, pagerView);
            }
            // A cached view may still be attached to an earlier container, and a View can have
            // only one parent, so it is detached first.
            ViewGroup parent = (ViewGroup) pagerView.getParent();
            if (parent != null) {
                parent.removeView(pagerView);
            }
            container.addView(pagerView);
            return pagerView;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as removed on a data change and call
            // instantiateItem again, which returns the cached view.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
