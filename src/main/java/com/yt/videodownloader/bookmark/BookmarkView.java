package com.yt.videodownloader.bookmark;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.yt.browser.core.db.Bookmark;

import app.bookmark.data.BookmarkManager;
import app.bookmark.dialog.FolderDialog;
import app.resources.ids.StringIds;
import app.tabs.TabView;
import app.util.BrowserLauncher;
import app.util.ThreadUtils;
import ui.toast.system.SystemToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab page of the bookmarks: the bookmarks and folders of the folder being browsed (the root
 * first), a flat list of matches while a search is active. Tapping a folder opens it, tapping a
 * bookmark opens its page; the folder button adds a folder to the folder shown.
 */
public class BookmarkView extends FrameLayout implements TabView {
    public final Context context;
    public final BookmarkManager bookmarkManager;
    public final ListView listView;
    public final TextView emptyView;
    public final ArrayAdapter<String> adapter;
    public final List<Bookmark> bookmarks = new ArrayList<>();
    /** The folders opened from the root, the last one being shown. */
    public final List<Bookmark> folders = new ArrayList<>();

    public BookmarkView(Context context) {
        super(context);
        this.context = context;
        bookmarkManager = BookmarkManager.getInstance(context.getApplicationContext());

        listView = new ListView(context);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this::onItemClick);
        addView(listView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        emptyView = new TextView(context);
        emptyView.setGravity(Gravity.CENTER);
        addView(emptyView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listView.setEmptyView(emptyView);

        ThreadUtils.post2(this::loadFolder);
    }

    public final long getFolderId() {
        return folders.isEmpty() ? 0 : folders.get(folders.size() - 1).getId();
    }

    public final void loadFolder() {
        try {
            setData(bookmarkManager.getChildren(getFolderId()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setData(List<Bookmark> data) {
        bookmarks.clear();
        if (data != null) {
            bookmarks.addAll(data);
        }
        List<String> titles = new ArrayList<>();
        for (Bookmark bookmark : bookmarks) {
            titles.add(isFolder(bookmark) ? "[" + bookmark.getTitle() + "]" : bookmark.getTitle());
        }
        adapter.clear();
        adapter.addAll(titles);
        adapter.notifyDataSetChanged();
    }

    private static boolean isFolder(Bookmark bookmark) {
        return bookmark.getType() != null && bookmark.getType() == 1;
    }

    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < 0 || position >= bookmarks.size()) {
            return;
        }
        Bookmark bookmark = bookmarks.get(position);
        if (isFolder(bookmark)) {
            folders.add(bookmark);
            loadFolder();
        } else {
            BrowserLauncher.openWeb(context, bookmark.getUrl(), false);
            bookmarkManager.touchBookmark(bookmark);
        }
    }

    @Override
    public void onShow() {
        ThreadUtils.post2(this::loadFolder);
    }

    /** The folder button: asks for a name and adds a folder to the folder shown. */
    @Override
    public void onHide() {
        FolderDialog dialog = new FolderDialog(context);
        dialog.setTargetFolder(getFolderId(), folders.isEmpty() ? context.getString(StringIds.bookmark_root)
                : folders.get(folders.size() - 1).getTitle());
        dialog.setCallback((title, folderId) -> {
            if (TextUtils.isEmpty(title)) {
                SystemToast.showText(context, context.getString(StringIds.filename_hint));
            } else if (bookmarkManager.addFolderIfAbsent(title, folderId)) {
                SystemToast.showText(context, context.getString(StringIds.bookmarks_folder_exist));
            } else {
                loadFolder();
            }
        });
        dialog.show();
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * switchType 2 empties the list for a search with no text yet, 1 goes back to the folder
     * list, any other value lists the bookmarks whose title holds url.
     */
    @Override
    public void loadUrl(String url, int switchType) {
        if (switchType == 2) {
            setData(null);
        } else if (switchType == 1) {
            loadFolder();
        } else {
            setData(bookmarkManager.searchBookmarks(url, true));
        }
    }

    @Override
    public void onPageShown() {
    }

    @Override
    public void onPageScrolled(View view, int positionOffset, int positionOffsetPixels) {
    }

    /** Deletes the bookmarks and folders of the folder shown. */
    @Override
    public void clearAll() {
        for (Bookmark bookmark : new ArrayList<>(bookmarks)) {
            if (isFolder(bookmark)) {
                bookmarkManager.deleteFolder(bookmark.getId());
            } else {
                bookmarkManager.deleteBookmark(bookmark);
            }
        }
        loadFolder();
    }
}
