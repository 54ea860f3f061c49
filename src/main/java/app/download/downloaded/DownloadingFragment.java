/*
 * Lists the downloads that have not completed, under one section header, and lets the user pause,
 * resume, retry, open or delete them. initViews builds the RecyclerView, adapter, bottom bar and
 * empty view, then reloadList has the presenter load downloads on a background executor.
 * showDownloads posts the result to updateList, which drops completed items into downloadInfos and
 * rebuilds the adapter data. Progress callbacks find a download's row in downloadInfos by id and
 * refresh it, one position down because of the header. Edit mode uses the selected flag on each
 * DownloadInfo as its shared selection state; the flags are counted into selectedCount for the
 * bottom bar and read by deleteDownloadWithFiles.
 */
package app.download.downloaded;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.tellalin.tools.downloader.db.DownloadInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.yt.browser.downloadprovider.adapter.DownloadingAdapter;
import com.yt.browser.downloadprovider.bean.DownloadBean;
import com.yt.browser.downloadprovider.bean.DownloadSection;
import com.yt.browser.downloadprovider.ui.BottombarView;
import com.yt.browser.downloadprovider.ui.WrapLayoutManager;

import app.events.BusEvent;
import app.events.EventBus;
import app.threads.ExecutorHolder;
import app.util.ThreadUtils;
import com.yt.videodownloader.allvideodownloader.R;
import app.resources.StringResources;
import app.resources.ViewIds;
import app.download.media.ClickThrottle;
import app.data.AppServices;
import app.downloader.DownloadStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadingFragment extends BaseDownloadFragment
        implements BottombarView.BottomClickListener {
    /**
     * Non-completed downloads from the last updateList, in display order. The item at index i sits
     * at adapter position i + 1, because a section header takes position 0 whenever the list is
     * non-empty.
     */
    public final ArrayList<DownloadInfo> downloadInfos = new ArrayList<>();
    public DownloadingAdapter adapter;
    public RecyclerView recyclerView;
    public boolean nightMode;
    public BottombarView bottomBar;
    public ProgressBar progressBar;
    public TextView emptyView;
    /**
     * Row whose delete button was tapped last. Outside edit mode deleteDownloadWithFiles deletes
     * it, and dismissing the delete dialog clears its selected flag.
     */
    public DownloadInfo currentInfo;
    /**
     * Position of the row whose child view was tapped last, stored alongside currentInfo.
     */
    public int clickedPosition;
    public boolean editMode;
    /**
     * Selection count from the last updateSelectionState. toggleSelectAll compares it with the
     * list size, so it must be current before that call.
     */
    public int selectedCount = 0;
    public DownloadNavListener editModeListener;

    public static DownloadingFragment newInstance(String source, boolean nightMode) {
        DownloadingFragment fragment = new DownloadingFragment();
        Bundle arg = new Bundle();
        arg.putString("source", source);
        arg.putBoolean("nightMode", nightMode);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void initViews() {
        // Order matters here. nightMode is read first because the adapter and bottom bar take it
        // when they are created, and initRecyclerView must run before initListeners, which
        // attaches to the adapter it creates.
        loadNightMode();
        initRecyclerView();
        initListeners();
        initBottomBar();
        initEmptyView();
        initProgressBar();

        // Starts the first asynchronous load as the last setup step, after every view the result
        // will touch has been found.
        reloadList();
    }

    @Override
    public void onDeleteClick() {
        showDeleteConfirmDialog();
    }

    @Override
    public void onSelectAllClick() {
        toggleSelectAll();
    }

    public final void loadNightMode() {
        nightMode = AppServices.getInstance().getFileStore().isNightMode();
    }

    public final void initListeners() {
        // Row taps and child-view taps, such as the delete button, are routed to separate private
        // handlers that receive the adapter position.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            onItemClick(adapter, view, position);
        });
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            onItemChildClick(adapter, view, position);
        });
    }

    public final void initBottomBar() {
        bottomBar = rootView.findViewById(ViewIds.download_bottombar);
        bottomBar.setOnBottomClickListener(this);
        bottomBar.setSource(0);
        bottomBar.setNightMode(nightMode);
    }

    public final void initEmptyView() {
        emptyView = rootView.findViewById(ViewIds.downloading_empty_view);
    }

    public final void initProgressBar() {
        progressBar = rootView.findViewById(ViewIds.progressbar);
    }

    public final void initRecyclerView() {
        recyclerView = rootView.findViewById(ViewIds.downloadingRecyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new WrapLayoutManager(context));
        adapter = new DownloadingAdapter(context, nightMode);
        recyclerView.setAdapter(adapter);
        adapter.bindToRecyclerView(recyclerView);
        SimpleItemAnimator animator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        if (animator != null) {
            // Change animations are turned off so the frequent notifyItemChanged calls from
            // progress updates redraw rows in place, without a change animation each time.
            animator.setSupportsChangeAnimations(false);
        }
    }

    public void onNewIntent(Intent intent) {
        handleResumeIntent(intent);
    }

    /**
     * Retry restarts the download by id. Delete record removes the record but keeps any local
     * file, then reloads. message is a string resource used as the title.
     */
    public void showFileLostDialog(final DownloadInfo info, int message, final int pos) {
        new MaterialDialog.Builder(context).title(message)
                .content(getResources().getString(StringResources.local_file_lost))
                .contentGravity(GravityEnum.CENTER)
                .theme(nightMode ? Theme.DARK : Theme.LIGHT)
                .positiveText(getString(StringResources.retry_download))
                .onPositive(((dialog, which) -> onRetryDownloadClicked(info, pos, dialog, which)))
                .negativeText(getString(StringResources.delete_record))
                .onNegative(((dialog, which) -> onDeleteRecordClicked(info, pos, dialog, which)))
                .show();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.layout_downloading_frament, container, false);
        return rootView;
    }

    private void setProgressVisible(boolean visible) {
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final void refreshItem(DownloadInfo info, int pos) {
        // Redraws one row only when the presenter still returns a record for the info's id and the
        // adapter exists, so downloads that were removed are not redrawn.
        if (info == null) return;
        if (presenter.getDownloadInfo(info.getId()) != null && adapter != null) {
            adapter.notifyItemChanged(pos);
        }
    }

    private void updateList(List<DownloadInfo> data) {
        // Rebuilds downloadInfos from scratch, skipping items whose translated status is
        // successful.
        downloadInfos.clear();
        for (DownloadInfo item : data) {
            int status = DownloadStatus.translateStatus(item.getStatus());
            // completed downloads are not listed here
            if (status == DownloadStatus.STATUS_SUCCESSFUL) {
                continue;
            }
            downloadInfos.add(item);
        }

        // Example: 5 records with 2 successful give a header showing 3, plus 3 rows at adapter
        // positions 1 to 3. An empty list gets no header and shows the empty view.
        ArrayList<MultiItemEntity> newData = new ArrayList<>();
        if (!downloadInfos.isEmpty()) {
            newData.add(new DownloadSection(getString(StringResources.download_going, downloadInfos.size())));
            for (DownloadInfo item : downloadInfos) {
                newData.add(new DownloadBean(item));
            }
        }
        adapter.setNewData(newData);
        setEmptyViewVisible(downloadInfos.size() == 0);
        refreshIfEnabled();
    }

    public void setEmptyViewVisible(boolean visible) {
        emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDownloadAdded(int id) {
        // Linear search by id. The first match is refreshed at its index plus one for the header,
        // and an id that is not listed is ignored.
        for (int i = 0, N = downloadInfos.size(); i < N; i++) {
            DownloadInfo info = downloadInfos.get(i);
            // A zero difference here means the two ids are equal, even when the subtraction wraps.
            if (id - info.getId() == 0) {
                // adapter position is shifted by the section header
                refreshItem(info, i + 1);
                break;
            }
        }
    }

    @Override
    public void onDownloadProgress(int id) {
        for (int i = 0, N = downloadInfos.size(); i < N; i++) {
            DownloadInfo info = downloadInfos.get(i);
            if (id - info.getId() == 0) {
                refreshItem(info, i + 1);
                break;
            }
        }
    }

    private void onRetryDownloadClicked(DownloadInfo info, int pos, MaterialDialog dialog, DialogAction which) {
        createDownloadAction(info, true, pos).run();
    }

    /**
     * restart true restarts the existing download by id. restart false deletes the record and
     * hands the same info to startDownload as a new download.
     */
    public final Runnable createDownloadAction(DownloadInfo info, boolean restart, int posion) {
        return () -> toggleDownload(restart, info);
    }

    private void toggleDownload(boolean restart, DownloadInfo info) {
        // Nothing happens without a presenter.
        if (presenter != null) {
            if (restart) {
                presenter.restartDownload(getContext(), info.getId());
            } else {
                // The old record is removed while its file is kept, the same info is started
                // again, and the list is reloaded to show the new entry.
                deleteDownload(info,false);
                presenter.startDownload(getActivity(), info);
                reloadList();
            }
        }
    }

    private void onDeleteRecordClicked(DownloadInfo info, int pos, MaterialDialog dialog, DialogAction which) {
        deleteDownload(info, false);
        reloadList();
    }

    @Override
    public void showLoading(final boolean loading) {
        // Posted through ThreadUtils.post2 rather than run on the calling thread, as showDownloads
        // also does.
        ThreadUtils.post2(() -> setProgressVisible(loading));
    }

    @Override
    public void showDownloads(List<DownloadInfo> list) {
        ThreadUtils.post2(() -> updateList(list));
    }

    @Override
    public boolean isRefreshDisabled() {
        // Redraws every row whose status is not finished and returns true only when there are
        // none. Two running items and one finished item refresh those two rows and return false;
        // an empty list returns true.
        boolean needStop = true;
        for (int i = 0, N = downloadInfos.size(); i < N; i++) {
            DownloadInfo info = downloadInfos.get(i);
            if (!DownloadStatus.StatusChecks.isFinished(info.getStatus())) {
                refreshItem(info, i + 1);
                needStop = false;
            }
        }
        return needStop;
    }

    @Override
    public void onRefreshStop() {
        // Gives each unfinished row one last redraw, without computing a stop flag.
        for (int i = 0, N = downloadInfos.size(); i < N; i++) {
            DownloadInfo info = downloadInfos.get(i);
            if (!DownloadStatus.StatusChecks.isFinished(info.getStatus())) {
                refreshItem(info, i + 1);
            }
        }
    }

    @Override
    public void reloadList() {
        // The presenter load runs on the ExecutorHolder executor, off the calling thread, and does
        // nothing if no presenter is set when it runs.
        ExecutorHolder.getInstance().execute(() -> reloadDownloads());
    }

    private void reloadDownloads() {
        if(presenter != null)
            presenter.loadDownloads("");
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The header row is not a DownloadBean, so taps on it do nothing.
        MultiItemEntity item = (MultiItemEntity) adapter.getItem(position);
        if (item instanceof DownloadBean) {
            final DownloadInfo info = ((DownloadBean) item).getDownloadInfo();
            // In edit mode a tap flips the row's selected flag, redraws that row and recounts the
            // selection for the bottom bar.
            if (editMode) {
                info.setSelected(!info.isSelected());
                this.adapter.notifyItemChanged(position);
                updateSelectionState();
            } else {
                // Outside edit mode a tap is dropped when there is no presenter or when
                // ClickThrottle reports a fast double click, so one quick double tap cannot pause
                // and then resume a download.
                if (presenter == null || ClickThrottle.isFastDoubleClick()) return;
                // status flags as reported by DownloadStatus
                int priority = DownloadStatus.translateStatus(info.getStatus());
                // Running downloads are paused and paused ones (or the value 32) restarted. A
                // successful one opens its saved file, or offers retry or delete when the file is
                // gone. A failed one offers retry or delete, and any other status is ignored.
                switch (priority) {
                    case DownloadStatus.STATUS_RUNNING:
                        presenter.pauseDownload(context,info.getId());
                        break;
                    case DownloadStatus.STATUS_PAUSED:
                    case 32:
                        presenter.restartDownload(context,info.getId());
                        break;
                    case DownloadStatus.STATUS_SUCCESSFUL:
                        File file = new File(info.getFullSaveFilePath());
                        if (file.exists()) {
                            presenter.openFile(context,file, info.getMimeType());
                        } else
                            showFileLostDialog(info, StringResources.notification_download_failure, position);
                        break;
                    case DownloadStatus.STATUS_FAILED:
                        showFileLostDialog(info, StringResources.file_download_failed, position);
                        break;
                }

            }
        }
    }

    private void onItemChildClick(BaseQuickAdapter adaper, View view, int position) {
        // Stores the tapped row as currentInfo along with its position. Only the delete button
        // acts: it marks the row selected, then asks for confirmation.
        MultiItemEntity item = (MultiItemEntity) adaper.getItem(position);
        if (item instanceof DownloadBean) {
            currentInfo = ((DownloadBean) item).getDownloadInfo();
            clickedPosition = position;
            if (view.getId() == ViewIds.download_item_delete) {
                currentInfo.setSelected(true);
                showDeleteConfirmDialog();
            }
        }
    }

    @Override
    public void enterSelectionMode() {
        enterEditMode();
    }

    public void setBottomBarVisible(boolean visible) {
        bottomBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void clearSelection() {
        // Clears the selected flag on every listed item. selectedCount and the bottom bar are not
        // updated here.
        for (DownloadInfo info : downloadInfos) {
            if (info.isSelected()) {
                info.setSelected(false);
            }
        }
    }

    public final void enterEditMode() {
        editMode = true;
        setBottomBarVisible(true);
        if (editModeListener != null) editModeListener.onEditModeChanged(editMode);
        // The count is recomputed on entry, so the bottom bar reflects flags already set on the
        // items before the adapter shows edit rows.
        updateSelectionState();
        adapter.setEditMode(editMode);
    }

    public void updateBottomBar(int count, boolean selectAll) {
        bottomBar.updateCounts(count, selectAll);
    }

    public void setEditModeListener(DownloadNavListener listener) {
        this.editModeListener = listener;
    }

    public final void exitEditMode() {
        // Leaving edit mode drops every selection and resets selectedCount and the bottom bar to
        // zero, so the next entry starts empty.
        setBottomBarVisible(false);
        editMode = false;
        if (editModeListener != null) {
            editModeListener.onEditModeChanged(false);
        }
        clearSelection();
        selectedCount = 0;
        updateBottomBar(0, false);
        adapter.setEditMode(editMode);
    }

    public final void showDeleteConfirmDialog() {
        // The local-files checkbox starts checked, so confirming without touching it also removes
        // the files. Dismissing the dialog clears currentInfo's selected flag.
        new MaterialDialog.Builder(getContext())
                .theme(nightMode ? Theme.DARK : Theme.LIGHT)
                .title(StringResources.delete_selected_notice)
                .positiveText(StringResources.confirm_notice)
                .negativeText(StringResources.cancel)
                .onPositive((dialog, which) -> onDeleteConfirmed(dialog, which))
                .dismissListener(dialog -> onDeleteDialogDismissed(dialog))
                .checkBoxPrompt(getString(StringResources.delete_local_files), true, null)
                .show();
    }

    private void onDeleteConfirmed(MaterialDialog dialog, DialogAction which) {
        deleteDownloadWithFiles(dialog, 1);
    }

    private void onDeleteDialogDismissed(DialogInterface dialog) {
        if (currentInfo != null) currentInfo.setSelected(false);
    }

    public final void toggleSelectAll() {
        // Both tests below use the count from before the first loop. With 3 items and 1 selected,
        // all become selected; with 3 of 3 selected, all are cleared; with an empty list the
        // second test, 0 == 0, loops over nothing.
        int totalCount = downloadInfos.size();
        if (selectedCount < totalCount) {
            for (DownloadInfo info : downloadInfos) {
                if (!info.isSelected())
                    info.setSelected(true);
            }
        }

        if (selectedCount == totalCount) {
            for (DownloadInfo info : downloadInfos) {
                if (info.isSelected())
                    info.setSelected(false);
            }
        }

        updateSelectionState();
        // Every row is redrawn because any number of flags may have changed.
        adapter.notifyDataSetChanged();
    }

    public final void updateSelectionState() {
        int totalCount = downloadInfos.size();
        int count = 0;
        for (DownloadInfo info : downloadInfos) {
            if (info.isSelected()) {
                count += 1;
            }
        }
        selectedCount = count;
        // Select-all is reported only when at least one item exists and all are selected, so an
        // empty list shows 0 and not select-all.
        updateBottomBar(selectedCount, selectedCount != 0 && selectedCount == totalCount);
    }

    /**
     * In edit mode deletes the selected rows; otherwise deletes currentInfo, the row last tapped by
     * its delete button.
     */
    public final void deleteDownloadWithFiles(MaterialDialog dialog, int which) {
        // The confirm dialog's checkbox decides whether local files are removed along with the
        // records.
        boolean deleteFile = dialog.isPromptCheckBoxChecked();
        if (editMode) {
            for (DownloadInfo info : downloadInfos) {
                if (info.isSelected()) deleteDownload(info, deleteFile);
            }
        } else {
            deleteDownload(currentInfo,deleteFile);
        }
        EventBus.getInstance().post(new BusEvent(2311));
        // The list is reloaded after deleting instead of removing rows from the adapter one by
        // one.
        reloadList();
    }

    /**
     * Does nothing without a presenter. The clearDownloads path joins save path and file name with no
     * separator added.
     */
    public final void deleteDownload(DownloadInfo info, boolean deleteFile) {
        if (presenter != null) {
            presenter.deleteDownload(context, info.getId(), deleteFile);
            presenter.clearDownloads(info.getSavePath() + info.getFileName());
        }
    }

    @Override
    public boolean onBackPressed() {
        // In edit mode Back only leaves edit mode and reports the press as handled; otherwise it
        // is left to the caller.
        if (editMode) {
            exitEditMode();
            return true;
        }
        return false;
    }
}
