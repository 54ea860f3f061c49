/*
 * Shows one category of downloads, chosen by viewMode, in a list and handles taps on it. A row tap
 * either toggles that row's selection and reports the running count through listCallback, or opens
 * the saved file when selection mode is off. A tap on a row's child view stores the row in
 * currentItem and shows a menu; each menu action then works on currentItem, so showPopupMenu must
 * run before onMenuItemClick. Delete and move-out drop the row from the adapter, refresh the empty
 * view and write the change through AppConfig.
 */
package com.yt.videodownloader.vault;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.tellalin.tools.downloader.db.DownloadInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yt.videodownloader.allvideodownloader.R;

import app.downloader.AppConfig;
import app.download.media.NightModeUtils;
import app.download.media.MediaSaver;
import app.util.BrowserLauncher;
import app.util.ClipboardUtils;
import app.vault.VaultListPage;
import app.vault.ListCallback;
import app.vault.FileUtils2;
import app.events.EventBus;
import app.events.BusEvent;
import app.resource.popup.BookmarkMenuPopup;

import java.io.File;
import java.util.List;

public class VaultListView extends ConstraintLayout implements VaultListPage, BookmarkMenuPopup.BookmarkPopupListener {
    public View emptyView;
    public RecyclerView recyclerView;
    public VaultListAdapter adapter;
    /**
     * Row chosen by the last menu opened; every menu action reads it, and it is replaced on each
     * new menu.
     */
    public DownloadInfo currentItem;

    public Context context;
    public ListCallback listCallback;
    /**
     * Category code passed to FileUtils2.filterByType on every setData and reported back with each
     * selection change.
     */
    public int viewMode;
    /**
     * Running count of selected rows; row taps add or subtract 1 and setSelectionMode sets it to
     * all rows or 0.
     */
    public int selectedCount = 0;
    /**
     * Fixed at construction; when true, row taps toggle selection instead of opening files.
     */
    public boolean selectionMode;

    public VaultListView(Context context, int viewMode,boolean selectionMode) {
        this(context, null,  viewMode,selectionMode);
    }

    public VaultListView(Context context, AttributeSet attrs,int viewMode,boolean selectionMode) {
        this(context, attrs, 0,  viewMode,selectionMode);
    }

    public VaultListView(Context context, AttributeSet attrs, int defStyleAttr,int viewMode,boolean selectionMode) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        this.viewMode = viewMode;
        this.selectionMode = selectionMode;

        // Inflates with this view as parent, so the layout's children become children of this
        // ConstraintLayout and findViewById below can find them.
        LayoutInflater.from(context).inflate(R.layout.vault_layout_list_view, this);

        recyclerView = findViewById(R.id.vault_recycler_view);
        emptyView = findViewById(R.id.vault_empty_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setHasFixedSize(true);
        // Starts with no data; rows appear only after setData.
        adapter = new VaultListAdapter(null,selectionMode);

        recyclerView.setAdapter(adapter);

        setListeners();
    }

    @Override
    public View getView() {
        return this;
    }

    public final void setListeners() {
        adapter.setOnItemClickListener((quickAdapter, view, position) -> onItemClicked(quickAdapter, view, position));

        adapter.setOnItemChildClickListener((quickAdapter, view, position) -> onItemChildClicked(quickAdapter, view, position));
    }

    private void onItemClicked(BaseQuickAdapter quickAdapter, View view, int position) {
        DownloadInfo downloadInfo = adapter.getItem(position);

        if (downloadInfo != null) {
            handleItemClick(downloadInfo, position);
        }
    }

    private void onItemChildClicked(BaseQuickAdapter quickAdapter, View view, int position) {
        DownloadInfo downloadInfo = adapter.getItem(position);

        if (downloadInfo != null) {
            showPopupMenu(downloadInfo, view);
        }
    }

    @Override
    public void setData(List<DownloadInfo> data) {
        // Only rows matching viewMode are kept, so the adapter and the empty view both reflect the
        // filtered list, not the full input.
        List<DownloadInfo> downloadInfo = FileUtils2.filterByType(viewMode, data);
        adapter.setNewData(downloadInfo);
        setEmptyViewVisible(downloadInfo.isEmpty());
    }

    private void setEmptyViewVisible(boolean visible) {
        emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSelectionMode(boolean enabled) {
        // Selects or clears every row in the adapter, not just the visible ones, and redraws them
        // all; the selectionMode field is left unchanged.
        List<DownloadInfo> list = adapter.getData();

        for (DownloadInfo item : list) {
            item.setSelected(enabled);
        }

        adapter.notifyItemRangeChanged(0, list.size());

        selectedCount = enabled ? list.size() : 0;
        notifySelectionChanged();
    }

    @Override
    public List<DownloadInfo> getCheckedData() {
        return FileUtils2.filter(adapter.getData(), DownloadInfo::isSelected);
    }

    @Override
    public void onMenuItemClick(int item) {
        if (item == R.id.edit_delete) {
            showDeleteDialog();
        } else if (item == R.id.edit_sync_to_gallery) {
            MediaSaver.saveToGallery(context, currentItem, true);
        } else if (item == R.id.edit_move_out) {
            moveOut();
        } else if (item == R.id.menu_go_to_website) {
            goToWebsite();
        } else if (item == R.id.menu_location) {
            showLocationDialog();
        } else if (item == R.id.edit_share) {
            shareItem();
        }
    }

    public final void moveOut() {
        // An index of -1 means currentItem is no longer in the list, for example after setData
        // replaced it; the method then changes nothing.
        int index = adapter.getData().indexOf(currentItem);
        if (index == -1) return;

        adapter.remove(index);

        setEmptyViewVisible(adapter.getData().isEmpty());
        // Clears the private flag on the record before persisting it, so the item leaves this list
        // while its file is kept.
        currentItem.setPrivacy(false);

        AppConfig.getInstance().updateDownload(currentItem);
    }

    public final void notifySelectionChanged() {
        if (listCallback != null) {
            listCallback.onSelectionChanged(selectedCount, viewMode);
        }
    }

    public final void handleItemClick(DownloadInfo info, int position) {
        if (selectionMode) {
            info.setSelected(!info.isSelected());
            adapter.notifyItemChanged(position);
            // Example: with selectedCount 2, tapping an unselected row selects it and makes the
            // count 3; tapping it again brings the count back to 2.
            selectedCount += info.isSelected() ? 1 : -1;
            notifySelectionChanged();
        } else {
            File path = new File(info.getFullSaveFilePath());
            // A missing file is skipped without any message.
            if (path.exists()) {
                NightModeUtils.openFileWithApp(context, path, info.getMimeType());
            }
        }
    }

    public final void goToWebsite() {
        String url = currentItem.getUrl();
        BrowserLauncher.openWeb(context, url, true);
        EventBus.getInstance().post(new BusEvent(2309));
    }

    public final void shareItem() {
        NightModeUtils.shareFile(context, currentItem.getSavePath(), currentItem.getFileName());
    }

    public final void deleteItem(MaterialDialog dialog) {
        int index = adapter.getData().indexOf(currentItem);
        if (index == -1) return;

        adapter.remove(index);

        setEmptyViewVisible(adapter.getData().isEmpty());

        // Removes the record by id; the second argument is the dialog's checkbox, which starts
        // checked, and decides whether local files go too.
        AppConfig.getInstance().deleteDownload(currentItem.getId(), dialog.isPromptCheckBoxChecked());
    }

    public final void showDeleteDialog() {
        new MaterialDialog.Builder(context)
            .theme(Theme.DARK)
            .title(R.string.delete_selected_notice)
            .positiveText(R.string.confirm_notice)
            .negativeText(R.string.cancel)
            .onPositive((dialog, which) -> onDeleteConfirmed(dialog, which))
            .checkBoxPrompt(context.getString(R.string.delete_local_files), true, null)
            .show();
    }

    public final void showLocationDialog() {
        new MaterialDialog.Builder(context)
            .content(currentItem.getFullSaveFilePath())
            .contentGravity(GravityEnum.CENTER)
            .theme(Theme.DARK)
            .positiveText(R.string.download_location_copy)
            .negativeText(R.string.cancel)
            .onPositive((dialog, which) -> onCopyLocationConfirmed(dialog, which))
            .show();
    }

    private void onDeleteConfirmed(MaterialDialog dialog, DialogAction which) {
        deleteItem(dialog);
    }

    private void onCopyLocationConfirmed(MaterialDialog dialog, DialogAction which) {
        ClipboardUtils.copyToClipboard(context, currentItem.getFullSaveFilePath(), true);
    }

    public final void showPopupMenu(DownloadInfo item, View anchorView) {
        currentItem = item;

        PopupMenu menu = new PopupMenu(context, anchorView);
        menu.inflate(R.menu.vault_menu);

        Menu m = menu.getMenu();

        // Requires the view's context to be an Activity, or the cast throws; the PopupMenu only
        // inflates the menu resource, and its items are handed to BookmarkMenuPopup with this view
        // as listener.
        BookmarkMenuPopup popup = new BookmarkMenuPopup((Activity) context, true);
        popup.setFocusable(true);
        popup.setListener(this);
        popup.show(m, anchorView);
    }

    @Override
    public void setListCallback(ListCallback callback) {
        // May be null; notifySelectionChanged then skips reporting.
        this.listCallback = callback;
    }
}
