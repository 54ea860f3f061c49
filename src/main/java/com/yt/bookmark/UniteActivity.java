/*
 * Runs a two-tab screen, bookmarks at index 0 and history at index 1, in a view pager whose tab
 * strip is a MagicIndicator. onCreate calls initViews, which reads night mode and sizes, colors
 * the status bar, reads the starting tab from the intent, then builds the top bar, pager, tab
 * strip, bottom bar and search bar in that order. The pager adapter's setPrimaryItem keeps
 * currentFragment, bookmarkFragment and historyFragment pointing at the shown fragments, and most
 * handlers act through those fields. Bookmark edit mode is entered in toggleEditMode and left in
 * exitEditMode, which lock and unlock swiping and tab clicks together and reset the bottom bar and
 * toolbar icon. Search callbacks hide the bottom bar while searching and pass the query, with a
 * mode number, to the shown fragment.
 */
package com.yt.bookmark;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.yt.bookmark.view.IndexViewPager;
import com.yt.commonview.base.BaseStatusBarActivity;
import com.yt.commonview.searchbar.SearchbarView;
import com.yt.commonview.tablayout.CommonNavigator;
import com.yt.commonview.tablayout.ImageBgPagerIndicator;
import com.yt.commonview.tablayout.MagicIndicator;
import com.yt.commonview.tablayout.ScaleTransitionPagerTitleView;
import com.yt.commonview.tablayout.SimplePagerTitleView;

import androidx.fragment.app.FragmentPagerAdapter;

import app.bookmark.ui.BaseFragment;
import app.bookmark.ui.BookmarkFragment;
import app.bookmark.ui.HistoryFragment;
import com.yt.videodownloader.allvideodownloader.R;
import app.resources.ids.DrawableRes;
import app.resources.ids.ResourceIds;
import app.resources.ids.StringIds;
import app.ids.AppComponents;
import app.util.StatusBarHelper;
import app.util.ThreadUtils;
import com.yt.commonview.tablayout.MagicIndicatorBinder;
import com.yt.commonview.tablayout.NavigatorAdapter;
import com.yt.commonview.tablayout.PagerIndicator;
import com.yt.commonview.tablayout.PagerTitleView;

/**
 * Acts as the click listener for every toolbar and bottom-bar button, as the bookmark fragment's
 * callback for count, selection and deletion, and as the search bar's listener.
 */
public class UniteActivity extends BaseStatusBarActivity implements View.OnClickListener, BookmarkFragment.BookmarkCallback, SearchbarView.SearchbarListener {

    /**
     * Tab to open first, read from the "pageId" extra; its values follow the tabTitles order.
     */
    public int pageId;

    public TextView cancelButton;
    public TextView deleteTextView;
    public View dividerView;
    public RelativeLayout bookmarkBottom;
    public RelativeLayout editBar;
    public LinearLayout bottomContainer;
    public View bottomDivider;
    public TextView editButton;
    public TextView selectAllButton;
    public AppCompatImageView addFolderButton;
    public ImageView backButton;
    public ImageView deleteButton;
    public IndexViewPager viewPager;
    public TabPagerAdapter pagerAdapter;
    public MagicIndicator magicIndicator;
    public boolean nightMode;
    public SearchbarView searchBar;
    public BookmarkFragment bookmarkFragment;
    public HistoryFragment historyFragment;
    /**
     * Static sizes of the tab indicator, set in initResources and read when getIndicator builds
     * the indicator.
     */
    public static int lineWidth;
    public static int lineHeight;
    /**
     * Its length sets the tab count for both the tab strip and the pager adapter, and its order
     * must match the positions in getItem's switch.
     */
    public final int []tabTitles = {
            StringIds.tab_bookmarks, StringIds.tab_history
    };

    /**
     * Index of the shown tab, updated in onPageSelected; updateDeleteIcon and the search callbacks
     * test it for 0 to know whether the bookmarks tab is showing.
     */
    public int currentIndex = 0;

    @Override
    public int getLayoutId() {
        return R.layout.layout_unite;
    }

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK only for a non-Activity context, since Android needs it to start
     * an activity from outside an activity task. If no activity matches the intent, the exception
     * is swallowed and the call does nothing.
     */
    public static void launchPage(Context context, int pageId, boolean newTask) {
        try {
            Intent intent = new Intent(context, UniteActivity.class);
            if(!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("pageId", pageId);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        // All view setup happens here, after super.onCreate has had the chance to set the layout
        // from getLayoutId.
        initViews();
    }

    public final void initViews() {
        // Runs first because nightMode, set here, picks colors in every later step.
        initResources();

        initStatusBar();

        // Must come before the bar and pager setup, which all read pageId or currentIndex.
        readPageIdExtra();

        initTopBar();
        // The pager is built before the tab strip because the strip binds to viewPager and its tab
        // clicks call it.
        initViewPager();
        initNavigator();

        initBottomBar();
        initSearchBar();
    }

    public final void initResources() {
        // Night mode is read only here, so colors set up below keep the mode the screen opened
        // with.
        nightMode = AppComponents.getInstance().getWebSettings().isNightMode();
        lineWidth = mContext.getResources().getDimensionPixelSize(R.dimen.dp_20);
        lineHeight = mContext.getResources().getDimensionPixelSize(R.dimen.dp_45);
    }

    public final void initNavigator() {
        magicIndicator = (MagicIndicator) findViewById(ResourceIds.magic_indicator);
        CommonNavigator commonNavigator = new CommonNavigator(this);

        commonNavigator.setScrollPivotX(0.8f);
        commonNavigator.setAdapter(new NavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles.length;
            }

            @Override
            public PagerIndicator getIndicator(Context context) {
                ImageBgPagerIndicator indicator = new ImageBgPagerIndicator(context);
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
                indicator.setBackgroundImg(DrawableRes.icon_indicator_bg);
                indicator.setLineHeight(lineHeight);
                indicator.setLineWidth(lineWidth);
                return indicator;
            }

            @Override
            public PagerTitleView getTitleView(Context context, final int position) {
                ScaleTransitionPagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                // Each title is padded with two spaces on each side of the string resource, which
                // widens the tab label.
                simplePagerTitleView.setText("  " + mContext.getResources().getString(tabTitles[position]) + "  ");
                simplePagerTitleView.setTextSize(16);
                // Unselected titles change color with night mode; the selected color is the same
                // in both modes.
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(mContext, nightMode ? R.color.grey_300 : R.color.color_text_title));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(mContext, R.color.color_text_title));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only moves the pager; the pager's onPageSelected listener then updates
                        // the bars and icons. setTabsClickable turns these clicks off during edit
                        // mode.
                        viewPager.setCurrentItem(position);
                    }
                });
                return simplePagerTitleView;
            }
        }
        );
        magicIndicator.setNavigator(commonNavigator);
        // Puts the indicator on the launched tab before binding, so it starts in step with the
        // pager, which initViewPager already moved to pageId.
        magicIndicator.onPageSelected(pageId);
        MagicIndicatorBinder.bind(magicIndicator, viewPager);
    }

    public final void readPageIdExtra() {
        Intent intent = getIntent();
        if(intent != null) {
            // Without the extra both fields stay at 0, the bookmarks tab.
            currentIndex = pageId = intent.getIntExtra("pageId", 0);
        }
    }

    public final void initTopBar() {
        dividerView = findViewById(ResourceIds.unite_divider);
        backButton = findViewById(ResourceIds.toolbar_back);
        backButton.setOnClickListener(this);
        deleteButton = findViewById(ResourceIds.toolbar_delete);
        deleteButton.setOnClickListener(this);


        applyPageIndex(pageId);

        // Draws the toolbar icon in its non-edit form; the icon still depends on currentIndex,
        // which readPageIdExtra already set.
        updateDeleteIcon(false);
        dividerView.setBackgroundColor(ContextCompat.getColor(mContext, nightMode
                ? R.color.black_1d1d1d : R.color.gray_d6d6d6));
    }

    public final void initBottomBar() {
        bottomContainer = findViewById(ResourceIds.unite_bottom_container);
        bookmarkBottom = findViewById(ResourceIds.bookmark_bottom);
        bottomDivider = findViewById(ResourceIds.bottombar_divider);
        addFolderButton = findViewById(ResourceIds.toolbar_add_folder);
        editButton = findViewById(ResourceIds.bookmark_bottom_edit);
        editBar = findViewById(ResourceIds.bookmark_edit);
        selectAllButton = findViewById(ResourceIds.bookmark_edit_selected_all);
        deleteTextView = findViewById(ResourceIds.bookmark_edit_delete);
        cancelButton = findViewById(ResourceIds.bookmark_edit_cancel);
        addFolderButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
        deleteTextView.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Does nothing while bookmarkFragment is still null.
        updateEditTextColor();
        // Shows the bottom bar that fits the launched tab: visible for bookmarks, hidden for
        // history.
        setBottomBarMode(pageId);

        bottomDivider.setBackgroundColor(ContextCompat.getColor(mContext, nightMode ? R.color.black_1d1d1d : R.color.gray_d6d6d6));
        selectAllButton.setTextColor(ContextCompat.getColor(mContext, nightMode ? R.color.gray_888888 : R.color.dark_333333));
        deleteTextView.setTextColor(ContextCompat.getColor(mContext, nightMode ? R.color.gray_888888 : R.color.dark_333333));
        cancelButton.setTextColor(ContextCompat.getColor(mContext, nightMode ? R.color.gray_888888 : R.color.dark_333333));
    }

    public final void initViewPager() {
        viewPager = (IndexViewPager) findViewById(ResourceIds.unite_view_pager);

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());

        viewPager.setAdapter(pagerAdapter);
        // Opens the pager on the launched tab.
        viewPager.setCurrentItem(pageId);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // page selected
            @Override
            public void onPageSelected(int position) {
                applyPageIndex(position);
                // Runs before currentIndex is updated, but it takes the new position as its
                // argument, so it does not need the field.
                setBottomBarMode(position);
                currentIndex = position;
                // Switching tabs clears any search on the search bar.
                searchBar.reset();
                // Must come after currentIndex is set, since the icon choice reads it; a tab
                // switch always shows the non-edit icon.
                updateDeleteIcon(false);
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    public final void initStatusBar() {
        StatusBarHelper.setStatusBarColor(this,
                ContextCompat.getColor(this, nightMode
                        ? R.color.public_night_mode_content : R.color.statusbar_toolbar_color));
    }



    /**
     * Has an empty body, so the calls from initTopBar and onPageSelected have no effect.
     */
    public final void applyPageIndex(int index) {

    }

    /**
     * The search bar gets the first chance to consume back. On the bookmarks tab back leaves edit
     * mode if active, else refreshes the list when it has bookmarks, and closes the screen only
     * when it has none. On any other tab, or while no fragment is current yet, it closes the
     * screen. With no adapter, or a bookmark fragment not yet held in the field, back does
     * nothing.
     */
    @Override
    public void onBackPressed() {
        if(searchBar.handleBackPress()) {
            return;
        }
        TabPagerAdapter adapter = this.pagerAdapter;
        if(adapter != null) {
            BaseFragment fragment = adapter.getCurrentFragment();
            if(fragment instanceof BookmarkFragment) {
                BookmarkFragment bookmarkFragment = this.bookmarkFragment;
                if(bookmarkFragment != null) {
                    if (bookmarkFragment.isEditMode()) {
                        exitEditMode();
                    } else {
                        if (bookmarkFragment.getBookmarkCount() > 0) {
                            bookmarkFragment.refresh();
                        } else {
                            finish();
                        }
                    }
                }
            } else {
                finish();
            }
        }
    }

    /**
     * With count 3 the edit button takes the normal text color and becomes clickable; with count 0
     * it turns grey and stops reacting to clicks.
     */
    @Override
    public void onCountChanged(int count) {
        editButton.setTextColor(ContextCompat.getColor(mContext, count > 0 ? (nightMode
                ? R.color.gray_888888 : R.color.dark_333333) : R.color.gray_999999));
        editButton.setClickable(count > 0);
    }

    @Override
    public void onSelectionChanged(int selectionCount, boolean selectedAll) {
        String template = getResources().getString(StringIds.edit_delete);
        // Fills the count into the delete label template; a selection of 2 yields the template
        // with 2 in it.
        deleteTextView.setText(String.format(template, selectionCount));
        // An empty selection greys out and disables delete, so deleteSelectedItems cannot be
        // reached with nothing chosen.
        if (selectionCount == 0){
            deleteTextView.setClickable(false);
            deleteTextView.setTextColor(ContextCompat.getColor(this, R.color.gray_999999));
        } else {
            deleteTextView.setClickable(true);
            deleteTextView.setTextColor(ContextCompat.getColor(this,
                    nightMode ? R.color.gray_888888 : R.color.dark_333333));

        }
        updateSelectAllIcon(selectedAll);
    }

    @Override
    public void onDeleted() {
        // After a deletion the whole screen leaves edit mode, not only the fragment.
        exitEditMode();
    }

    @Override
    public void onSearchStateChanged(boolean searching) {
        // Starting a search leaves bookmark edit mode, but only on the bookmarks tab; the bottom
        // bar hides on either tab.
        if (searching) {
            if (currentIndex == 0) {
                BookmarkFragment fragment = bookmarkFragment;
                if (fragment != null && fragment.isEditMode()) {
                    exitEditMode();
                }
            }
            bottomContainer.setVisibility(View.GONE);
        } else {
            // The page goes back to its full list, which an empty search left blank.
            onSearchTextChanged("");
            // show the bottom bar again shortly after the search ends
            ThreadUtils.postDelayed2(new Runnable() {
                @Override
                public void run() {
                    // currentIndex is read when the delayed task runs, so a switch to history
                    // within those 60 ms keeps the bar hidden, as setBottomBarMode wants for that
                    // tab.
                    if (currentIndex == 0) {
                        bottomContainer.setVisibility(View.VISIBLE);
                    }
                }
            }, 60L);
        }
    }


    @Override
    public void onClick(View v) {
        // Back and the toolbar action button work even before a bookmark fragment exists; every
        // button after the null check needs one.
        if(v == backButton) {
            finish();
        } else if (v == deleteButton) {
            handleDeleteAction();
        }
        if(bookmarkFragment == null) {
            return ;
        }
        if (editButton == v){
            toggleEditMode();
        } else if (addFolderButton == v){
            bookmarkFragment.showAddFolderDialog();
        } else if (deleteTextView == v){
            bookmarkFragment.deleteSelectedItems();
        } else if (cancelButton == v){
            exitEditMode();
        } else if (selectAllButton == v){
            bookmarkFragment.toggleSelectAll();
        }
    }

    /**
     * Toggles bookmark edit mode. Entering calls enterEditMode before setBottomBarMode(0), so that
     * call sees edit mode and shows the edit bar with a disabled delete at count 0. Swiping and
     * tab clicks are then turned off, keeping the user on the bookmarks tab until exitEditMode
     * turns them back on.
     */
    public final void toggleEditMode (){
        if(bookmarkFragment == null) {
            return ;
        }
        if (bookmarkFragment.isEditMode()) {
            exitEditMode();
        } else {
            bookmarkFragment.enterEditMode();
            setBottomBarMode(0);
            viewPager.setScanScroll(false);
            setTabsClickable(false);

            updateDeleteIcon(true);
        }
    }

    /**
     * Works out a search mode for the shown fragment: 1 when the search bar is not searching, 0
     * when searching with text such as "abc", and 2 when searching with empty text. Nothing is
     * sent while the adapter or current fragment is missing.
     */
    @Override
    public void onSearchTextChanged(String searchText) {
        TabPagerAdapter adapter = this.pagerAdapter;
        if(adapter != null) {
            BaseFragment fragment = adapter.getCurrentFragment();
            if(fragment != null) {
                int searchMode = 1;
                if(searchBar.isSearching()) {
                    if(!TextUtils.isEmpty(searchText)) {
                        searchMode = 0;
                    } else {
                        searchMode = 2;
                    }
                }
                fragment.onSearchChanged(searchText, searchMode);
            }
        }
    }

    /**
     * Inner adapter that writes the activity's fragment fields as pages are built and shown.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {

        /**
         * Fragments already built, keyed by position, so getItem returns the same instance for a
         * position rather than building a new one.
         */
        public SparseArray<BaseFragment> fragmentCache = new SparseArray<>(4);

        /**
         * Stays null until the pager first calls setPrimaryItem; callers check for that.
         */
        public BaseFragment currentFragment;

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        // page count
        @Override
        public int getCount() {
            return tabTitles.length;
        }

        // receives the fragment of the page now shown
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Called for every page the pager shows. This keeps currentFragment and the typed
            // references in step with the shown page, and re-attaches the listener to a bookmark
            // fragment the fragment manager may have restored without going through getItem.
            currentFragment = (BaseFragment)object;
            if(currentFragment instanceof BookmarkFragment) {
                bookmarkFragment = (BookmarkFragment)currentFragment;
                bookmarkFragment.setListener(UniteActivity.this);
            } else if(currentFragment instanceof HistoryFragment) {
                historyFragment = (HistoryFragment)currentFragment;
            }
            // The base adapter still needs this call for its own handling of the shown fragment.
            super.setPrimaryItem(container, position, object);
        }

        // creates the fragment of a page
        @Override
        public Fragment getItem(int position) {
            // Only positions 0 and 1 have a case, matching the two entries in tabTitles.
            BaseFragment fragment = fragmentCache.get(position);
            if(fragment == null) {
                switch (position) {
                    case 0:
                        bookmarkFragment = BookmarkFragment.newInstance(nightMode);
                        // Only the bookmark fragment gets this activity as its listener; the
                        // history fragment gets none.
                        bookmarkFragment.setListener(UniteActivity.this);
                        fragment = bookmarkFragment;
                        fragmentCache.put(0, bookmarkFragment);
                        break;
                    case 1: {
                        historyFragment = HistoryFragment.newInstance(nightMode);
                        fragment = historyFragment;
                        fragmentCache.put(1, historyFragment);
                    }
                    break;
                }
            }
            return fragment;
        }

        /**
         * Can be null before the first page is shown, which onBackPressed, onSearchTextChanged and
         * handleDeleteAction all allow for.
         */
        public BaseFragment getCurrentFragment() {
            return currentFragment;
        }


    }

    public final void initSearchBar() {
        // Set up last; the page-change listener and onBackPressed use searchBar, and neither runs
        // before initViews has finished.
        searchBar = findViewById(ResourceIds.search_bar);
        searchBar.setNightMode(nightMode);
        searchBar.setOnSearchBarListener(this);
    }

    /**
     * The same toolbar button means different things per tab: on bookmarks it toggles edit mode,
     * on history it asks the fragment to show its search dialog. With no current fragment it does
     * nothing.
     */
    public final void handleDeleteAction() {
        if(pagerAdapter == null) {
            return ;
        }
        BaseFragment fragment = pagerAdapter.getCurrentFragment();
        if (fragment instanceof BookmarkFragment){
            toggleEditMode();
        } else if (fragment instanceof HistoryFragment){
            fragment.showSearchDialog();
        }
    }

    /**
     * Greys the edit button when the bookmark list is empty; skipped while no bookmark fragment
     * exists.
     */
    public final void updateEditTextColor(){
        if (bookmarkFragment != null){
            editButton.setTextColor(
                    ContextCompat.getColor(mContext, bookmarkFragment.isEmpty() ? R.color.gray_999999
                            : (nightMode ? R.color.gray_888888 : R.color.dark_333333)));
        }
    }

    /**
     * The icon depends on both the tab and edit mode, the tint on edit mode only. On the history
     * tab outside edit mode, for example, it shows icon_delete with the normal tint.
     */
    public final void updateDeleteIcon(boolean editMode) {
        int resId;
        int tintId;
        if(currentIndex == 0) {
            if(editMode) {
                resId = R.mipmap.icon_edit_enable;
            } else {
                resId = R.mipmap.icon_edit_normal;
            }
        } else {
            if(editMode) {
                resId = DrawableRes.ic_delete_blue;
            } else {
                resId = R.mipmap.icon_delete;
            }
        }

        if(editMode) {
            tintId = R.color.color_button_background;
        } else {
            tintId = R.color.color_icon_tint_normal;
        }
        deleteButton.setImageResource(resId);
        deleteButton.setImageTintList(ContextCompat.getColorStateList(mContext, tintId));
    }

    public final void setBottomBarMode(int pageIndex) {
        // The bookmarks tab always shows the container and add-folder button; if the fragment does
        // not exist yet, the inner bars keep whatever visibility they had.
        if (pageIndex == 0){
            bottomContainer.setVisibility(View.VISIBLE);
            addFolderButton.setVisibility(View.VISIBLE);
            if (bookmarkFragment == null) {
                return;
            }
            if (bookmarkFragment.isEditMode()){
                editBar.setVisibility(View.VISIBLE);
                bottomDivider.setVisibility(View.VISIBLE);
                bookmarkBottom.setVisibility(View.GONE);

                // A freshly shown edit bar starts with no selection, so the delete label is reset
                // to count 0 and disabled until onSelectionChanged reports a choice.
                String template = getResources().getString(StringIds.edit_delete);
                deleteTextView.setText(String.format(template, 0));
                deleteTextView.setClickable(false);
                deleteTextView.setTextColor(ContextCompat.getColor(this, R.color.gray_999999));
            } else {
                editBar.setVisibility(View.GONE);
                bookmarkBottom.setVisibility(View.VISIBLE);
                bottomDivider.setVisibility(View.GONE);
            }
        } else {
            // Any tab other than bookmarks hides the whole bottom area, including the edit bar.
            addFolderButton.setVisibility(View.GONE);
            bottomContainer.setVisibility(View.GONE);
            bookmarkBottom.setVisibility(View.GONE);
            editBar.setVisibility(View.GONE);
        }
    }

    /**
     * Undoes what toggleEditMode set up, and does nothing unless both the fragment and the pager
     * exist. The fragment leaves edit mode before setBottomBarMode(0), so that call shows the
     * normal bar instead of the edit bar.
     */
    public final void exitEditMode (){
        if (bookmarkFragment == null || viewPager == null) {
            return;
        }
        viewPager.setScanScroll(true);
        setTabsClickable(true);
        bookmarkFragment.exitEditMode();
        updateSelectAllIcon(false);
        setBottomBarMode(0);

        updateDeleteIcon(false);
    }

    public final void updateSelectAllIcon(boolean selectAll) {
        int resId;
        if (selectAll){
            resId = R.mipmap.icon_edit_selected;
        } else {
            resId = R.mipmap.icon_edit_unselected;
        }
        // setCompoundDrawables draws a drawable at its own bounds, so the bounds are set to its
        // minimum size first; without them the icon would have no area to draw in.
        Drawable img = ContextCompat.getDrawable(mContext, resId);
        img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        selectAllButton.setCompoundDrawables(img, null, null, null);
    }

    /**
     * Casts the navigator and each title view; any exception, such as a failed cast or a missing
     * navigator, ends the loop silently and leaves the remaining tabs as they were.
     */
    public final void setTabsClickable(boolean clickEnable){
        try {
            CommonNavigator navigator = (CommonNavigator) magicIndicator.getNavigator();
            int count = navigator.getAdapter().getCount();
            SimplePagerTitleView view;
            for (int i = 0; i < count; i ++){
                view = (SimplePagerTitleView) navigator.getPagerTitleView(i);
                view.setClickable(clickEnable);
            }
        } catch (Exception e){
        }
    }

}
