/*
 * Shows a vertical panel with a search bar above a list of downloads. Search-bar focus shows or
 * hides the list and is forwarded to SearchViewListener. A row tap opens the file. A tap on a
 * row's child view records selectedInfo and selectedPosition and opens a popup menu whose choices
 * share the file, save it to the gallery or start a delete. Delete flags the entry, queues it in
 * downloadInfos and shows a confirmation dialog; confirming deletes every flagged queued entry
 * through AppConfig, and dismissal unflags selectedInfo.
 */
package com.yt.browser.downloadprovider.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.tellalin.tools.downloader.db.DownloadInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yt.browser.downloadprovider.adapter.SearchAdapter;
import com.yt.commonview.searchbar.SearchbarView;

import app.downloader.AppConfig;
import app.download.media.NightModeUtils;
import app.download.media.MediaSaver;
import app.events.EventBus;
import app.events.BusEvent;
import app.resources.MenuResIds;
import app.resources.ViewIds;
import com.yt.videodownloader.allvideodownloader.R;
import app.resources.StringResources;
import app.resource.popup.BookmarkMenuPopup;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SearchListView extends LinearLayout implements SearchbarView.SearchbarListener, BookmarkMenuPopup.BookmarkPopupListener {

    public Context context;
    public SearchbarView searchBar;
    public RecyclerView recyclerView;
    /**
     * Entries queued for deletion. deleteSelected removes only items whose selected flag is set,
     * and the list is emptied after each delete and on every search text change.
     */
    public List<DownloadInfo> downloadInfos;
    public SearchAdapter adapter;
    public SearchViewListener searchViewListener;
    public AppConfig downloadManager;
    public int selectedPosition;
    public DownloadInfo selectedInfo;
    public boolean nightMode;
    public String searchKeyword;


    public SearchListView(Context context) {
        super(context);
        downloadInfos = new ArrayList<>();
        init(context);
    }

    public SearchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        downloadInfos = new ArrayList<>();
        init(context);
    }

    public SearchListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        downloadInfos = new ArrayList<>();
        init(context);
    }


    private void onDialogPositive(MaterialDialog dialog, DialogAction which) {
        deleteSelected(dialog);
    }

    /**
     * Runs when the delete dialog is dismissed and clears the flag set by the delete menu action,
     * so a cancelled entry is skipped by a later confirm.
     */
    private void onDialogCancel(DialogInterface dialog) {
        if (selectedInfo != null) {
            selectedInfo.setSelected(false);
        }
    }

    /**
     * A row tap opens the saved file with an external app chosen by MIME type. Nothing happens if
     * the adapter has no item at that position or the file no longer exists on disk.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        DownloadInfo info = (DownloadInfo) adapter.getItem(position);
        if (info == null) {
            return;
        }
        File file = new File(info.getFullSaveFilePath());
        if (file.exists()) {
            NightModeUtils.openFileWithApp(context, file, info.getMimeType());
        }
    }

    /**
     * Remembers the entry and its position so the popup menu callbacks know which download to act
     * on.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        DownloadInfo info = (DownloadInfo) adapter.getItem(position);
        if (info == null) {
            return;
        }
        selectedInfo = info;
        selectedPosition = position;
        showPopupMenu(view);
    }

    /**
     * Removes the download with this item's id through AppConfig; deleteFile decides whether the
     * local file is removed too.
     */
    public final void setItemSelected(DownloadInfo item, boolean deleteFile) {
        downloadManager.deleteDownload(item.getId(), deleteFile);
    }



    /**
     * The dialog checkbox, checked by default, decides whether files are deleted. Removal goes
     * through the iterator so the list can shrink while it is walked. clearItems then drops the
     * remaining unselected entries, and a BusEvent with code 1796 is posted.
     */
    public final void deleteSelected(MaterialDialog dialog) {
        boolean deleteFile = dialog.isPromptCheckBoxChecked();
        Iterator<DownloadInfo> iterator = downloadInfos.iterator();
        while (iterator.hasNext()) {
            DownloadInfo info = iterator.next();
            if (!info.isSelected()) {
                continue;
            }
            setItemSelected(info, deleteFile);
            iterator.remove();
        }
        clearItems();
        EventBus.getInstance().post(new BusEvent(1796));
    }

    public final void showDeleteDialog() {
        // The dialog theme follows nightMode at the moment the dialog is built.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .theme(nightMode ? Theme.DARK : Theme.LIGHT)
                .title(StringResources.delete_selected_notice)
                .content(StringResources.delete_selected_notice_confirm)
                .contentGravity(GravityEnum.CENTER)
                .positiveText(StringResources.confirm_notice)
                .negativeText(StringResources.cancel)
                .onPositive(this::onDialogPositive)
                .dismissListener(this::onDialogCancel)
                .checkBoxPrompt(context.getString(StringResources.delete_local_files), true, null);
        builder.show();
    }

    public final void initManager() {
        downloadManager = AppConfig.getInstance();
    }

    public final void initRecyclerView() {
        recyclerView = findViewById(ViewIds.search_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SearchAdapter();
        recyclerView.setAdapter(adapter);
        // Applies the current nightMode, which is still false during construction; setNightMode
        // updates the adapter later.
        adapter.setNightMode(nightMode);
        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setOnItemChildClickListener(this::onItemChildClick);
    }



    @Override
    public void onSearchStateChanged(boolean hasFocus) {
        if (hasFocus) {
            setSearchViewVisible(true);
        } else {
            setSearchViewVisible(false);
        }
        if (searchViewListener != null) {
            searchViewListener.onSearchVisibilityChanged(hasFocus);
        }
    }

    public final void initSearchBar() {
        searchBar = findViewById(ViewIds.search_bar);
        searchBar.setOnSearchBarListener(this);
    }

    /**
     * The layout must be inflated before initSearchBar and initRecyclerView look up their views.
     * Each constructor creates downloadInfos before calling this.
     */
    public final void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_search_list_view, this);
        setOrientation(LinearLayout.VERTICAL);
        initManager();
        initSearchBar();
        initRecyclerView();
    }


    @Override
    public void onMenuItemClick(int menuId) {

        // Each action needs an earlier child click to have set selectedInfo. Delete flags the
        // entry and queues it only if it is absent, so choosing delete again adds no duplicate. It
        // then asks for confirmation.
        if (menuId == ViewIds.edit_share) {
            if (selectedInfo != null) {
                NightModeUtils.shareFile(context, selectedInfo.getSavePath(), selectedInfo.getFileName());
            }
        } else if (menuId == ViewIds.edit_delete) {
            if (selectedInfo != null) {
                selectedInfo.setSelected(true);
                if (!downloadInfos.contains(selectedInfo)) {
                    downloadInfos.add(selectedInfo);
                }
                showDeleteDialog();
            }
        } else if (menuId == ViewIds.edit_sync_to_gallery) {
            if (selectedInfo != null) {
                MediaSaver.saveToGallery(context, selectedInfo, true);
            }
        }
    }

    @Override
    public void onSearchTextChanged(String keyword) {
        // Stores the keyword and empties the deletion queue.
        searchKeyword = keyword;
        clearItems();
    }

    public final void showPopupMenu(View v) {
        PopupMenu popupMenu = new PopupMenu(context, v);
        popupMenu.inflate(MenuResIds.download_edit_menu);
        Menu menu = popupMenu.getMenu();
        // The context must be an Activity because it is cast here. BookmarkMenuPopup shows the
        // inflated menu and calls back onMenuItemClick on this view.
        BookmarkMenuPopup menuPopup = new BookmarkMenuPopup((Activity) context, nightMode);
        menuPopup.setListener(this);
        menuPopup.show(menu, v);
    }

    /**
     * Pushes the mode to the search bar and the adapter; the null checks let it run even if either
     * view is absent.
     */
    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        if (searchBar != null) {
            searchBar.setNightMode(nightMode);
        }
        if (adapter != null) {
            adapter.setNightMode(nightMode);
        }
    }

    public void setOnSearchViewListener(SearchViewListener listener) {
        this.searchViewListener = listener;
    }

    public void setSearchViewVisible(boolean visible) {
        // Needs recyclerView, which init sets through initRecyclerView in every constructor.
        recyclerView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final void clearItems() {
        downloadInfos.clear();
    }

    public interface SearchViewListener {
        void onSearchVisibilityChanged(boolean visible);
    }

}
