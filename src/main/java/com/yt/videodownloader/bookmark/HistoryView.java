/*
 * Shows saved bookmarks in an expandable list and switches to a flat search result list while
 * searching. BookmarkManager supplies all data: LoadBookmarksTask reloads the visible bookmarks
 * into the expandable adapter, and setData fills the search adapter from a query result. Both
 * write the shared bookmarks field, which openSearchResult indexes into. The hosting navbar drives
 * the view through the TabView methods, and loadUrl picks between the full list, an empty search
 * and a query. Taps open a bookmark in the browser, and long presses on child rows show a menu to
 * delete, copy or share it.
 */
package com.yt.videodownloader.bookmark;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yt.browser.core.db.Bookmark;
import com.yt.videodownloader.allvideodownloader.R;

import app.main.bookmark.adapter.BookmarkExpandableAdapter;
import app.main.bookmark.adapter.SearchResultAdapter;
import f.m.animation.AnimationCallback;
import f.m.animation.AnimationHelper;
import app.bookmark.data.BookmarkManager;
import app.events.BusEvent;
import app.events.EventBus;
import app.util.BrowserLauncher;
import app.util.ShareUtils;
import app.util.ThreadUtils;
import app.tabs.TabView;
import app.data.AppServices;
import app.main.widget.dialog.FolderPickerDialog;
import app.resource.popup.BookmarkMenuPopup;

import java.util.ArrayList;
import java.util.List;

public class HistoryView extends FrameLayout implements TabView, BookmarkExpandableAdapter.BookmarkExpandableListener, SearchResultAdapter.OnSearchItemListener, FolderPickerDialog.FolderPickerListener {
    public View emptyView;
    public Context context;
    public ExpandableListView expandableListView;
    public BookmarkExpandableAdapter expandableAdapter;
    public RecyclerView searchResultsView;
    public SearchResultAdapter searchAdapter;
    public boolean isVip;
    public BookmarkManager bookmarkManager;
    /**
     * Holds whichever mode loaded last: after LoadBookmarksTask it is the list returned by
     * getVisibleBookmarks, and after setData it holds the search results that openSearchResult
     * indexes into.
     */
    public ArrayList<Bookmark> bookmarks = new ArrayList<>();
    public LayoutAnimationController layoutAnimation;

    @Override
    public void onHide() {
        // Folder-icon taps in the navbar arrive here through onHide, and the dialog reports back
        // through this view's FolderPickerListener side.
        FolderPickerDialog dialog = new FolderPickerDialog(context,isVip);
        dialog.setListener(this);
        dialog.show();
    }

    @Override
    public void onShow() {
        // The list is rebuilt from BookmarkManager each time the page is shown, so changes made
        // elsewhere appear.
        ThreadUtils.post2(new LoadBookmarksTask());
    }

    @Override
    public void onPageShown() {

    }

    @Override
    public void onPageScrolled(View view, int positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void clearAll() {
        // Deletion waits until the fade from opacity 1 to 0 finishes. An exception during deletion
        // is swallowed, and the reload that follows is then skipped.
        Animation animation = AnimationHelper.fadeThen(1, 0, new AnimationCallback() {
            @Override
            public void onFinished() {
                try {
                    // Only the bookmarks returned by getVisibleBookmarks are deleted; the posted
                    // reload then refreshes the list and the empty view.
                    for (Bookmark bookmark : bookmarkManager.getVisibleBookmarks()) {
                        bookmarkManager.deleteBookmark(bookmark);
                    }
                    ThreadUtils.post2(new LoadBookmarksTask());
                } catch (Exception ignored) {
                }
            }
        });
        expandableListView.startAnimation(animation);
    }

    @Override
    public void loadUrl(String url, int viewType) {
        // viewType comes from NavbarBookmarkView: 2 means searching with empty text, so the search
        // list is shown blank; 1 means not searching, so the full list comes back. Any other value
        // runs a query, so searching for "news" calls searchBookmarks("news", false).
        if (viewType == 2) {
            searchResultsView.setVisibility(View.VISIBLE);
            expandableListView.setVisibility(View.GONE);
            setData(null);
        } else if (viewType == 1) {
            searchResultsView.setVisibility(View.GONE);
            expandableListView.setVisibility(View.VISIBLE);
            ThreadUtils.post2(new LoadBookmarksTask());
        } else {
            // Only the search list's contents change here; it relies on the visibility already set
            // by the viewType 2 branch.
            List<Bookmark> data = bookmarkManager.searchBookmarks(url, false);
            setData(data);
        }
    }

    public HistoryView(Context context){
        this(context,null);
    }

    public HistoryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HistoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // The application context is passed, so the manager singleton does not keep a reference to
        // this view's Activity.
        bookmarkManager = BookmarkManager.getInstance(context.getApplicationContext());
        isVip = AppServices.getInstance().getFileStore().isNightMode();

        // Inflation must come before initViews, which looks up the children of history_layout_view
        // by id.
        LayoutInflater.from(context).inflate(R.layout.history_layout_view, this);

        // initViews builds the adapters and finds the list before bindListeners attaches click
        // handlers to that list.
        initViews();
        bindListeners();
    }

    @Override
    public View getView() {
        return this;
    }

    public class LoadBookmarksTask implements Runnable {
        public LoadBookmarksTask() {

        }

        @Override
        public void run() {
            try {
                // The old list is emptied and the field is then replaced by the manager's result.
                // The first group is expanded only when the adapter reports data.
                bookmarks.clear();
                bookmarks = bookmarkManager.getVisibleBookmarks();
                if (expandableAdapter != null) {
                    expandableAdapter.setData(bookmarks);
                    if (!expandableAdapter.isDataEmpty()) {
                        expandableListView.expandGroup(0);
                    }
                }
                // The empty view reflects the whole loaded list, not only the expanded group.
                emptyView.setVisibility(bookmarks.isEmpty() ? View.VISIBLE : View.GONE);
            } catch (Exception e) {
                // On failure the previous contents stay on screen.
                e.printStackTrace();
            }
        }
    }

    private boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
        if (this.expandableAdapter != null) {
            this.openBookmark((Bookmark) this.expandableAdapter.getChild(groupPosition, childPosition));
        }
        // Returning true marks every child click as handled, even when the adapter is null.
        return true;
    }

    private boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // position is a flat row index that counts both headers and children, so it is unpacked
        // into group and child indexes. For example, the second child row under group 0 gives
        // group 0 and child 1.
        long packedPosition = this.expandableListView.getExpandableListPosition(position);
        int groupPosition = ExpandableListView.getPackedPositionGroup(packedPosition);
        position = ExpandableListView.getPackedPositionChild(packedPosition);
        // only child rows open the popup; group headers report -1
        if (this.expandableAdapter != null && position != -1) {
            this.showPopupMenu((Bookmark) this.expandableAdapter.getChild(groupPosition, position), view);
        }
        return true;
    }

    private void onMenuItemClick(Bookmark bookmark, int id) {
        // Delete reloads the list, copy posts a BusEvent for other listeners, and share sends the
        // title and URL through a chooser.
        if (id == R.id.history_delete_item) {
            bookmarkManager.deleteBookmark(bookmark);
            ThreadUtils.post2(new LoadBookmarksTask());
        } else if (id == R.id.history_add_item) {
            bookmarkManager.copyBookmark(bookmark);
            EventBus.getInstance().post(new BusEvent(1542));
        } else if (id == R.id.history_share_item) {
            ShareUtils.shareLink(context, bookmark.getTitle(), bookmark.getUrl(), context.getString(R.string.share_link_chooser_title));
        }
    }

    public final void bindListeners() {
        this.expandableListView.setOnChildClickListener(this::onChildClick);
        this.expandableListView.setOnItemLongClickListener(this::onItemLongClick);
    }

    public final void initViews() {
        this.layoutAnimation = AnimationHelper.createFadeInLayoutAnimation();
        this.emptyView = this.findViewById(R.id.history_empty_view);

        this.expandableListView = this.findViewById(R.id.history_list);
        this.searchResultsView = this.findViewById(R.id.history_search);

        this.expandableAdapter = new BookmarkExpandableAdapter(context,isVip);
        this.expandableAdapter.setListener(HistoryView.this);
        this.expandableListView.setAdapter(this.expandableAdapter);
        this.expandableListView.setLayoutAnimation(this.layoutAnimation);

        this.searchResultsView.setLayoutManager(new LinearLayoutManager(context));
        this.searchAdapter = new SearchResultAdapter(context);
        this.searchAdapter.setListener(this);
        this.searchResultsView.setAdapter(this.searchAdapter);
        // The first load is posted 100 ms later instead of running inline.
        ThreadUtils.postDelayed2(new LoadBookmarksTask(), 100L);
    }

    /**
     * A null list and an empty list both leave bookmarks cleared and show the empty view.
     * Otherwise entries are copied into the existing list object, which is then handed to the
     * search adapter.
     */
    public final void setData(List<Bookmark> data) {
        try {
            bookmarks.clear();
            if (data != null && !data.isEmpty()) {
                bookmarks.addAll(data);
            }
            if (searchAdapter != null) {
                searchAdapter.setData(bookmarks);
            }
            emptyView.setVisibility(bookmarks.isEmpty() ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void openBookmark(Bookmark bookmark) {
        // A null bookmark does nothing: no event is posted and nothing is launched.
        if (bookmark == null) {
            return;
        }
        EventBus.getInstance().post(new BusEvent(2309));
        String url = bookmark.getUrl();
        BrowserLauncher.openWeb(this.context, url, false);
        // touchBookmark runs only after the browser launch call returns.
        this.bookmarkManager.touchBookmark(bookmark);
    }

    public final void showPopupMenu(Bookmark bookmark, View anchor) {
        PopupMenu popup = new PopupMenu(this.context, anchor);
        popup.inflate(R.menu.bookmark_menu);
        Menu menu = popup.getMenu();
        // Only the history item group of bookmark_menu is shown and the edit group is hidden.
        // BookmarkMenuPopup displays that menu and takes an Activity, so the cast below throws if
        // context is not one.
        menu.setGroupVisible(R.id.history_pop_item, true);
        menu.setGroupVisible(R.id.bookmarks_popup_edit, false);

        BookmarkMenuPopup bookmarkMenuPopup = new BookmarkMenuPopup((Activity) context,isVip);
        bookmarkMenuPopup.setListener(id -> {
            onMenuItemClick(bookmark,id);
        });
        bookmarkMenuPopup.show(menu,anchor);
    }

    @Override
    public void openSearchResult(int position) {
        // position is checked against the list last filled by setData, so it must follow the
        // search adapter's order.
        if (this.bookmarks != null && this.bookmarks.size() > position) {
            this.openBookmark(this.bookmarks.get(position));
        }
    }
}
