/*
 * Shows browsing history, the rows BookmarkManager.getVisibleBookmarks returns, in an expandable
 * list, and switches to a search-result list when onSearchChanged asks for it. setupViews relies
 * on rootView and nightMode, which createContentView sets. Both lists share the bookmarks field:
 * RefreshTask and deleteChildAt replace it with fresh history, showBookmarks refills it with
 * search hits, and openSearchResult indexes into it. Popup menu actions, child clicks and clearAll
 * write through BookmarkManager and then reload or update the list.
 */
package app.bookmark.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yt.browser.core.db.Bookmark;

import app.browser.core.R;
import app.util.BrowserLauncher;
import app.util.ShareUtils;
import app.util.ThreadUtils;
import app.data.AppServices;
import app.bookmark.data.BookmarkManager;
import app.main.bookmark.adapter.BookmarkExpandableAdapter;
import app.main.bookmark.adapter.SearchResultAdapter;
import f.m.animation.AnimationCallback;
import f.m.animation.AnimationHelper;
import app.events.BusEvent;
import app.events.EventBus;
import app.log.Logger;
import app.main.widget.dialog.FolderPickerDialog;
import app.resource.popup.BookmarkMenuPopup;

import java.util.ArrayList;
import java.util.List;

public class HistoryFragment extends BaseFragment implements BookmarkExpandableAdapter.BookmarkExpandableListener,
        SearchResultAdapter.OnSearchItemListener,
        FolderPickerDialog.FolderPickerListener {
    private TextView emptyView;

    private ExpandableListView listView;
    private RecyclerView searchList;

    private BookmarkManager bookmarkManager;
    private LayoutAnimationController layoutAnimation;

    private BookmarkExpandableAdapter historyAdapter;
    private SearchResultAdapter searchAdapter;
    private BookmarkMenuPopup popupMenu;

    /**
     * Shared by the history and search views; RefreshTask and deleteChildAt reassign it, while
     * showBookmarks clears and refills it in place.
     */
    private ArrayList<Bookmark> bookmarks = new ArrayList<>();
    /**
     * Set from the file store in createContentView; it picks colours, drawables and the popup and
     * dialog styling.
     */
    private boolean nightMode;

    public static HistoryFragment newInstance(boolean nightMode) {
        HistoryFragment fragment = new HistoryFragment();
        Bundle args = new Bundle();
        // The flag is stored in the arguments under the key "nightMode".
        args.putBoolean("nightMode", nightMode);
        fragment.setArguments(args);
        return fragment;
    }

    public void showBookmarkMenu(final Bookmark bookmark, View v) {
        // The PopupMenu serves only to inflate and filter the items: the history group is shown,
        // the edit group hidden, and BookmarkMenuPopup displays what remains.
        PopupMenu menu = new PopupMenu(context, v);
        menu.inflate(R.menu.bookmark_menu);
        Menu menuItems = menu.getMenu();
        menuItems.setGroupVisible(R.id.history_pop_item, true);
        menuItems.setGroupVisible(R.id.bookmarks_popup_edit, false);
        popupMenu = new BookmarkMenuPopup(((Activity) context), nightMode);
        popupMenu.setListener(new BookmarkMenuPopup.BookmarkPopupListener() {
            @Override
            public void onMenuItemClick(int itemId) {
                if (itemId == R.id.history_delete_item) {
                    // Delete removes the row, then reloads the whole history through RefreshTask.
                    bookmarkManager.deleteBookmark(bookmark);

                    ThreadUtils.post2(new HistoryFragment.RefreshTask());
                } else if (itemId == R.id.history_add_item) {
                    // Adds a bookmark copy of this history entry, which is skipped if the title is
                    // already bookmarked anywhere, then posts event 1026 on the bus.
                    bookmarkManager.copyBookmark(bookmark);


                    BusEvent evt = new BusEvent(1026);
                    EventBus.getInstance().post(evt);
                } else if (itemId == R.id.history_share_item) {
                    ShareUtils.shareLink(context, bookmark.getTitle(), bookmark.getUrl(),
                            context.getString(R.string.share_link_chooser_title));
                }

            }
        });
        popupMenu.show(menuItems, v);
    }

    // 2：显示搜索结果列表，1：显示历史列表，其余按关键词搜索
    @Override
    public void onSearchChanged(String query, int searchMode) {
        if (searchMode == 2) {
            // Mode 2 shows the result list emptied, with the empty view visible, until a keyword
            // search fills it.
            searchList.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            showBookmarks(null);
        } else if (searchMode == 1) {
            searchList.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            ThreadUtils.post2(new HistoryFragment.RefreshTask());
        } else {
            // Searches history rows only (containBookmark false), so blocked hosts are already
            // filtered out; visibility stays as the last mode set it.
            List<Bookmark> data = bookmarkManager.searchBookmarks(query, false);
            showBookmarks(data);
        }
    }

    @Override
    public void onLoadFinished() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void clearAll() {
        // Fades the history list out first; deletion runs only once the animation finishes.
        Animation anim = AnimationHelper.fadeThen(1f,
                0f,
                new AnimationCallback() {
                    @Override
                    public void onFinished() {
                        try {
                            // Deletes one row at a time from what getVisibleBookmarks returns, so
                            // history rows hidden as blocked hosts stay in the table. An exception
                            // is swallowed and skips the refresh.
                            List<Bookmark> datas = bookmarkManager.getVisibleBookmarks();
                            for (Bookmark bk : datas) {
                                bookmarkManager.deleteBookmark(bk);
                            }

                            ThreadUtils.post2(HistoryFragment.this.new RefreshTask());
                        } catch (Exception e) {
                        }
                    }
                });
        listView.startAnimation(anim);
    }

    @Override
    public void openSearchResult(int position) {
        // Positions outside the shared list are ignored.
        if (bookmarks != null && bookmarks.size() > position) {
            Bookmark bookmark = bookmarks.get(position);
            openBookmark(bookmark);
        }
    }

    @Override
    public void deleteChildAt(View v, final int groupPosition, final int childPosition) {
        if (v == null) {
            return;
        }
        // The row's view collapses first; the child is looked up by position only after the
        // animation, then deleted, and the full history is reloaded into the adapter.
        AnimationHelper.collapseThen(v, new AnimationCallback() {
            @Override
            public void onFinished() {
                try {
                    if (historyAdapter != null) {
                        Bookmark bookmark = (Bookmark) historyAdapter.getChild(groupPosition, childPosition);
                        if (bookmark != null) {
                            bookmarkManager.deleteBookmark(bookmark);

                            bookmarks.clear();
                            bookmarks = bookmarkManager.getVisibleBookmarks();

                            historyAdapter.setData(bookmarks);
                        }
                    }
                } catch (Exception e) {
                    Logger.error("sume error = %s", e.getMessage());
                }
            }
        });
    }

    @Override
    public void showSearchDialog() {
        // Opens a FolderPickerDialog styled by nightMode, with this fragment as its listener.
        FolderPickerDialog fp = new FolderPickerDialog(context, nightMode);
        fp.setListener(this);
        fp.show();
    }

    @Override
    public void setupViews() {
        // Order matters: initBookmarkManager creates the layout animation that initHistoryList
        // attaches, and the first refresh is posted only after the empty view and both lists
        // exist.
        initBookmarkManager();
        initEmptyView();
        initHistoryList();
        initSearchList();

        // The first load is posted rather than run inline, after a delay of 100.
        ThreadUtils.postDelayed2(new HistoryFragment.RefreshTask(), 100);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.history_fragment_container, container, false);
        nightMode = AppServices.getInstance().getFileStore().isNightMode();
        return rootView;
    }

    private void initBookmarkManager() {
        bookmarkManager = BookmarkManager.getInstance(context.getApplicationContext());
        layoutAnimation = AnimationHelper.createFadeInLayoutAnimation();
    }

    private void initEmptyView() {
        emptyView = (TextView) rootView.findViewById(R.id.history_empty_view);
        emptyView.setTextColor(androidx.core.content.ContextCompat.getColor(context, nightMode ? R.color.gray_888888 : R.color.dark_333333));
        Drawable top = getResources().getDrawable(nightMode ? R.drawable.empty_view_history_night : R.drawable.empty_view_history);
        // Bounds are set to the drawable's minimum size because setCompoundDrawables, unlike its
        // WithIntrinsicBounds variant, draws with whatever bounds the drawable already has.
        top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
        emptyView.setCompoundDrawables(null, top, null, null);
    }

    private void initHistoryList() {
        listView = (ExpandableListView) rootView.findViewById(R.id.history_list);
        historyAdapter = new BookmarkExpandableAdapter(context, nightMode);
        historyAdapter.setListener(this);
        listView.setAdapter(historyAdapter);
        listView.setLayoutAnimation(layoutAnimation);
        // The listeners reference listView, so they are attached after it is assigned.
        setupListeners();
    }

    private void initSearchList() {
        searchList = (RecyclerView) rootView.findViewById(R.id.history_search);
        searchList.setLayoutManager(new LinearLayoutManager(context));
        searchAdapter = new SearchResultAdapter(context);
        searchAdapter.setListener(this);
        searchList.setAdapter(searchAdapter);
    }

    private void setupListeners() {
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                if (historyAdapter != null) {
                    Bookmark bookmark = (Bookmark) historyAdapter.getChild(groupPosition, childPosition);
                    openBookmark(bookmark);
                }
                // Returning true consumes the click.
                return true;
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                // The flat position counts group headers and children alike; unpacking it gives
                // child -1 for a header, which is ignored, so only history entries open the menu.
                long packedPosition = listView.getExpandableListPosition(position);

                int groupPosition = ExpandableListView.getPackedPositionGroup(packedPosition);
                int childPosition = ExpandableListView.getPackedPositionChild(packedPosition);

                if (historyAdapter != null && childPosition != -1) {
                    Bookmark bookmark = (Bookmark) historyAdapter.getChild(groupPosition, childPosition);
                    showBookmarkMenu(bookmark, v);
                }
                return true;
            }
        });
    }

    private void showBookmarks(List<Bookmark> data) {
        try {
            // Copies data into the shared list instead of keeping the caller's list; null or empty
            // data leaves it empty and shows the empty view.
            bookmarks.clear();
            if (data != null && !data.isEmpty()) {
                bookmarks.addAll(data);
            }

            if (searchAdapter != null) {
                searchAdapter.setData(bookmarks);
            }

            if (bookmarks.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openBookmark(Bookmark bk) {
        // Null is ignored. After the URL opens, touchBookmark sets the newest row with this URL to
        // the current time, so the entry sorts to the top on the next refresh.
        if (bk == null) {
            return;
        }

        String loc = bk.getUrl();
        String title = bk.getTitle();

        BrowserLauncher.openWeb(context, loc, false);

        bookmarkManager.touchBookmark(bk);
    }

    private class RefreshTask implements Runnable {

        /**
         * Reloads history and replaces the shared list, feeds the adapter, then toggles the empty
         * view; an exception is printed and leaves the views as they were.
         */
        @Override
        public void run() {
            try {
                bookmarks.clear();
                bookmarks = bookmarkManager.getVisibleBookmarks();
                if (historyAdapter != null) {
                    historyAdapter.setData(bookmarks);
                    //默认展开节点
                    if (!historyAdapter.isExpanded() && historyAdapter.getGroupCount() > 0) {
                        // Expands the first group when the adapter reports nothing expanded and
                        // has at least one group.
                        listView.expandGroup(0);
                    }
                }
                if (!bookmarks.isEmpty()) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
