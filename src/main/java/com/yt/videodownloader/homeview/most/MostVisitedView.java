/*
 * Shows up to ten most-visited bookmarks in a two-column grid under a header with a delete button,
 * and keeps itself hidden while the list is empty. The constructor inflates and pads the layout,
 * sets up the grid and the adapter, then loads bookmarks on a background executor and posts the
 * refresh back through ThreadUtils. Taps open web URLs in the browser and pass other schemes to an
 * external handler. A long press offers a per-item delete, and the header dialog clears every
 * shown item; both remove entries from storage and from the shared list before updateVisibility
 * syncs the adapter again.
 */
package com.yt.videodownloader.homeview.most;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yt.browser.core.db.Bookmark;

import app.ids.AppComponents;
import app.browser.IdResources;
import com.yt.videodownloader.allvideodownloader.R;
import app.browser.MenuRes;
import app.browser.StringResources;
import f.m.g.i.visited.MostVisitedAdapter;
import f.m.g.i.visited.MostVisitedBookmarks;
import app.threads.ExecutorHolder;
import app.util.BrowserLauncher;
import app.util.DimensionUtils;
import app.util.IntentUtils;
import app.util.ThreadUtils;
import app.util.UrlUtils;
import app.main.widget.dialog.FolderPickerDialog;
import app.resource.popup.BookmarkMenuPopup;

import java.util.ArrayList;
import java.util.List;

public class MostVisitedView extends LinearLayout implements View.OnClickListener, MostVisitedAdapter.OnItemActionListener, FolderPickerDialog.FolderPickerListener {

    public Context context;
    public RecyclerView recyclerView;
    public MostVisitedAdapter adapter;
    public TextView titleText;
    public ImageView deleteButton;
    /**
     * Read from the web settings at init and passed to the dialog and the popup this view opens;
     * setNightMode replaces it.
     */
    public boolean nightMode;
    /**
     * The list handed to the adapter in updateVisibility; loading, single deletes and clearAll all
     * change it in place.
     */
    public ArrayList<Bookmark> bookmarks;

    public MostVisitedView(Context context) {
        this(context, null);
    }

    public MostVisitedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MostVisitedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setOrientation(VERTICAL);

        initView(context);
        initViews();
        initData();
    }


    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_most_visited_view, this);
        setOrientation(LinearLayout.VERTICAL);
        final int paddingVertical = DimensionUtils.toPx(context, 8.0F);
        final int paddingHorizontal = DimensionUtils.toPx(context, 16.0F);
        setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, 0);
        this.nightMode = AppComponents.getInstance().getWebSettings().isNightMode();
    }

    public final void initViews() {
        //gone by default
        setVisibility(View.GONE);
        titleText = findViewById(IdResources.header_title);
        deleteButton = findViewById(IdResources.header_delete);
        titleText.setText(getResources().getString(StringResources.search_most_visited));
        deleteButton.setOnClickListener(this);
        recyclerView = findViewById(IdResources.most_visited_container);
        adapter = new MostVisitedAdapter(context, bookmarks);
        adapter.setListener(this);
        // Two items per row.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    public final void updateVisibility() {
        // Hidden when no bookmarks remain, as after clearAll or deleting the last item.
        if (bookmarks.isEmpty() || adapter == null) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            adapter.setBookmarks(bookmarks);
        }
    }

    public void initData() {
        bookmarks = new ArrayList<>();
        // Creates the list before the background read starts, then reads the stored bookmarks off
        // the calling thread.
        ExecutorHolder.getInstance().execute(this::loadBookmarks);
    }

    private void loadBookmarks() {
        final List<Bookmark> list = MostVisitedBookmarks.getRecentBookmarks();
        if (!list.isEmpty()) {
            // Keeps at most the first ten: 14 results keep items 0 to 9, while 6 results are all
            // kept.
            bookmarks.addAll(list.size() > 10 ? list.subList(0, 10) : list);
        }
        // The visibility and adapter changes are posted through ThreadUtils instead of being made
        // on the executor thread.
        ThreadUtils.post2(this::refreshAfterLoad);
    }

    private void refreshAfterLoad() {
        updateVisibility();
    }

    @Override
    public void onItemClick(String title, String url) {
        // Web URLs open in the browser, and any other URL, such as a custom scheme, goes to
        // IntentUtils.
        if (UrlUtils.isWebUrl(url)) {
            BrowserLauncher.openWeb(context, url, false);
        } else {
            IntentUtils.handleExternalScheme(context, url);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == deleteButton) {
            // The header delete button opens a dialog whose listener callback, clearAll,
            // removes every shown bookmark.
            FolderPickerDialog dialog = new FolderPickerDialog(context, nightMode);
            dialog.setListener(this);
            dialog.show();
        }
    }

    @Override
    public void onDialogDismissed() {

    }

    @Override
    public void clearAll() {
        // Deletes from storage first, because the same list is the argument and is emptied on the
        // next line.
        MostVisitedBookmarks.deleteBookmarks(bookmarks);
        bookmarks.clear();
        updateVisibility();
    }
	
    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    @Override
    public void onItemLongClick(int position, View anchorView) {
        final PopupMenu popupMenu = new PopupMenu(context, anchorView);
        popupMenu.inflate(MenuRes.most_visited);
        Menu menu = popupMenu.getMenu();
        // Casts the context to Activity, so the view has to be created with an Activity context.
        BookmarkMenuPopup popup = new BookmarkMenuPopup((Activity) context, nightMode);
        popup.setListener(id -> onBookmarkMenuClick(position, id));
        popup.show(menu, anchorView);
    }

    private void onBookmarkMenuClick(int position, int id) {
        // Only the delete item is handled, and other menu ids do nothing.
        if (id == IdResources.most_visited_delete) {
            Bookmark bookmark = bookmarks.get(position);
            if (bookmark != null) {
                MostVisitedBookmarks.deleteRecentBookmark(bookmark.getUrl(), bookmark.getTitle());
                // Removes the item by index after the storage delete, so updateVisibility hides
                // the view once the last item is gone.
                bookmarks.remove(position);
                updateVisibility();
            }
        }
    }
}
