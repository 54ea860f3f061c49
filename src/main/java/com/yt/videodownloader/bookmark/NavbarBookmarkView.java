/*
 * Hosts bookmark-related pages in a tabbed ViewPager with a search bar, and forwards user actions
 * to the current page as a TabView. Child views are looked up only in onFinishInflate, so the
 * layout must be inflated from XML before the other methods are used. currentTab follows page
 * selection and sets the folder icon image. It also decides which page receives search text and
 * folder-icon clicks, while the VIP icon opens the subscription page.
 */
package com.yt.videodownloader.bookmark;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.yt.commonview.searchbar.SearchbarView;
import com.yt.videodownloader.allvideodownloader.R;

import app.tabs.HistoryTabsAdapter;
import app.tabs.TabView;
import app.subscription.SubscriptionHelper;

public class NavbarBookmarkView extends ConstraintLayout implements SearchbarView.SearchbarListener, View.OnClickListener {

    public TabLayout tabLayout;

    public AppCompatImageView folderIcon;

    public SearchbarView searchBar;

    public ViewPager viewPager;

    public AppCompatImageView vipIcon;

    /**
     * Index of the selected page, updated in onPageSelected; it starts at 0 to match the pager's
     * initial page.
     */
    public int currentTab = 0;

    public HistoryTabsAdapter pagerAdapter;

    public Context context;

    public NavbarBookmarkView(Context context) {
        this(context, null);
    }

    public NavbarBookmarkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavbarBookmarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Calls onShow on the page at position so it can reload. Nothing happens if the adapter is not
     * built yet or returns no view for that index.
     */
    public final void notifyPage(int position) {
        if (pagerAdapter != null) {
            TabView tabView = pagerAdapter.getTabView(position);
            if (tabView != null) {
                tabView.onShow();
            }
        }
    }

    public final void bindListeners() {
        this.folderIcon.setOnClickListener(this);
        this.vipIcon.setOnClickListener(this);
        this.searchBar.setOnSearchBarListener(this);
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int value) {
            }

            @Override
            public void onPageSelected(int position) {
                // The new index is stored before updateFolderIcon reads it.
                NavbarBookmarkView.this.currentTab = position;
                NavbarBookmarkView.this.updateFolderIcon();
            }
        });
    }

    public final void initViews() {
        this.tabLayout = findViewById(R.id.bookmark_tab_layout);
        this.folderIcon = findViewById(R.id.iv_bookmark_folder);
        this.searchBar = findViewById(R.id.bookmark_search_bar);
        this.viewPager = findViewById(R.id.bookmark_view_pager);
        this.vipIcon = findViewById(R.id.iv_bookmark_vip);
        pagerAdapter = new HistoryTabsAdapter(context);
        this.viewPager.setAdapter(pagerAdapter);
        this.tabLayout.setupWithViewPager(this.viewPager);
    }

    public void notifyFirstPage() {
        notifyPage(0);
    }

    public void notifySecondPage() {
        notifyPage(1);
    }

    public final void updateFolderIcon() {
        // Page 0 shows the add-folder icon and every other page shows the delete icon.
        this.folderIcon.setImageResource(currentTab == 0 ? R.mipmap.ic_add_folder : R.mipmap.ic_delete);
    }

    @Override
    public void onClick(View view) {
        // The folder icon calls onHide on the current page; on HistoryView that opens the folder
        // picker dialog.
        if (view == this.folderIcon && pagerAdapter != null) {
            TabView tabView = pagerAdapter.getTabView(currentTab);
            if (tabView != null) {
                tabView.onHide();
            }
        }else if (view == vipIcon){
            SubscriptionHelper.openSubscriptionPage(context);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        bindListeners();
    }

    @Override
    public void onSearchStateChanged(boolean show) {
        // The page goes back to its full list, which an empty search left blank.
        if (!show) {
            // Once search closes, the empty string goes through the same mapping as typed text.
            onSearchTextChanged("");
        }
    }

    @Override
    public void onSearchTextChanged(String newText) {
        if (pagerAdapter != null) {
            TabView tabView = pagerAdapter.getTabView(currentTab);
            if (tabView != null) {
                // Maps the search state to loadUrl's viewType: searching with text gives 0,
                // searching with empty text gives 2, and not searching gives 1. Typing "a" while
                // searching calls loadUrl("a", 0).
                tabView.loadUrl(newText, searchBar.isSearching() ? (!TextUtils.isEmpty(newText) ? 0 : 2) : 1);
            }
        }
    }
}
