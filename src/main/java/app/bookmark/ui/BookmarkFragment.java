/*
 * Shows one folder level of the bookmark tree as a list and lets the user navigate into folders,
 * open links, act on an item through a popup menu, or select items for deletion with undo. The
 * bookmarks field is a stack of opened folders, and every reload asks BookmarkManager for the
 * children of its top entry (0 at the root), wrapping them in unselected BookmarkSelection rows
 * that the adapter displays. The mode field switches taps between opening and toggling selection,
 * and each change is reported to the BookmarkCallback. Bus events reload the list or retarget the
 * open folder dialog, and deletions and adds post events of their own for other screens.
 */
package app.bookmark.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.snackbar.Snackbar;
import com.yt.bookmark.EditActivity;
import com.yt.bookmark.adapter.BookmarkAdapter;
import com.yt.browser.core.db.Bookmark;
import com.yt.browser.core.impl.tabmodel.TabModel;

import app.bookmark.data.BookmarkManager;
import app.bookmark.data.BookmarkSelection;
import app.bookmark.dialog.FolderDialog;
import app.bookmark.callback.OnFolderConfirmListener;
import app.data.AppServices;
import app.website.UrlBookmarkStore;
import app.events.BusEvent;
import app.events.EventBus;
import app.ids.AppComponents;
import lib.app.browser.core.impl.manager.TabEnvironment;
import app.resource.popup.BookmarkMenuPopup;
import com.yt.videodownloader.allvideodownloader.R;
import app.resources.ids.DrawableRes;
import app.resources.ids.MenuRes;
import app.resources.ids.ResourceIds;
import app.resources.ids.StringIds;
import app.util.BrowserLauncher;
import app.util.ShareUtils;
import app.util.ThreadUtils;
import app.util.UrlUtils;
import org.greenrobot.eventbus.Subscribe;
import ui.toast.system.SystemToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BookmarkFragment extends BaseFragment implements BookmarkMenuPopup.BookmarkPopupListener {
    private static final String ARG_NIGHT_MODE = "nightMode";
    /**
     * Values of mode; they are also passed to the adapter through setEditMode so rows render to
     * match.
     */
    private static final int NORMAL_MODE = 0;
    private static final int EDIT_MODE = 1;
    private int mode;
    private TextView emptyView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private BookmarkAdapter adapter;
    /**
     * Rows currently shown; this same list is handed to the adapter, so changes to a row's
     * selection are visible to both.
     */
    private List<BookmarkSelection> items = new ArrayList<>();
    private BookmarkManager repository;
    private boolean nightMode;
    private FolderDialog folderDialog;
    // Folder navigation stack; the last entry is the folder currently shown.
    private List<Bookmark> bookmarks = new ArrayList<>();
    private Bookmark selectedBookmark;
    /**
     * Receives count, selection and deletion updates; may be null, and every call site checks for
     * that.
     */
    private BookmarkCallback listener;
    private BookmarkMenuPopup menuPopup;

    /**
     * Stores the flag in the arguments, but createContentView sets nightMode from the file store.
     */
    public static BookmarkFragment newInstance(boolean nightMode) {
        BookmarkFragment fragment = new BookmarkFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_NIGHT_MODE, nightMode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Depth of folder navigation: 0 at the root, 2 after opening a folder inside another.
     */
    public int getBookmarkCount() {
        return bookmarks != null ? bookmarks.size() : 0;
    }

    private Bookmark getLastBookmark() {
        if (bookmarks != null && !bookmarks.isEmpty()) {
            return bookmarks.get(bookmarks.size() - 1);
        }
        return null;
    }

    /**
     * Returns 0 at the root; showAddFolderDialog pairs 0 with the root title, so 0 stands for the
     * root folder in every loadFolder call here.
     */
    private long getLastBookmarkId() {
        if (bookmarks == null || bookmarks.isEmpty()) {
            return 0;
        }
        return bookmarks.get(bookmarks.size() - 1).getId();
    }

    /**
     * Wires tap, child tap and child long press; must run after the adapter is created in
     * setupViews.
     */
    private void setupItemListeners() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (adapter == null) {
                    return;
                }
                BookmarkSelection item = (BookmarkSelection) adapter.getItem(position);
                if (item == null) {
                    return;
                }
                // Outside normal mode a tap only toggles the row, then reports the new count and
                // whether it equals the row count, e.g. 3 of 3 gives (3, true).
                if (mode != NORMAL_MODE) {
                    item.setSelected(!item.isSelected());
                    BookmarkFragment.this.adapter.notifyItemChanged(position);
                    if (listener != null) {
                        int selectedCount = countSelected();
                        listener.onSelectionChanged(selectedCount, selectedCount == items.size());
                        return;
                    }
                    return;
                }
                Bookmark bookmark = item.getBookmark();
                if (bookmark == null) {
                    return;
                }
                // Type 1 entries are folders, which push a level; any other type is opened as a
                // link.
                if (bookmark.getType() == 1) {
                    openFolder(bookmark);
                } else {
                    openUrl(bookmark);
                }
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (adapter == null) {
                    return;
                }
                BookmarkSelection item = (BookmarkSelection) adapter.getItem(position);
                if (item == null) {
                    return;
                }
                Bookmark bookmark = item.getBookmark();
                if (bookmark == null) {
                    return;
                }
                // The popup and onMenuItemClick act on this field, so it must be set before
                // showPopupMenu is called.
                selectedBookmark = bookmark;
                showPopupMenu(view);
            }
        });

        adapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Returns true when no row could be resolved and false once the row was toggled or
                // the menu shown.
                if (adapter == null) {
                    return true;
                }
                BookmarkSelection item = (BookmarkSelection) adapter.getItem(position);
                if (item == null) {
                    return true;
                }
                // In edit mode a long press toggles selection exactly like a tap, instead of
                // opening the menu.
                if (mode == EDIT_MODE) {
                    item.setSelected(!item.isSelected());
                    adapter.notifyItemChanged(position);
                    if (listener != null) {
                        int selectedCount = countSelected();
                        listener.onSelectionChanged(selectedCount, selectedCount == items.size());
                    }
                    return false;
                }
                Bookmark bookmark = item.getBookmark();
                if (bookmark == null) {
                    return true;
                }
                selectedBookmark = bookmark;
                showPopupMenu(view);
                return false;
            }
        });
    }

    /**
     * Registers for bus events handled in update; onDestroyView unregisters, keeping the two calls
     * paired per view.
     */
    private void initRepository() {
        EventBus.getDefault().register(this);
        repository = BookmarkManager.getInstance(context.getApplicationContext());
    }

    public boolean isEditMode() {
        return mode == EDIT_MODE;
    }

    public boolean isEmpty() {
        return items == null || items.isEmpty();
    }

    /**
     * Replaces the list with the direct children of the given folder id.
     */
    private void loadFolder(long folderId) {
        showItems(repository.getChildren(folderId));
    }

    /**
     * Every reload builds fresh unselected rows, so any selection made in edit mode is lost after
     * a reload, delete or search. emptyView must already be found, as it is dereferenced without a
     * check.
     */
    private void showItems(List<Bookmark> items) {
        this.items.clear();
        if (items != null && !items.isEmpty()) {
            int length = items.size();
            for (int i = 0; i < length; i++) {
                BookmarkSelection selection = new BookmarkSelection(items.get(i), false);
                this.items.add(selection);
            }
        }
        if (adapter != null) {
            adapter.setNewData(this.items);
        }
        // Shows the empty message only when no rows remain, including when a search returns
        // nothing.
        emptyView.setVisibility(this.items.isEmpty() ? View.VISIBLE : View.GONE);
        if (listener != null) {
            listener.onCountChanged(this.items.size());
        }
    }

    private void notifyListChanged(int selectedCount, boolean allSelected) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (listener != null) {
            listener.onSelectionChanged(selectedCount, allSelected);
        }
    }

    /**
     * Drops the top folder and shows its parent; at the root the pop does nothing and the root is
     * reloaded.
     */
    public void refresh() {
        popFolder();
        loadFolder(getLastBookmarkId());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private void openFolder(Bookmark folder) {
        pushFolder(folder);
        loadFolder(folder.getId());
    }

    /**
     * Web-style addresses get a scheme added before launching; anything else is passed to the
     * browser as stored.
     */
    private void openUrl(Bookmark bookmark) {
        String url = bookmark.getUrl();
        String title = bookmark.getTitle();
        if (UrlUtils.isWebUrl(url)) {
            url = UrlUtils.addHttpScheme(url);
        }
        BrowserLauncher.openWeb(context, url, true);
    }

    private void popFolder() {
        if (bookmarks != null && !bookmarks.isEmpty()) {
            bookmarks.remove(bookmarks.size() - 1);
        }
    }

    /**
     * Pairs with popFolder; openFolder pushes before loading, so the id loaded next is the new
     * top's.
     */
    private void pushFolder(Bookmark folder) {
        if (bookmarks != null) {
            bookmarks.add(folder);
        }
    }

    public void setListener(BookmarkCallback listener) {
        this.listener = listener;
    }

    /**
     * Targets the folder now shown: at the root the id stays 0 with the root title, otherwise the
     * top folder's id and title. A 1025 bus event can later retarget the dialog.
     */
    public void showAddFolderDialog() {
        long folderId = 0;
        String folderName;
        Bookmark lastFolder = getLastBookmark();
        if (lastFolder == null) {
            folderName = context.getString(StringIds.bookmark_root);
        } else {
            folderId = lastFolder.getId();
            folderName = lastFolder.getTitle();
        }
        folderDialog = new FolderDialog(context);
        folderDialog.setTargetFolder(folderId, folderName);
        folderDialog.setCallback(new OnFolderConfirmListener() {
            @Override
            public void onConfirm(String title, long folderId) {
                if (TextUtils.isEmpty(title)) {
                    SystemToast.showText(context, context.getString(StringIds.filename_hint));
                    return;
                }
                // A true result means a folder of that name already exists there, so only a toast
                // is shown and the list is left as it is.
                boolean exists = repository.addFolderIfAbsent(title, folderId);
                if (exists) {
                    SystemToast.showText(context, context.getString(StringIds.bookmarks_folder_exist));
                } else {
                    // Reloads whatever folder is on top of the stack, not the folderId the dialog
                    // returned.
                    loadFolder(getLastBookmarkId());
                }
            }
        });
        folderDialog.show();
    }

    /**
     * Clears every selection flag before redrawing so rows come back unselected in normal mode.
     */
    public void exitEditMode() {
        mode = NORMAL_MODE;
        if (adapter != null) {
            adapter.setEditMode(NORMAL_MODE);
            List<BookmarkSelection> selections = adapter.getData();
            for (BookmarkSelection selection : selections) {
                if (selection.isSelected()) {
                    selection.setSelected(false);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Collects only rows flagged as selected and hands them to deleteBookmarks; exceptions thrown
     * while deleting are caught and dropped.
     */
    public void deleteSelectedItems() {
        try {
            if (this.adapter != null) {
                List<BookmarkSelection> dataSource = this.adapter.getData();
                List<BookmarkSelection> deleteSelections = new ArrayList<>();
                for (BookmarkSelection selection : dataSource) {
                    if (selection.isSelected()) {
                        deleteSelections.add(selection);
                    }
                }
                deleteBookmarks(deleteSelections);
            }
        } catch (Exception exception) {

        }

    }

    public void enterEditMode() {
        mode = EDIT_MODE;
        if (adapter != null) {
            adapter.setEditMode(EDIT_MODE);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Three cases by current count: with 0 of 5 selected all become selected and (5, true) is
     * reported; with 5 of 5 all are cleared and (0, false) is reported; with 2 of 5 the remaining
     * 3 are selected.
     */
    public void toggleSelectAll() {
        int selectedCount = countSelected();
        int totalCount = items.size();
        if (selectedCount == 0) {
            for (BookmarkSelection selection : items) {
                selection.setSelected(true);
            }
            notifyListChanged(totalCount, true);

        } else if (selectedCount == totalCount) {
            for (BookmarkSelection selection : items) {
                selection.setSelected(false);
            }
            notifyListChanged(0, false);
        } else {
            for (BookmarkSelection selection : items) {
                if (!selection.isSelected()) {
                    selection.setSelected(true);
                }
                notifyListChanged(totalCount, true);
            }
        }
    }

    /**
     * Builds the menu from a PopupMenu but displays it through BookmarkMenuPopup, whose listener
     * is this fragment, so choices arrive in onMenuItemClick with selectedBookmark still set.
     */
    private void showPopupMenu(View view) {
        int type = selectedBookmark.getType();
        PopupMenu popup = new PopupMenu(context, view);
        popup.inflate(MenuRes.bookmark_menu);
        Menu menu = popup.getMenu();
        // Hides the history group and shows the bookmark edit group of the shared menu resource.
        menu.setGroupVisible(ResourceIds.history_pop_item, false);
        menu.setGroupVisible(ResourceIds.bookmarks_popup_edit, true);
        // Tab, home-screen and share actions only apply to plain bookmarks, not folders
        menu.findItem(ResourceIds.menu_open_tab).setVisible(type == 0);
        menu.findItem(ResourceIds.menu_open_tab_background).setVisible(type == 0);
        menu.findItem(ResourceIds.menu_add_home).setVisible(type == 0);
        menu.findItem(ResourceIds.menu_share).setVisible(type == 0);
        // Cast requires context to be an Activity.
        menuPopup = new BookmarkMenuPopup((Activity) context, nightMode);
        menuPopup.setFocusable(true);
        menuPopup.setListener(this);
        menuPopup.show(menu, view);
    }

    /**
     * Passes every row in the adapter, selected or not, to deleteBookmarks, so the whole shown
     * list is removed with an undo offered.
     */
    @Override
    public void showSearchDialog() {
        try {
            if (adapter != null) {
                List<BookmarkSelection> dataSource = adapter.getData();
                deleteBookmarks(dataSource);
            }
        } catch (Exception exception) {

        }
    }

    /**
     * Clears the folder stack so each new view starts at the root, and relies on rootView and
     * nightMode from createContentView.
     */
    @Override
    public void setupViews() {
        bookmarks.clear();
        initRepository();
        emptyView = rootView.findViewById(ResourceIds.empty_text);
        recyclerView = rootView.findViewById(ResourceIds.recycler_bookmark);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BookmarkAdapter(context, null, nightMode);
        recyclerView.setAdapter(adapter);
        // The first load is posted with a 100 ms delay rather than run inline; emptyView is
        // already found by then.
        ThreadUtils.postDelayed2(new ReloadTask(), 100);
        setupItemListeners();
        emptyView.setTextColor(ContextCompat.getColor(context, nightMode ? R.color.gray_888888 : R.color.dark_333333));
        // Bounds must be set by hand because setCompoundDrawables, unlike its intrinsic-bounds
        // variant, draws nothing without them.
        Drawable top = getResources().getDrawable(nightMode ? DrawableRes.empty_view_bookmarks_night : DrawableRes.empty_view_bookmarks);
        top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
        emptyView.setCompoundDrawables(null, top, null, null);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(R.layout.layout_bookmark_fragment, container, false);
        this.rootView = rootView;
        // nightMode is read here, so it is ready before setupViews builds the adapter and empty
        // view colors.
        nightMode = AppServices.getInstance().getFileStore().isNightMode();
        return rootView;
    }

    @Override
    public void onSearchChanged(String newText, int count) {
        // A count of 1 restores the current folder, 2 clears the list, and any other count runs a
        // bookmark search on the text.
        if (count == 1) {
            loadFolder(getLastBookmarkId());
        } else if (count == 2) {
            showItems(null);
        } else {
            List<Bookmark> items = repository.searchBookmarks(newText, true);
            showItems(items);
        }
    }

    /**
     * Acts on selectedBookmark captured when the menu was opened; does nothing if none is set.
     */
    @Override
    public void onMenuItemClick(int id) {
        Bookmark bookmark = selectedBookmark;
        if (bookmark == null) {
            return;
        }
        if (id == ResourceIds.menu_open_tab) {
            openUrl(bookmark);
        } else if (id == ResourceIds.menu_open_tab_background) {
            // Opens in a new background tab at the environment's next index instead of going
            // through the browser launcher.
            TabEnvironment tabEnvironment = AppComponents.getInstance().getActivityView();
            tabEnvironment.openUrlInTab(bookmark.getUrl(), TabModel.TabLaunchType.FROM_LONGPRESS_BACKGROUND, tabEnvironment.getNextIndex(), false);
        } else if (id == ResourceIds.menu_delete) {
            // deleteFolder is used for any entry type, folders and plain bookmarks alike; unlike
            // deleteBookmarks no undo is offered.
            repository.deleteFolder(bookmark.getId());
            loadFolder(getLastBookmarkId());
            EventBus.getDefault().post(new BusEvent(1542));
        } else if (id == ResourceIds.menu_edit) {
            // Passes whether the entry is a folder so the edit screen can adjust to it.
            EditActivity.start(context, bookmark.getTitle(), bookmark.getUrl(), bookmark.getFolderId(),
                    bookmark.getType() == 1, nightMode);
        } else if (id == ResourceIds.menu_share) {
            ShareUtils.shareLink(context, bookmark.getTitle(), bookmark.getUrl(),
                    context.getString(StringIds.share_link_chooser_title));
        } else if (id == ResourceIds.menu_add_home) {
            // Adds the entry to the website store behind the home action, not to the bookmark
            // tree.
            addBookmark(bookmark.getTitle(), bookmark.getUrl());
        }
    }

    @Subscribe
    public void update(BusEvent event) {
        if (event == null) {
            return;
        }
        try {
            int code = event.getCode();
            // 1025 carries the folder picked in the folder chooser; 1026 and 1032 request a reload
            if (code == 1025) {
                Object object = event.getData();
                if (object instanceof HashMap) {
                    HashMap hashMap = (HashMap) object;
                    String title = (String) hashMap.get("title");
                    // Both values are strings; a bookmarkId that is not a number makes parseLong
                    // throw, which the catch below swallows, leaving the dialog as it was.
                    String bookmarkId = (String) hashMap.get("bookmarkId");
                    if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(bookmarkId)) {
                        // If no folder dialog has been opened yet the choice is ignored.
                        if (folderDialog != null) {
                            folderDialog.setTargetFolder(Long.parseLong(bookmarkId), title);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            } else if (code != 1026) {
                if (code == 1032) {
                    loadFolder(getLastBookmarkId());
                    return;
                }
                return;
            } else {
                loadFolder(getLastBookmarkId());
                return;
            }
        } catch (Exception exception) {

        }
    }

    /**
     * Rejects an empty title or url and any non-web url with the same message, and skips a url the
     * store already has.
     */
    private void addBookmark(String title, String url) {
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(url)) {
            SystemToast.showText(this.context, this.context.getString(StringIds.edit_empty));
            return;
        }
        if (!UrlUtils.isWebUrl(url)) {
            SystemToast.showText(this.context, this.context.getString(StringIds.edit_empty));
            return;
        }
        UrlBookmarkStore store = AppServices.getInstance().getCacheStore();
        if (store.existsByUrl(url)) {
            SystemToast.showText(this.context, this.context.getString(StringIds.edit_already_exist));
            return;
        }
        // After adding, the 1030 event is posted so listeners can refresh.
        store.addWebsite(title, url, "", true);
        EventBus.getDefault().post(new BusEvent(1030));
        SystemToast.showText(this.context, this.context.getString(StringIds.add_successzed));
    }

    private void deleteBookmarks(List<BookmarkSelection> dataSource) {
        // Keep the deleted entries and their children so the deletion can be undone
        List<Bookmark> deleted = new ArrayList<>();
        for (BookmarkSelection selection : dataSource) {
            Bookmark bookmark = selection.getBookmark();
            deleted.add(bookmark);
            // Only direct children are fetched, so for folder A holding b and c the undo list
            // becomes A, b, c; deeper levels are not captured.
            List<Bookmark> children = repository.getChildren(bookmark.getId());
            deleted.addAll(children);
            repository.deleteFolder(bookmark.getId());
        }
        if (listener != null) {
            listener.onDeleted();
        }
        // Reload happens after all deletions and before the snackbar, so the list already reflects
        // the removal.
        loadFolder(getLastBookmarkId());
        Snackbar snackbar = Snackbar.make(recyclerView, StringIds.bookmark_already_delete, Snackbar.LENGTH_LONG);
        snackbar.setAction(StringIds.bookmark_undo, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!deleted.isEmpty()) {
                    for (Bookmark bookmark : deleted) {
                        // Restoring uses addBookmarkIfAbsent, so entries already present again are
                        // not added twice.
                        repository.addBookmarkIfAbsent(bookmark);
                    }
                    loadFolder(getLastBookmarkId());
                    EventBus.getDefault().post(new BusEvent(1542));
                }
            }
        });
        snackbar.setActionTextColor(ContextCompat.getColor(context, R.color.yellow_A400));
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(context, R.color.color_normal_content_background));
        TextView textView = snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
        textView.setTextColor(ContextCompat.getColor(context, R.color.color_text_title));
        snackbar.show();
        // The event is posted once for the deletion and again from the undo action after
        // restoring.
        EventBus.getDefault().post(new BusEvent(1542));
    }

    /**
     * Counts over the adapter's data, which is the same list as items, so it can be compared with
     * items.size().
     */
    private int countSelected() {
        int count = 0;
        if (adapter != null) {
            List<BookmarkSelection> dataSource = adapter.getData();
            for (BookmarkSelection selection : dataSource) {
                if (selection.isSelected()) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Implemented by the host screen; onCountChanged follows every list load and
     * onSelectionChanged every toggle in edit mode.
     */
    public interface BookmarkCallback {
        void onDeleted();

        void onSelectionChanged(int selectedCount, boolean allSelected);

        void onCountChanged(int count);
    }

    /**
     * Runs on the posted delay from setupViews and loads the folder on top of the stack, which is
     * the root after setupViews clears it.
     */
    class ReloadTask implements Runnable {
        ReloadTask() {
        }

        @Override
        public void run() {
            loadFolder(getLastBookmarkId());
        }
    }
}
