/*
 * Shows a folder picker for EditActivity: a built-in root row followed by what BookmarkManager
 * returns for folderId, shown through BookmarkAdapter. Tapping a row posts event 1025 with that
 * row's title and id as strings, then closes. EditActivity's updateFilePath receives that event.
 * onCreate loads the manager and night mode and finds the list view before it builds the list.
 */
package com.yt.bookmark;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.events.BusEvent;
import app.events.EventBus;
import app.browser.bookmark.item.BookmarkAdapter;
import app.bookmark.data.BookmarkManager;
import app.browser.bookmark.item.BookmarkItem;
import app.browser.bookmark.item.BookmarkItemCallbacks;
import app.browser.common.R;
import app.ids.AppComponents;
import com.yt.browser.core.db.Bookmark;
import com.yt.commonview.base.BaseStatusBarActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择目录
 */
public class FolderActivity extends BaseStatusBarActivity implements View.OnClickListener {

    public FrameLayout rootLayout;
    public ImageView backButton;
    public TextView titleText;
    public View divider;
    public ListView listView;

    public BookmarkAdapter adapter;
    public BookmarkManager manager;

    /**
     * Argument passed to getBookmarksByType; nothing in this class changes it.
     */
    public int folderId = 1;
    public boolean nightMode;

    /**
     * Rebuilt by each initBookmarkList call, with the root row first.
     */
    public List<Bookmark> bookmarks = new ArrayList();

    @Override
    public int getLayoutId() {
        return R.layout.layout_folder;
    }


    /**
     * nightMode comes from the web settings and is read only when the intent has extras, which
     * EditActivity always adds.
     */
    public final void loadIntentData() {
        manager = BookmarkManager.getInstance(getApplicationContext());

        Intent intent = getIntent();
        if (intent != null) {
            Bundle b = intent.getExtras();
            if (null != b) {
                nightMode = AppComponents.getInstance().getWebSettings().isNightMode();
            }
        }
    }


    public final void initBookmarkList() {
        bookmarks.clear();
        Long time = System.currentTimeMillis();
        // The root row is built here, not loaded: its title is the bookmark_root string and both
        // time arguments are the current time.
        Bookmark root = new Bookmark(0l, getResources().getString(R.string.bookmark_root), "", 0, time, time, true, null, -1l, 1, 0, "0", null, null, null);
        bookmarks.add(root);

        List<Bookmark> tmpBookmarks = manager.getBookmarksByType(folderId);
        // A null or empty result leaves only the root row.
        if (tmpBookmarks != null && !tmpBookmarks.isEmpty()) {
            bookmarks.addAll(tmpBookmarks);
        }

        adapter = new BookmarkAdapter(listView, getApplicationContext(), bookmarks, 10, nightMode);
        adapter.setOnItemClickListener(new BookmarkItemCallbacks.OnItemClickListener() {
            @Override
            public void onItemClick(BookmarkItem bookmark, int position, View view) {
                if (bookmark == null) {
                    return;
                }

                Map<String,String> data = null;
                data = new HashMap<String, String>(4);
                data.put("title",bookmark.getTitle());
                //id小于0时传递 0
                long id = bookmark.getId() < 0 ? 0 : bookmark.getId();
                data.put("bookmarkId", String.valueOf(id));
                // Posted before finish, while EditActivity is still registered on the bus, so it
                // can update its path.
                EventBus.getInstance().post(new BusEvent(1025, data));

                finish();
            }
        });

        listView.setAdapter(adapter);
    }


    public final void initToolbar() {

    }

    public final void initViews() {
        rootLayout = (FrameLayout) findViewById(R.id.folder_root);
        backButton = (ImageView) findViewById(R.id.toolbar_back);
        backButton.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.toolbar_title);
        titleText.setText(R.string.add_to);
        divider = findViewById(R.id.toolbar_divider);

        listView = (ListView) findViewById(R.id.bm_choose_folder);
        initToolbar();
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadIntentData();
        setListeners();
        // initViews must come before initBookmarkList, which passes listView to the adapter.
        initViews();
        initBookmarkList();
    }

    public final void setListeners() {

    }

}
