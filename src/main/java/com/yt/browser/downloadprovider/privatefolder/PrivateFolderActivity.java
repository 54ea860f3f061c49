/*
 * Shows the completed downloads returned by getCompletedDownloads(true). The user can open, share,
 * save to the gallery, visit the source page, move an item back to the download folder, or delete
 * items, and a floating ad may also be shown. onCreate order matters: nightMode is read before
 * bindViews, which passes it to the bottom bar, and the adapter is built before bindListeners
 * attaches handlers to it. Selection is kept on each DownloadInfo's selected flag, and
 * selectedCount caches the total for the select-all toggle. Deletion walks the adapter data for
 * selected items, so a single item chosen from the popup menu is marked selected before the
 * confirm dialog opens.
 */
package com.yt.browser.downloadprovider.privatefolder;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.tellalin.tools.downloader.db.DownloadInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yt.browser.downloadprovider.adapter.DownloadAdapter;
import com.yt.browser.downloadprovider.ui.BottombarView;
import com.yt.commonview.base.BaseActivity;
import com.yt.dataprovider.database.ApUsage;
import com.yt.dataprovider.database.AppDatabaseService;
import com.yt.videodownloader.adview.model.AdsConfig;

import app.downloader.AppConfig;
import app.ads.AdsManager;
import ads.core.AdFloatView;
import ads.core.AdLoadListener;
import app.analytics.Analytics;
import app.util.BrowserLauncher;
import app.vault.FileUtils2;
import app.util.DimensionUtils;
import app.data.AppServices;
import app.resources.ids.DrawableRes;
import com.yt.videodownloader.allvideodownloader.R;
import app.resources.ids.MenuRes;
import app.resources.StringResources;
import app.resources.ViewIds;
import app.download.media.MediaSaver;
import app.download.media.NightModeUtils;
import app.modules.widget.dialog.WaitDialog;
import app.resource.popup.BookmarkMenuPopup;
import app.resource.popup.BookmarkMenuPopup.BookmarkPopupListener;

import java.io.File;
import java.util.List;

/**
 * Private folder
 */

public class PrivateFolderActivity extends BaseActivity
        implements View.OnClickListener, BookmarkPopupListener,
        BottombarView.BottomClickListener {

    public AppCompatImageView backButton;
    public AppCompatTextView titleView;
    public AppCompatImageView doneButton;
    public RecyclerView recyclerView;
    public PrivateFileAdapter adapter;
    public AppCompatTextView emptyView;
    public BottombarView bottomBar;

    /**
     * This is where the completed-download list comes from, and it receives the update and delete
     * calls.
     */
    public AppConfig downloadManager;
    /**
     * Cached count of selected items; onSelectAllClick compares it with the list size to decide
     * whether to select all or clear all.
     */
    public int selectedCount = 0;
    public boolean nightMode;
    /**
     * Created on the first showEditMenu call and reused afterwards.
     */
    public BookmarkMenuPopup editMenu;
    /**
     * The item whose edit button was tapped last; menu actions and the delete-cancel handler act
     * on it.
     */
    public DownloadInfo selectedInfo;
    /**
     * Set once an ad load has begun, which stops loadAd from starting a second one in this
     * activity.
     */
    public AdFloatView adLoader;

    @Override
    public int getLayoutId() {
        return R.layout.activity_private_folder;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both values must be set before bindViews runs, because it hands nightMode to the bottom
        // bar.
        downloadManager = AppConfig.getInstance();
        nightMode = AppServices.getInstance().getFileStore().isNightMode();

        bindViews();
        initTitle();
        // initRecyclerView creates the adapter, so it has to run before bindListeners.
        initRecyclerView();
        bindListeners();

        loadAd();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first leaves edit mode, which also clears selections; the screen closes only when
        // edit mode is already off.
        if (adapter.isEditMode()) {
            setEditMode(false);
        } else {
            // Leave
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == backButton) {
            finish();
        } else if (view == doneButton) {
            setEditMode(true);
        }
    }

    /**
     * In edit mode, a row tap flips the item's selected flag, inverts the on-screen checkbox and
     * recounts. Otherwise it opens the file with a viewer app when the file exists on disk, and
     * does nothing when it doesn't. Any exception from the item lookup, the view cast or the open
     * call is printed and swallowed.
     */
    private void handleItemClick(BaseQuickAdapter adapter, View view, int position) {
        try {
            DownloadInfo downloadInfo = (DownloadInfo) adapter.getItem(position);

            if (this.adapter.isEditMode()) {
                // toggle selection
                downloadInfo.setSelected(!downloadInfo.isSelected());
                final AppCompatCheckBox cb = (AppCompatCheckBox) adapter.getViewByPosition(position, ViewIds.checkbox);
                cb.setChecked(!cb.isChecked());
                updateSelectionState();

            } else {
                // open file
                File file = new File(downloadInfo.getFullSaveFilePath());
                if (file.exists()) {
                    NightModeUtils.openFileWithApp(context, file, downloadInfo.getMimeType());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        try {
            // The edit button remembers this item for the popup menu; the checkbox toggles the
            // item's selected flag and its view.
            DownloadInfo downloadInfo = (DownloadInfo) adapter.getItem(position);

            final int id = view.getId();
            // Storing the item before the popup opens lets onMenuItemClick act on it after the
            // user picks an entry.
            if (id == ViewIds.edit) {
                selectedInfo = downloadInfo;

                showEditMenu(view);

            } else if (id == ViewIds.checkbox) {
                downloadInfo.setSelected(!downloadInfo.isSelected());
                final AppCompatCheckBox cb = (AppCompatCheckBox) adapter.getViewByPosition(position, ViewIds.checkbox);
                // Here the box is set from the item's new flag, which keeps the view and the data
                // in step.
                cb.setChecked(downloadInfo.isSelected());
                updateSelectionState();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onDeleteConfirmed(MaterialDialog dialog, DialogAction dialogAction) {
        deleteSelected(dialog);
    }

    /**
     * The dismiss listener runs on every dismissal, confirmed or not, and unmarks the menu-chosen
     * item so a cancelled single-item delete leaves no selection behind.
     */
    private void onDeleteCanceled(DialogInterface dialogInterface) {
        if (selectedInfo != null) {
            selectedInfo.setSelected(false);
        }
    }

    /**
     * The prompt checkbox state is passed straight to deleteDownload as its second argument. Every
     * item with the selected flag is deleted by id. setEditMode(false) then clears the flags and
     * the count, and the list is reloaded.
     */
    public final void deleteSelected(MaterialDialog dialog) {
        boolean keepLocal = dialog.isPromptCheckBoxChecked();

        // remove items
        for (DownloadInfo info : adapter.getData()) {
            if (info.isSelected()) {
                downloadManager.deleteDownload(info.getId(), keepLocal);
            }
        }

        // leave edit mode
        setEditMode(false);

        // update data
        refreshData();
    }

    /**
     * bindToRecyclerView gives the adapter the RecyclerView it needs for getViewByPosition in the
     * click handlers. setHasFixedSize tells RecyclerView that content changes don't change its own
     * size.
     */
    public final void initRecyclerView() {
        adapter = new PrivateFileAdapter(context, R.layout.item_private_download);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        adapter.bindToRecyclerView(recyclerView);

        // update data
        refreshData();
    }

    public final void bindListeners() {
        backButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);

        bottomBar.setOnBottomClickListener(this);

        adapter.setOnItemClickListener((BaseQuickAdapter adapter, View view, int position) -> {
            handleItemClick(adapter, view, position);
        });

        adapter.setOnItemChildClickListener((BaseQuickAdapter adapter, View view, int position) -> {
            handleItemChildClick(adapter, view, position);
        });
    }

    public final void initTitle() {
        titleView.setText(StringResources.private_folder);

        doneButton.setVisibility(View.VISIBLE);
        doneButton.setImageResource(DrawableRes.icon_edit_normal);
    }

    public final void bindViews() {
        backButton = findViewById(ViewIds.back);
        titleView = findViewById(ViewIds.title);
        doneButton = findViewById(ViewIds.done);

        recyclerView = findViewById(android.R.id.list);
        emptyView = findViewById(ViewIds.empty_view);

        bottomBar = findViewById(ViewIds.download_bottombar);
        bottomBar.setNightMode(nightMode);
    }

    /**
     * Recounts every selected flag instead of adjusting by one. It reports "all selected" only
     * when the count is nonzero and equals the list size, so an empty list never shows as all
     * selected. Example: 3 of 3 selected gives (3, true), and 0 of 0 gives (0, false).
     */
    public final void updateSelectionState() {
        List<DownloadInfo> list = adapter.getData();
        int totalCount = adapter.getData().size();
        int selectedCount = 0;
        for (DownloadInfo info : list) {
            if (info.isSelected()) {
                selectedCount ++;
            }
        }

        this.selectedCount = selectedCount;

        boolean selectedAll = false;
        if (selectedCount != 0 && selectedCount == totalCount) {
            selectedAll = true;
        }

        bottomBar.updateCounts(selectedCount, selectedAll);
    }

    /**
     * The PopupMenu is used only to inflate the menu resource. Its items are shown through the
     * reused BookmarkMenuPopup, which calls back onMenuItemClick with this activity as listener.
     */
    public final void showEditMenu(View anchorView) {
        PopupMenu popupMenu = new PopupMenu(this, anchorView);
        popupMenu.inflate(MenuRes.download_private_edit_menu);
        Menu menu = popupMenu.getMenu();

        if (editMenu == null) {
            editMenu = new BookmarkMenuPopup(this, nightMode);
        }
        editMenu.setFocusable(true);
        editMenu.setListener(this);
        editMenu.show(menu, anchorView);

    }

    /**
     * Every branch acts on selectedInfo and returns early when it is null. Delete marks the item
     * selected so deleteSelected includes it, and any items already selected in edit mode are
     * included as well. Move clears the privacy flag, saves it, reloads the list, and then sends
     * the move-to-download-folder broadcast.
     */
    @Override
    public void onMenuItemClick(int menuId) {
        if (selectedInfo == null) {
            return;
        }

        if (menuId == ViewIds.edit_share) {
            NightModeUtils.shareFile(context, selectedInfo.getSavePath(), selectedInfo.getFileName());
            Analytics.logEventWithParam(context, "download_menu", "share");

        } else if (menuId == ViewIds.edit_delete) {
            selectedInfo.setSelected(true);
            showDeleteDialog();
            Analytics.logEventWithParam(context, "download_menu", "delete");

        } else if (menuId == ViewIds.edit_sync_to_gallery) {
            // sync to gallery
            MediaSaver.saveToGallery(this, selectedInfo, true);
            Analytics.logEventWithParam(context, "download_menu", "sync_to_gallery");

        } else if (menuId == ViewIds.menu_go_to_website) {
            // open web url
            String weburl = selectedInfo.getWebUrl();
            if (!TextUtils.isEmpty(weburl)) {
                BrowserLauncher.openWeb(context, weburl, false);
            }
            Analytics.logEventWithParam(context, "download_menu", "go_to_website");

        } else if (menuId == ViewIds.menu_move_to_download_folder) {
            selectedInfo.setPrivacy(false);
            downloadManager.updateDownload(selectedInfo);
            refreshData();

            Intent intent = new Intent("bose.downloader.intent.action.MOVE_TO_DOWNLOAD_FOLDER");
            sendBroadcast(intent);

            Analytics.logEventWithParam(context, "download_menu", "move_to_download_folder");
        }
    }

    @Override
    public void onDeleteClick() {
        showDeleteDialog();
    }

    /**
     * Night mode picks the dark dialog theme. The delete-local-files prompt starts checked, and
     * its state is read in deleteSelected.
     */
    public final void showDeleteDialog() {
        final Theme theme = nightMode ? Theme.DARK : Theme.LIGHT;
        new MaterialDialog.Builder(this)
                .theme(theme)
                .title(StringResources.delete_selected_notice)
                .positiveText(StringResources.confirm_notice)
                .negativeText(StringResources.cancel)
                .onPositive((dialog, which) -> {
                    onDeleteConfirmed(dialog, which);
                })

                .dismissListener(dialogInterface -> {
                    onDeleteCanceled(dialogInterface);
                })

                .checkBoxPrompt(getString(StringResources.delete_local_files), true, null)
                .show();
    }


    /**
     * Acts as a toggle: while fewer than all items are selected it selects every item, otherwise
     * it clears them all. Example: with 2 of 5 selected it selects all 5; with 5 of 5 it drops to
     * 0. The full redraw makes each checkbox follow its item's flag.
     */
    @Override
    public void onSelectAllClick() {
        List<DownloadInfo> list = adapter.getData();

        int totalCount = adapter.getData().size();

        if (selectedCount < totalCount) {
            for (DownloadInfo info : list) {
                info.setSelected(true);
            }
            selectedCount = totalCount;
            bottomBar.updateCounts(totalCount, true);

        } else {
            for (DownloadInfo info : list) {
                info.setSelected(false);
            }
            selectedCount = 0;
            bottomBar.updateCounts(0, false);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Resets the bottom bar count to 0, the selected flags on items and the cached
     * selectedCount.
     */
    public final void setEditMode(boolean editMode) {
        for (DownloadInfo info : adapter.getData()) {
            info.setSelected(false);
        }
        selectedCount = 0;
        // The adapter call redraws every row, so the checkboxes appear or hide together.
        adapter.setEditMode(editMode);

        bottomBar.setVisibility(editMode ? View.VISIBLE : View.GONE);
        bottomBar.updateCounts(0, false);
    }

    /**
     * Called after deletes and moves, as well as at setup; the empty view is synced each time the
     * data is replaced.
     */
    public final void refreshData() {
        adapter.setNewData(downloadManager.getCompletedDownloads(true));

        // empty view
        updateEmptyView();
    }

    public final void updateEmptyView() {
        int count = adapter.getData().size();
        if (count > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * editMode controls checkbox visibility for every row at once, which is why setEditMode
     * redraws the whole list.
     */
    public static class PrivateFileAdapter extends BaseQuickAdapter<DownloadInfo, ItemViewHolder> {

        public boolean editMode;
        public final Context context;
        public final int padding;

        public PrivateFileAdapter(Context context, int layoutResId) {
            super(layoutResId, null);

            this.context = context;
            // The 10dp icon padding is converted to pixels once here and then reused for every row
            // in loadFileIcon.
            padding = DimensionUtils.dp2px(context, 10f);
        }

        @Override
        public void convert(ItemViewHolder helper, DownloadInfo info) {
            ItemViewHolder.getCheckBox(helper).setVisibility(editMode? View.VISIBLE : View.GONE);
            // The checked state is taken from the item's flag, so a recycled row shows the right
            // selection after any redraw.
            ItemViewHolder.getCheckBox(helper).setChecked(info.isSelected());

            ItemViewHolder.getTitleView(helper).setText(info.getFileName());

            String mimeType = info.getMimeType();
            String filePath = info.getFullSaveFilePath();
            DownloadAdapter.loadFileIcon(context, ItemViewHolder.getIconView(helper),
                    ItemViewHolder.getIconPlayerView(helper), true, mimeType, filePath, padding);

            ItemViewHolder.getSizeView(helper).setText(Formatter.formatFileSize(context, info.getTotalBytes()));

            final String date = FileUtils2.formatDate(info.getCreateDate());
            ItemViewHolder.getDateView(helper).setText(date);

            // Registering these two ids as child-click targets sends taps on them to
            // handleItemChildClick instead of the row click.
            helper.addOnClickListener(ViewIds.edit);
            helper.addOnClickListener(ViewIds.checkbox);
        }

        public boolean isEditMode() {
            return editMode;
        }

        public void setEditMode(boolean enable) {
            editMode = enable;
            notifyDataSetChanged();
        }
    }

    /**
     * Each row's views are looked up once in the constructor, and the static getters hand them to
     * the adapter's convert.
     */
    public static class ItemViewHolder extends BaseViewHolder {

        public AppCompatCheckBox checkBox;

        public AppCompatImageView iconView;
        public AppCompatImageView iconPlayerView;
        public AppCompatTextView titleView;
        public AppCompatTextView dateView;
        public AppCompatTextView sizeView;

        public AppCompatImageView editView;

        public ItemViewHolder(View view) {
            super(view);

            checkBox = view.findViewById(ViewIds.checkbox);
            iconView = view.findViewById(ViewIds.icon);
            iconPlayerView = view.findViewById(ViewIds.icon_player);
            titleView = view.findViewById(ViewIds.title);
            dateView = view.findViewById(ViewIds.date);
            sizeView = view.findViewById(ViewIds.size);
            editView = view.findViewById(ViewIds.edit);
        }

        public static AppCompatCheckBox getCheckBox(ItemViewHolder holder) {
            return holder.checkBox;
        }

        public static AppCompatTextView getTitleView(ItemViewHolder holder) {
            return holder.titleView;
        }

        public static AppCompatImageView getIconView(ItemViewHolder holder) {
            return holder.iconView;
        }

        public static AppCompatImageView getIconPlayerView(ItemViewHolder holder) {
            return holder.iconPlayerView;
        }

        public static AppCompatTextView getSizeView(ItemViewHolder holder) {
            return holder.sizeView;
        }

        public static AppCompatTextView getDateView(ItemViewHolder holder) {
            return holder.dateView;
        }
    }

    /**
     * Loads at most one floating ad per activity instance. It runs only when the private-folder ad
     * config is valid and today's limits aren't reached: the stored private-folder count must be
     * below config.getMax() (with a max of 3 and a count of 3 it returns here), and isMaxApClick
     * must return false. When there is no usage row for today, the count check is skipped.
     */
    public final void loadAd() {
        final AdsConfig config = AdsManager.getInstance().getPrivateFolderAd();
        if (config == null || !config.isValid()) {
            return;
        }
        if (adLoader != null) {
            return;
        }

        // check ad profit
        AppDatabaseService databaseService = AppServices.getInstance().getDatabaseService();
        final ApUsage usage = databaseService.queryTodayApUsage();
        if (usage != null) {
            int privateFolderCount = usage.getPrivateFolder();
            if (privateFolderCount >= config.getMax()) {
                // count max
                return;
            }
        }

        if (AppDatabaseService.isMaxApClick(usage)) {
            // click max
            return;
        }

        // A positive timeout creates a WaitDialog with that timeout. Otherwise no dialog is made,
        // and the callbacks skip dismissal.
        WaitDialog waitDialog = null;
        if (config.getTimeout() > 0) {
            waitDialog = new WaitDialog(this);
            waitDialog.setTimeout(config.getTimeout());
        }
        // Copied to a final local so the anonymous listener can capture it.
        final WaitDialog dialog = waitDialog;

        // The same 4 is passed to updateTodayApUsage when the ad loads.
        adLoader = new AdFloatView(this,
                4, config, new AdLoadListener() {
            @Override
            public void onAdLoaded() {
                // The listener reads the field through the static accessor; it runs after adLoader
                // has been assigned, so the field is set by then.
                getAdLoader(PrivateFolderActivity.this).show();

                // log profit
                databaseService.updateTodayApUsage(4);

                // close wait dialog
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onAdFailed(int reason) {
                // close wait dialog
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onAdClicked() {
                // log click
                databaseService.updateApClick(usage);
            }

            @Override
            public void onAdDismissed() {

            }
        });

        // Starts loading; the result arrives through the listener callbacks above.
        adLoader.loadNextSource();
    }

    public static AdFloatView getAdLoader(PrivateFolderActivity a) {
        return a.adLoader;
    }
}
