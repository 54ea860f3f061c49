/*
 * Displays saved search history as a vertical, non-scrolling list under a header that has a delete
 * button. loadHistoryAsync runs loadHistory on an executor. loadHistory rebuilds historyItems from
 * the database rows and then posts updateVisibility, which gives the list to the adapter and shows
 * the view only when it is non-empty. A long press opens a popup whose delete choice removes the
 * row from the database and from the list. clearAll empties both the list and the database and
 * hides the view.
 */
package com.yt.videodownloader.ui.searchinput.mix.history;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yt.dataprovider.database.SearchHistory;
import com.yt.videodownloader.allvideodownloader.R;
import com.yt.videodownloader.ui.searchinput.ChildLinearLayout;

import app.ids.AppComponents;
import app.threads.ExecutorHolder;
import app.util.DimensionUtils;
import app.util.ThreadUtils;
import app.data.AppServices;
import app.main.widget.dialog.FolderPickerDialog;
import app.resource.popup.BookmarkMenuPopup;
import app.core.ui.component.search.HistoryItem;
import app.core.ui.component.search.SearchCallback;
import app.search.SuggestionItem;
import app.search.history.ui.SearchHistoryAdapter;

import java.util.ArrayList;
import java.util.Vector;

public class SearchHistoryView extends ChildLinearLayout implements View.OnClickListener, SearchHistoryAdapter.ItemListener, FolderPickerDialog.FolderPickerListener {
    public RecyclerView historyList;
    public LinearLayoutManager layoutManager;
    /**
     * The same Vector instance is passed to the adapter and to every replaceItems call. It is
     * filled on the executor thread and read by the UI.
     */
    public Vector<SuggestionItem> historyItems = new Vector<>();

    public SearchHistoryAdapter adapter;

    public TextView titleView;
    public ImageView deleteButton;
    public boolean nightMode;

    public SearchHistoryView(Context context, SearchCallback searchCallback) {
        super(context);

        // searchCallback is a field inherited from ChildLinearLayout; onKeywordClick forwards
        // searches through it.
        this.searchCallback = searchCallback;

        // The layout is inflated before initViews, because findViewById only finds the header and
        // recycler children once they are inflated.
        LayoutInflater.from(context).inflate(R.layout.layout_search_history, this);
        setOrientation(LinearLayout.VERTICAL);

        // The padding is 16dp at the left and right and 8dp at the top and bottom.
        int padding8dp = DimensionUtils.dpToPx(context, 8.0F);
        int padding16dp = DimensionUtils.dpToPx(context, 16.0F);
        setPadding(padding16dp, padding8dp, padding16dp, padding8dp);

        // loadNightMode must run before initViews, because the adapter's dimming there reads
        // nightMode.
        loadNightMode();
        initViews();
    }

    /**
     * Menu ids other than most_visited_delete are ignored. The database row is deleted by the
     * item's title, then the item is removed from the list. Removing the last item makes
     * refreshVisibility hide the view.
     */
    private void deleteHistoryItem(int position, int menuId) {
        if (menuId == R.id.most_visited_delete) {
            AppServices.getInstance().getDatabaseService().deleteSearchHistoryItem(historyItems.get(position).getTitle());
            historyItems.remove(position);
            refreshVisibility();
        }
    }

    private void refreshVisibility() {
        updateVisibility();
    }

    /**
     * Load history from database
     */
    private void loadHistory() {
        // The list is cleared first, so repeated loads replace the entries instead of appending
        // duplicates.
        historyItems.clear();

        ArrayList<SearchHistory> dbHistory = AppServices.getInstance().getDatabaseService().getAllSearchHistory();

        // A null or empty result leaves the list empty, so the refresh below hides the view.
        if (dbHistory != null && !dbHistory.isEmpty()) {
            for (SearchHistory item : dbHistory) {
                HistoryItem historyItem = new HistoryItem();
                historyItem.setKeyword(item.getKeyword());
                // The "history" tag matches the source that onKeywordClick reports to the
                // callback.
                historyItem.setSource("history");
                historyItems.add(historyItem);
            }
        }

        // The refresh goes through ThreadUtils.post2 instead of touching the view from the
        // executor thread that runs this method.
        ThreadUtils.post2(this::refreshVisibility);
    }

    @Override
    public void clearAll() {
        historyItems.clear();
        AppServices.getInstance().getDatabaseService().deleteAllSearchHistory();
        if (adapter != null) {
            adapter.replaceItems(historyItems);
        }
        // The view is hidden even when the adapter is null.
        this.setVisibility(GONE);
    }

    @Override
    public void onKeywordClick(String url) {
        if (searchCallback != null) {
            searchCallback.onSearch(url, "history");
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {
        // A position at or beyond the current list size opens no menu.
        if (position < this.historyItems.size()) {
            PopupMenu popup = new PopupMenu(context, view);
            popup.inflate(R.menu.most_visited);
            Menu menu = popup.getMenu();
            // The context must be an Activity, or this cast throws.
            BookmarkMenuPopup dropdown = new BookmarkMenuPopup((Activity) context, nightMode);
            // The position is captured when the long press happens and is used when a menu item is
            // chosen.
            dropdown.setListener(menuId -> deleteHistoryItem(position, menuId));
            dropdown.show(menu, view);
        }
    }

    public final void loadNightMode() {
        this.nightMode = AppComponents.getInstance().getWebSettings().isNightMode();
    }

    public final void initViews() {
        // The view starts hidden until a load finds at least one entry.
        this.setVisibility(GONE);
        titleView = findViewById(R.id.header_title);
        deleteButton = findViewById(R.id.header_delete);
        titleView.setText(getResources().getString(R.string.search_history));
        deleteButton.setOnClickListener(this);
        deleteButton.setVisibility(VISIBLE);

        historyList = findViewById(R.id.recycler_history);

        // Vertical scrolling is turned off for this list's layout manager.
        layoutManager = new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        historyList.setLayoutManager(layoutManager);

        adapter = new SearchHistoryAdapter(context, historyItems);
        adapter.setDimmed(nightMode);
        adapter.setItemListener(this);
        historyList.setAdapter(adapter);

        applyTheme();
    }

    public final void applyTheme() {
    }

    /**
     * Show/hide based on history count
     */
    public final void updateVisibility() {
        // The view is shown only when there are items and an adapter exists; otherwise it is
        // hidden.
        if (!historyItems.isEmpty() && adapter != null) {
            this.setVisibility(VISIBLE);
            adapter.replaceItems(historyItems);
        } else {
            this.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == deleteButton) {
            FolderPickerDialog folderPickerDialog = new FolderPickerDialog(context, nightMode);
            folderPickerDialog.setListener(this);
            folderPickerDialog.show();
        }
    }

    /**
     * Load history asynchronously
     */
    public void loadHistoryAsync() {
        // The database read runs on the shared executor; loadHistory posts the view update itself.
        ExecutorHolder.getInstance().execute(this::loadHistory);
    }

    /**
     * Set night mode for this view
     */
    @Override
    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        applyTheme();
        if (adapter != null) {
            adapter.setDimmed(nightMode);
            // Existing rows are rebound so they pick up the new dimming.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDialogDismissed() {
    }
}
