/*
 * Shows finished downloads in a RecyclerView, filtered by filterType, with an edit mode for bulk
 * selection and deletion, a per-item popup menu and dialogs for missing files and file locations.
 * New lists arrive through setData or setDataAt and are applied after a 500 ms delay. Applying a
 * list filters it, leaves edit mode and hides the bottom bar. Selection lives in each
 * DownloadInfo's selected flag. updateSelection counts the flags into selectedCount and passes the
 * count on to BottombarView, which calls back into onSelectAllClick and onDeleteClick. Deletes,
 * reopening, restarting and reloading all go through the DownloadPresenter. When it is null, those
 * actions do nothing.
 */
package com.yt.browser.downloadprovider.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.tellalin.tools.downloader.db.DownloadInfo;
import com.tellalin.tools.downloader.utils.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yt.browser.downloadprovider.adapter.DownloadedAdapter;

import app.downloader.AppConfig;
import app.downloader.DownloadStatus;
import app.events.BusEvent;
import app.events.EventBus;
import app.analytics.Analytics;
import app.threads.ExecutorHolder;
import app.util.BrowserLauncher;
import app.util.ClipboardUtils;
import app.util.ThreadUtils;
import com.yt.videodownloader.allvideodownloader.R;
import app.resources.MenuResIds;
import app.resources.StringResources;
import app.resources.ViewIds;
import app.download.ui.DownloadPresenter;
import app.download.pager.DownloadPage;
import app.download.pager.ItemOperatorListener;
import app.download.media.AudioExtractor;
import app.download.media.MediaSaver;
import app.download.media.MimeTypes;
import app.download.media.NightModeUtils;
import app.data.AppServices;
import app.resource.popup.BookmarkMenuPopup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadedPageView extends RelativeLayout implements DownloadPage, BookmarkMenuPopup.BookmarkPopupListener, BottombarView.BottomClickListener {
    public Context context;
    public boolean selectMode;
    public boolean nightMode;
    /**
     * Cached by updateSelection. onSelectAllClick compares it against the list size, so it must be
     * refreshed after every change to the flags.
     */
    public int selectedCount;
    public DownloadedAdapter adapter;
    public int filterType;
    public BottombarView bottomBar;
    public AppConfig downloadManager;
    /**
     * Set by onItemChildClick. The popup menu and its actions always act on this item.
     */
    public DownloadInfo selectedItem;
    public BookmarkMenuPopup menuHelper;
    public DownloadPresenter actionCallback;
    public View emptyView;
    public RecyclerView recyclerView;

    public ItemOperatorListener itemOperatorListener;

    /**
     * filterType takes the values 0 to 3 handled in filterByType. The callback may be null.
     */
    public DownloadedPageView(Context context, int filterType, DownloadPresenter callback) {
        this(context, null, filterType, callback);
    }

    public DownloadedPageView(Context context, AttributeSet attrs, int filterType, DownloadPresenter callback) {
        this(context, attrs, 0, filterType, callback);
    }

    public DownloadedPageView(Context context, AttributeSet attrs, int defStyle, int filterType, DownloadPresenter callback) {
        super(context, attrs, defStyle);
        this.context = context;
        this.filterType = filterType;
        this.actionCallback = callback;
        LayoutInflater.from(context).inflate(R.layout.layout_downloaded_page, this);

        bottomBar = findViewById(ViewIds.downloaded_bottom_edit);
        emptyView = findViewById(ViewIds.downloaded_empty_view);
        recyclerView = findViewById(ViewIds.downloaded_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setHasFixedSize(true);
        // Read once at construction and handed to the adapter. Dialogs and the popup use the same
        // value afterwards.
        nightMode = AppServices.getInstance().getFileStore().isNightMode();
        adapter = new DownloadedAdapter(context, nightMode);
        recyclerView.setAdapter(adapter);
        downloadManager = AppConfig.getInstance();

        bindListeners();
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Positive retries the download and negative removes the record. Both run the delete runnable
     * directly on the calling thread.
     */
    public final void showMissingFileDialog(DownloadInfo info, final int content, int position) {
        new MaterialDialog.Builder(context)
                .title(content)
                .content(getResources().getString(StringResources.local_file_lost))
                .contentGravity(GravityEnum.CENTER)
                .theme(nightMode ? Theme.DARK : Theme.LIGHT)
                .positiveText(context.getString(StringResources.retry_download))
                .onPositive((dialog, which1) -> {
                    retryDownload(info, position, dialog, which1);
                }).negativeText(context.getString(StringResources.delete_record))
                .onNegative((dialog, which) -> {
                    deleteRecordAction(info, position, dialog, which);
                }).show();
    }

    /**
     * Removes the record and keeps the file, then asks the presenter to start the download again
     * and refreshes the list.
     */
    private void retryDownload(DownloadInfo info, int pos, MaterialDialog dialog, DialogAction which) {
        createDeleteRunnable(info, true, pos).run();
    }

    /**
     * Removes the record only. The file on disk is kept, because deleteDownload always passes
     * false to deleteFromStore.
     */
    private void deleteRecordAction(DownloadInfo info, int pos, MaterialDialog dialog, DialogAction which) {
        createDeleteRunnable(info, false, pos).run();
    }

    public final void showLocationDialog(final String path) {
        // A null or empty path shows no dialog.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        new MaterialDialog.Builder(context)
                .content(path)
                .contentGravity(GravityEnum.CENTER)
                .theme(nightMode ? Theme.DARK : Theme.LIGHT)
                .positiveText(context.getString(StringResources.download_location_copy))
                .negativeText(context.getString(StringResources.cancel))
                .onPositive((dialog, which) -> {
                    copyLocation(path, dialog, which);
                }).show();
    }

    private void copyLocation(String path, MaterialDialog dialog, DialogAction which) {
        ClipboardUtils.copyToClipboard(context, path, true);
    }

    @Override
    public void setOnItemOperatorListener(ItemOperatorListener listener) {
        itemOperatorListener = listener;
    }

    @Override
    public void setData(final ArrayList<DownloadInfo> list) {
        delayedUpdate(list);
    }

    @Override
    public void setDataAt(final ArrayList<DownloadInfo> list, int index) {
        // Rebuilds the whole list exactly as setData does.
        delayedUpdate(list);
    }

    @Override
    public void setEditMode(boolean edit) {
        // Every selection flag is cleared both when entering and when leaving edit mode. This way
        // updateSelection reports 0 and the bar shows the unselected state.
        selectMode = edit;
        for (DownloadInfo info : adapter.getData()) {
            info.setSelected(false);
        }
        setBottomBarVisible(edit);
        updateSelection();
        adapter.setSelectionMode(edit);
    }

    public final void showPopupMenu(View view) {
        PopupMenu popupMenu = new PopupMenu(context, view);
        popupMenu.inflate(MenuResIds.download_edit_menu);
        Menu menu = popupMenu.getMenu();
        if (menuHelper == null) {
            // Created once, on first use, and reused. Context must be an Activity for this cast.
            menuHelper = new BookmarkMenuPopup((Activity) context, nightMode);
        }
        if (selectedItem != null) {
            // status 8 marks a finished download
            if (DownloadStatus.translateStatus(selectedItem.getStatus()) == DownloadStatus.STATUS_SUCCESSFUL
                    && !selectedItem.getIsM3u8()
                    && MimeTypes.canConvertToAudio(selectedItem.getFullSaveFilePath())) {
                // Made visible only for a successful, non-M3U8 download whose path MimeTypes
                // accepts for audio conversion. Otherwise the item keeps the visibility set by the
                // menu resource.
                menu.findItem(ViewIds.menu_convert_to_audio).setVisible(true);
            }
        }
        menuHelper.setForceShowIcon(true);
        menuHelper.setListener(this);
        menuHelper.show(menu, view);
    }

    @Override
    public void onMenuItemClick(int id) {
        // Without an item chosen by a child click, every menu id is ignored.
        if (selectedItem == null) {
            return;
        }

        if (id == ViewIds.edit_share) {
            NightModeUtils.shareFile(context, selectedItem.getSavePath(), selectedItem.getFileName());
            Analytics.logEventWithParam(context, "download_menu", "share");
        } else if (id == ViewIds.edit_delete) {
            // Flagged so that deleteWithDialog picks it up. If the dialog is dismissed,
            // onDeleteCanceled clears the flag again.
            selectedItem.setSelected(true);
            showDeleteConfirm();
            Analytics.logEventWithParam(context, "download_menu", "delete");
        } else if (id == ViewIds.edit_sync_to_gallery) {
            MediaSaver.saveToGallery(context, selectedItem, true);
            Analytics.logEventWithParam(context, "download_menu", "sync_to_gallery");
        } else if (id == ViewIds.menu_go_to_website) {
            String website = selectedItem.getWebUrl();
            if (!TextUtils.isEmpty(website)) {
                EventBus.getInstance().post(new BusEvent(2309));
                BrowserLauncher.openWeb(context, website, false);
            }
            Analytics.logEventWithParam(context, "download_menu", "go_to_website");
        } else if (id== ViewIds.menu_move_to_private_folder) {
            // Saves the privacy flag to the store, then reloads in the background so the item can
            // leave this list.
            selectedItem.setPrivacy(true);
            downloadManager.updateDownload(selectedItem);
            postRefresh();
            Analytics.logEventWithParam(context, "download_menu", "move_to_private_folder");
        } else if (id == ViewIds.menu_convert_to_audio) {
            convertToAudio(selectedItem);
            Analytics.logEventWithParam(context, "download_menu", "convert_to_audio");
        } else if (id == ViewIds.menu_location) {
            showLocationDialog(selectedItem.getFullSaveFilePath());
            Analytics.logEventWithParam(context, "download_menu", "location");
        }
    }

    // Bottom bar callbacks
    @Override
    public void onSelectAllClick() {
        // Uses selectedCount from before this click, so exactly one branch runs. With 3 items and
        // 1 selected, 1 < 3 selects all and the second test, 1 == 3, is false. With 3 of 3
        // selected, only the second loop runs and clears them all. For an empty list both counts
        // are 0, and the loops do nothing.
        List<DownloadInfo> items = adapter.getData();
        if (selectedCount < items.size()) {
            for (DownloadInfo info : items) {
                info.setSelected(true);
            }
        }
        if (selectedCount == items.size()) {
            for (DownloadInfo info : items) {
                info.setSelected(false);
            }
        }
        updateSelection();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDeleteClick() {
        showDeleteConfirm();
    }

    /**
     * Runs on every dismissal, including after a confirmed delete. It clears only selectedItem's
     * flag, not items selected in edit mode.
     */
    private void onDeleteCanceled(DialogInterface dialog) {
        DownloadInfo item = selectedItem;
        if (item != null) {
            item.setSelected(false);
        }
    }

    // Helpers
    private void notifyFileListChanged() {
        if (actionCallback != null) {
            // Asks the presenter to reload with an empty string argument.
            actionCallback.loadDownloads("");
        }
    }

    public final void postRefresh() {
        // The reload request is made on an ExecutorHolder thread, not on the UI thread.
        ExecutorHolder.getInstance().execute(() -> notifyFileListChanged());
    }

    public final void delayedUpdate(final ArrayList<DownloadInfo> list) {
        // The list reference is captured. It is filtered and shown only when the 500 ms delay
        // ends.
        ThreadUtils.postDelayed2(() -> updateList(list), 500L);
    }

    private void updateList(ArrayList<DownloadInfo> list) {
        // Any new data leaves edit mode: the adapter leaves selection mode, the bottom bar is
        // hidden and the count is recomputed.
        selectMode = false;
        List<DownloadInfo> downloads = filterByType(list);
        adapter.setNewData(downloads);
        adapter.setSelectionMode(false);
        // filterByType returns null for a null input, so null counts as empty here.
        boolean isEmpty = downloads == null || downloads.isEmpty();
        setEmptyVisible(isEmpty);
        setBottomBarVisible(false);
        updateSelection();
    }

    private void saveAsMp3(DownloadInfo original, String filename, boolean succeed) {
        // A failed extraction adds nothing.
        if (succeed) {
            DownloadInfo info = new DownloadInfo();
            info.setUrl(original.getUrl());
            info.setFileName(filename);
            info.setSavePath(original.getSavePath());
            info.setStatus(original.getStatus());
            info.setIsM3u8(false);
            info.setCreateDate(System.currentTimeMillis());
            // The size is read from the new .mp3 on disk. Type music makes the record fall under
            // filter 3 and filter 0.
            info.setTotalBytes(FileUtils.getFileSize(info.getFullSaveFilePath()));
            info.setMimeType("audio/mpeg");
            info.setWebUrl(original.getWebUrl());
            info.setType("music");

            downloadManager.insertDownload(info);
            postRefresh();
        }
    }

    public final void setEmptyVisible(boolean visible) {
        emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * A null or empty input is returned as the same instance. Otherwise a new list is built. 0
     * keeps everything, 1 keeps type video, 2 keeps type image, and 3 keeps every other type,
     * including null. For example, types video, image, music and null give 1, 1 and 2 items for
     * filters 1, 2 and 3. Any other filterType gives an empty list.
     */
    public final List<DownloadInfo> filterByType(ArrayList<DownloadInfo> downloads) {
        if (downloads == null || downloads.isEmpty()) {
            return downloads;
        }
        ArrayList<DownloadInfo> documents = new ArrayList<>();
        for (DownloadInfo info : downloads) {
            String type = info.getType();
            if (filterType == 0) {
                documents.add(info);
            } else if (filterType == 1 && "video".equals(type)) {
                documents.add(info);
            } else if (filterType == 2 && "image".equals(type)) {
                documents.add(info);
            } else if (filterType == 3 && !"video".equals(type)
                    && !"image".equals(type)) {
                documents.add(info);
            }
        }
        return documents;
    }

    public final void updateSelection() {
        List<DownloadInfo> items = adapter.getData();
        int count = 0;
        for (DownloadInfo item : items) {
            if (item.isSelected()) {
                count++;
            }
        }
        selectedCount = count;
        // All-selected requires at least one selection, so an empty list never reports all
        // selected.
        bottomBar.updateCounts(count, count != 0 && count == items.size());
    }

    public final void setBottomBarVisible(boolean visible) {
        bottomBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The output file is savePath joined directly with the file name from
     * FileUtils.getNoExtensionName plus .mp3. The extraction callback adds the new record.
     */
    public final void convertToAudio(final DownloadInfo info) {
        String path = info.getFullSaveFilePath();
        String realPath = info.getSavePath();
        final String filename = FileUtils.getNoExtensionName(info.getFileName()) + ".mp3";
        AudioExtractor.extractAudio(path, realPath + filename,
                isSuccess -> saveAsMp3(info, filename, isSuccess));
    }

    public final void deleteFromStore(DownloadInfo info, boolean deleteFile) {
        // With no presenter set, nothing is removed.
        if (actionCallback != null) {
            // The record is deleted by id first, then cleared by savePath plus fileName joined
            // directly.
            actionCallback.deleteDownload(context, info.getId(), deleteFile);
            actionCallback.clearDownloads(info.getSavePath() + info.getFileName());
        }
    }

    public final void deleteWithDialog(MaterialDialog dialog) {
        // Whether the file is removed as well follows dialog.isPromptCheckBoxChecked(). The checkbox added in
        // showDeleteConfirm starts checked.
        boolean deleteFile = dialog.isPromptCheckBoxChecked();
        // Iterates over a copy, so deletions that change the adapter's data cannot disturb the
        // loop. The bus event is posted even if nothing was selected.
        for (DownloadInfo info : new ArrayList<>(adapter.getData())) {
            if (info.isSelected()) {
                deleteFromStore(info, deleteFile);
            }
        }
        EventBus.getInstance().post(new BusEvent(1796));
    }

    private void deleteDownload(DownloadInfo info, boolean deleteFile) {
        if (actionCallback != null) {
            // The record is removed and the file kept on disk. deleteFile here decides whether the
            // presenter restarts the download, and that needs an Activity context.
            deleteFromStore(info, false);
            if (deleteFile) {
                actionCallback.startDownload((Activity) context, info);
            }
            postRefresh();
        }
    }

    /**
     * The checkbox answer is read in deleteWithDialog. Because the dismiss listener fires after a
     * confirm too, selectedItem is unflagged after either outcome.
     */
    public final void showDeleteConfirm() {
        new MaterialDialog.Builder(context)
                .theme(nightMode ? Theme.DARK : Theme.LIGHT)
                .title(StringResources.delete_selected_notice)
                .positiveText(StringResources.confirm_notice)
                .negativeText(StringResources.cancel)
                .onPositive((dialog, which) -> {
                    confirmDelete(dialog, which);
                })
                .dismissListener(dialog -> {
                    onDeleteCanceled(dialog);
                })
                .checkBoxPrompt(context.getString(StringResources.delete_local_files), true, null)
                .show();
    }

    private void confirmDelete(MaterialDialog dialog, DialogAction which) {
        deleteWithDialog(dialog);
    }

    public final Runnable createDeleteRunnable(final DownloadInfo info, final boolean deleteFile, int pos) {
        // The runnable captures only info and deleteFile.
        return () -> deleteDownload(info, deleteFile);
    }

    public final void bindListeners() {
        bottomBar.setOnBottomClickListener(this);
        // Taps on a row go to onItemClick, and taps on child views go to onItemChildClick.
        adapter.setOnItemClickListener((BaseQuickAdapter adapter, View view, int position) -> {
            onItemClick(adapter, view, position);
        });
        adapter.setOnItemChildClickListener((BaseQuickAdapter adapter1, View view1, int position1) -> {
            onItemChildClick(adapter1, view1, position1);
        });
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        DownloadInfo info = this.adapter.getItem(position);
        // Positions with no item are ignored.
        if (info == null) {
            return;
        }
        if (selectMode) {
            // In edit mode a tap toggles one flag, refreshes just that row and recounts.
            info.setSelected(!info.isSelected());
            this.adapter.notifyItemChanged(position);
            updateSelection();
        } else {
            if (actionCallback == null) {
                return;
            }
            File file = new File(info.getFullSaveFilePath());
            // Outside edit mode the file is checked on disk. It is opened through the presenter if
            // present; otherwise the missing-file dialog offers retry or removal.
            if (file.exists()) {
                actionCallback.openFile(context, file, info.getMimeType());
            } else {
                showMissingFileDialog(info, StringResources.notification_download_failure, position);
            }
        }
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Set for any child click before the id is checked, so it changes even for children other
        // than the menu button.
        selectedItem = this.adapter.getItem(position);
        int id = view.getId();
        if (id == ViewIds.downloaded_item_menu) {
            showPopupMenu(view);
        }
    }
}
