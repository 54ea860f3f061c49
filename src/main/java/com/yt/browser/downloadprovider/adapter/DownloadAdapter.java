/*
 * Binds a sectioned list of downloads to rows: type 0 items are section headers with a title, and
 * type 1 items wrap a DownloadInfo shown with title, selection mark, optional tag, file icon,
 * progress and status controls. convert fills the parts shared by every status, then updateItem
 * maps the stored status through DownloadStatus.translateStatus and sets the views for running,
 * paused, failed or finished downloads. loadFileIcon picks a thumbnail or placeholder from the
 * MIME type and file extension. Colors, icons, alpha, thumbnail size and the checkbox flag are
 * public fields read on each bind, and nothing in this class assigns them.
 */
package com.yt.browser.downloadprovider.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.tellalin.tools.downloader.db.DownloadInfo;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.yt.browser.downloadprovider.bean.DownloadBean;
import com.yt.browser.downloadprovider.bean.DownloadSection;
import com.yt.browser.downloadprovider.ui.FlikerProgressBar;
import com.yt.browser.downloadprovider.ui.RotateImageView;
import com.yt.commontools.glide.apk.ApkCover;

import app.ids.DrawableResources;
import app.resources.ViewIds;
import app.resources.StringResources;
import app.download.media.NightModeUtils;
import app.images.ImageLoader;
import app.vault.FileUtils2;
import app.downloader.DownloadStatus;

/**
 * The base adapter is given null data, which it treats as an empty list until items are supplied.
 */
public class DownloadAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, DownloadAdapter.ItemViewHolder> {

    public Context context;
    /**
     * Applied to each row's icon in updateItem for every status, not only inactive ones.
     */
    public float dimAlpha;
    public boolean nightMode;

    public int thumbSize;
    public int pauseIcon;
    public int resumeIcon;
    public int completeIcon;
    /**
     * Shown on the edit button for running, paused and failed rows; finished rows get completeIcon
     * instead.
     */
    public int actionIcon;
    public int unselectedIcon;
    public int selectedIcon;

    public int titleColor;
    public int speedColor;
    public int tagBackground;
    public int tagColor;

    /**
     * When false, every row's selection mark is hidden; isSelected only decides which of the two
     * icons it shows.
     */
    public boolean showCheckbox;
    /**
     * May be null; it is called only while a row is bound in the successful state.
     */
    public ItemActionListener listener;

    protected DownloadAdapter() {
        super(null);
    }

    @Override
    public void convert(ItemViewHolder helper, MultiItemEntity item) {
        // A null holder or item leaves the row untouched.
        if (helper == null || item == null) {
            return;
        }

        // Any item type other than 0 or 1 is left unbound.
        switch (item.getItemType()) {
            case 0:
                DownloadSection sectionItem = (DownloadSection) item;
                helper.setText(ViewIds.download_header, sectionItem.getTitle());
                break;
            case 1:
                DownloadBean bean = (DownloadBean) item;

                DownloadInfo info = bean.getDownloadInfo();
                ItemViewHolder.getTitleView(helper).setTextColor(titleColor);
                ItemViewHolder.getTitleView(helper).setText(info.getFileName());

                ItemViewHolder.getSelectedView(helper).setVisibility(showCheckbox ? View.VISIBLE : View.GONE);
                ItemViewHolder.getSelectedView(helper).setImageResource(info.isSelected() ? selectedIcon : unselectedIcon);

                // Hidden first because loadFileIcon only changes this mark in its video branch, so
                // a recycled row would otherwise keep the mark from an earlier video item.
                ItemViewHolder.getVideoPlayerView(helper).setVisibility(View.GONE);

                // A null or empty tag hides the label, so a reused row does not show the previous
                // item's tag.
                if (TextUtils.isEmpty(info.getTag())) {
                    ItemViewHolder.getTagView(helper).setVisibility(View.GONE);
                } else {
                    ItemViewHolder.getTagView(helper).setVisibility(View.VISIBLE);
                    ItemViewHolder.getTagView(helper).setText(info.getTag());
                    ItemViewHolder.getTagView(helper).setBackgroundResource(tagBackground);
                }

                // Fills the status-dependent parts: icon, progress, speed line and action icons.
                updateItem(helper, info);

                // 项目被点击的事件
                helper.addOnClickListener(ViewIds.item_edit);
                break;
        }
    }

    /**
     * Checks in this order, and the first match wins: audio MIME, video MIME or .mp4, image MIME,
     * document types, archive MIME types, then the .apk extension. Video, image, document and
     * archive files load from the file path at thumbSize with a type placeholder. Audio and
     * unmatched types get a fixed resource, and APKs go through ApkCover. A null MIME type skips
     * every check, including the extension ones, and shows the generic icon.
     */
    public static void loadFileIcon(Context context, ImageView iconView, ImageView videoTagView, boolean showVideoTag, String mineType, String filePath, int thumbSize) {
        if (mineType == null) {
            ImageLoader.loadResourceImage(context, iconView, DrawableResources.ic_file_other);
            return;
        }

        // ext keeps the dot and everything after the last one, e.g. /sdcard/Clip.MP4 gives .MP4,
        // which matches .mp4 because the comparisons ignore case. With no dot ext stays empty, so
        // only the MIME checks can match.
        String ext = "";
        int index;
        if (!TextUtils.isEmpty(filePath) && (index = filePath.lastIndexOf(".")) >= 0) {
            ext = filePath.substring(index);
        }

        if (mineType.startsWith("audio/")) {
            ImageLoader.loadResourceImage(context, iconView, DrawableResources.ic_file_audio);
        } else if (mineType.startsWith("video/") || ".mp4".equalsIgnoreCase(ext)) {
            ImageLoader.loadUrlWithSize(context, iconView, filePath, DrawableResources.ic_file_video, thumbSize);
            // The mark is only changed here, so for every other type it keeps whatever convert
            // set.
            videoTagView.setVisibility(showVideoTag ? View.VISIBLE : View.GONE);
        } else if (mineType.startsWith("image/")) {
            ImageLoader.loadUrlWithSize(context, iconView, filePath, DrawableResources.ic_file_picture, thumbSize);
        } else if (mineType.startsWith("text/") || ".txt".equalsIgnoreCase(ext)
                || mineType.startsWith("application/pdf") || ".pdf".equalsIgnoreCase(ext)
                || (mineType.startsWith("application/vnd.openxmlformats-officedocument.wordprocessingml.document") || mineType.startsWith("application/msword") || ".docx".equalsIgnoreCase(ext))
                || (mineType.startsWith("application/vnd.ms-excel") || ".xlsx".equalsIgnoreCase(ext))) {
            ImageLoader.loadUrlWithSize(context, iconView, filePath, DrawableResources.ic_file_document, thumbSize);
        } else if ("application/zip".equalsIgnoreCase(mineType)
                || "application/x-gzip".equalsIgnoreCase(mineType)
                || "application/x-compressed".equalsIgnoreCase(mineType)) {
            ImageLoader.loadUrlWithSize(context, iconView, filePath, DrawableResources.ic_file_zip, thumbSize);
        } else if (".apk".equalsIgnoreCase(ext)) {
            ImageLoader.loadApkCover(context, iconView, new ApkCover(filePath), DrawableResources.ic_file_apk, thumbSize);
        } else {
            ImageLoader.loadResourceImage(context, iconView, DrawableResources.ic_file_other);
        }
    }

    /**
     * Null info leaves the row as convert left it. A status outside the four handled cases matches
     * no branch, so only the alpha, colors, progress text and night mode set above change, and the
     * other views keep what an earlier bind left.
     */
    public final void updateItem(ItemViewHolder helper, DownloadInfo itemDownloadInfo) {
        if (itemDownloadInfo == null) {
            return;
        }
        ItemViewHolder.getIconView(helper).setAlpha(dimAlpha);

        ItemViewHolder.getProgressText(helper).setTextColor(speedColor);
        ItemViewHolder.getSpeedView(helper).setTextColor(speedColor);
        ItemViewHolder.getTagView(helper).setTextColor(tagColor);

        int dbStatus = itemDownloadInfo.getStatus();
        // The stored value is mapped to one of the DownloadStatus constants before the switch
        // compares it.
        int status = DownloadStatus.translateStatus(dbStatus);
        long total = itemDownloadInfo.getTotalBytes();
        long downloaded = itemDownloadInfo.getCurrentBytes();
        String mimeType = itemDownloadInfo.getMimeType();
        String filePath = itemDownloadInfo.getFullSaveFilePath();
        // Default progress text; the successful branch replaces it with the total size.
        ItemViewHolder.getProgressText(helper).setText(NightModeUtils.formatProgress(context, downloaded, total));
        ItemViewHolder.getProgressBar(helper).setNightMode(nightMode);
        ItemViewHolder.getProgressText(helper).setVisibility(View.VISIBLE);

        switch (status) {
            case DownloadStatus.STATUS_RUNNING: {
                loadFileIcon(context, ItemViewHolder.getIconView(helper), ItemViewHolder.getVideoPlayerView(helper), false, mimeType, filePath, thumbSize);
                ItemViewHolder.getSpeedView(helper).setText(NightModeUtils.formatSpeed(itemDownloadInfo.getSpeed()));
                ItemViewHolder.getEditView(helper).setImageResource(actionIcon);
                ItemViewHolder.getStatusView(helper).setVisibility(View.VISIBLE);
                ItemViewHolder.getStatusView(helper).setImageResource(pauseIcon);
                if (!ItemViewHolder.getStatusTurnView(helper).isPlaying()) {
                    ItemViewHolder.getStatusTurnView(helper).togglePlayPause();
                }
                ItemViewHolder.getStatusTurnView(helper).setVisibility(View.GONE);
                // Percentage from calcProgress; running rows pass false to setStop, paused rows
                // pass true.
                ItemViewHolder.getProgressBar(helper).setProgress(calcProgress(downloaded, total));
                ItemViewHolder.getProgressBar(helper).setStop(false);
                ItemViewHolder.getProgressBar(helper).setVisibility(View.VISIBLE);
                break;
            }

            case DownloadStatus.STATUS_PAUSED: {
                loadFileIcon(context, ItemViewHolder.getIconView(helper), ItemViewHolder.getVideoPlayerView(helper), false, mimeType, filePath, thumbSize);
                ItemViewHolder.getEditView(helper).setImageResource(actionIcon);
                ItemViewHolder.getProgressBar(helper).setProgress(calcProgress(downloaded, total));
                ItemViewHolder.getProgressBar(helper).setStop(true);
                // Blanked because a paused download has no current rate to show.
                ItemViewHolder.getSpeedView(helper).setText("");
                ItemViewHolder.getProgressBar(helper).setVisibility(View.VISIBLE);
                ItemViewHolder.getStatusView(helper).setVisibility(View.VISIBLE);
                ItemViewHolder.getStatusView(helper).setImageResource(resumeIcon);
                ItemViewHolder.getStatusTurnView(helper).reset();
                ItemViewHolder.getStatusTurnView(helper).setVisibility(View.GONE);
                break;
            }

            case DownloadStatus.STATUS_FAILED: {
                ItemViewHolder.getSpeedView(helper).setVisibility(View.VISIBLE);
                // The speed line carries the failure message, and the icon becomes the retry image
                // instead of a file thumbnail.
                ItemViewHolder.getSpeedView(helper).setText(StringResources.notification_download_failure);
                ItemViewHolder.getStatusView(helper).setVisibility(View.GONE);
                ItemViewHolder.getStatusTurnView(helper).reset();
                ItemViewHolder.getStatusTurnView(helper).setVisibility(View.GONE);
                ItemViewHolder.getEditView(helper).setImageResource(actionIcon);
                ImageLoader.loadResourceImage(context, ItemViewHolder.getIconView(helper), DrawableResources.ic_file_retry);
                ItemViewHolder.getProgressBar(helper).complete();
                ItemViewHolder.getProgressBar(helper).setVisibility(View.GONE);
                break;
            }

            case DownloadStatus.STATUS_SUCCESSFUL: {
                // Finished files pass true, so videos show the video mark here but not while
                // running or paused.
                loadFileIcon(context, ItemViewHolder.getIconView(helper), ItemViewHolder.getVideoPlayerView(helper), true, mimeType, filePath, thumbSize);
                ItemViewHolder.getEditView(helper).setImageResource(completeIcon);
                ItemViewHolder.getProgressText(helper).setVisibility(View.VISIBLE);
                // Replaces the progress text set above with the total size, and the speed line
                // then shows the creation date.
                ItemViewHolder.getProgressText(helper).setText(Formatter.formatFileSize(context, total));
                ItemViewHolder.getSpeedView(helper).setText(FileUtils2.formatDate(itemDownloadInfo.getCreateDate()));
                ItemViewHolder.getStatusView(helper).setVisibility(View.GONE);
                ItemViewHolder.getStatusTurnView(helper).reset();
                ItemViewHolder.getStatusTurnView(helper).setVisibility(View.GONE);
                ItemViewHolder.getProgressBar(helper).complete();
                ItemViewHolder.getProgressBar(helper).setVisibility(View.GONE);
                // Runs on every bind of a finished row, including rebinds while scrolling, so the
                // listener must cope with repeated calls for the same download.
                if (listener != null) {
                    listener.onDownloadSuccess();
                }
                break;
            }
        }
    }

    /**
     * Whole-number percentage, truncated toward zero. A total of zero or less, such as an unknown
     * size, gives 0. Example: 512 of 2048 bytes gives 51200 / 2048 = 25. The 100L keeps the
     * multiplication in long, so large byte counts do not overflow int arithmetic.
     */
    public int calcProgress(long downloaded, long total) {
        if (total <= 0) {
            return 0;
        }
        return (int) (downloaded * 100L / total);
    }

    /**
     * Finds each child view once per row, so binds avoid repeated lookups; the static getters
     * return those fields.
     */
    public static class ItemViewHolder extends BaseViewHolder {

        public ImageView selectedView;
        public FlikerProgressBar progressBar;

        // 媒体缩略图显示
        public ImageView iconView;
        public ImageView videoPlayerView;

        // 媒体标题
        public TextView titleView;
        // 媒体状态
        public TextView progressText;
        public TextView speedView;

        // 标签, 不同状态文字不变
        public TextView tagView;

        // 已暂停、继续下载，icon设置
        public AppCompatImageView editView;
        public ImageView statusView;
        // 下载图片转圈圈动画
        public RotateImageView statusTurnView;

        public ItemViewHolder(View view) {
            super(view);

            selectedView = view.findViewById(ViewIds.item_selected);
            progressBar = view.findViewById(ViewIds.item_gradient);

            iconView = view.findViewById(ViewIds.item_icon);
            videoPlayerView = view.findViewById(ViewIds.item_video_player);

            titleView = view.findViewById(ViewIds.item_title);
            progressText = view.findViewById(ViewIds.item_progress);
            speedView = view.findViewById(ViewIds.item_speed);

            tagView = view.findViewById(ViewIds.item_tag);

            statusView = view.findViewById(ViewIds.item_status);
            editView = view.findViewById(ViewIds.item_edit);
            statusTurnView = view.findViewById(ViewIds.item_status_turn);
        }

        public static TextView getTitleView(ItemViewHolder helper) {
            return helper.titleView;
        }

        public static ImageView getSelectedView(ItemViewHolder helper) {
            return helper.selectedView;
        }

        public static RotateImageView getStatusTurnView(ItemViewHolder helper) {
            return helper.statusTurnView;
        }

        public static ImageView getVideoPlayerView(ItemViewHolder helper) {
            return helper.videoPlayerView;
        }

        public static TextView getTagView(ItemViewHolder helper) {
            return helper.tagView;
        }

        public static ImageView getIconView(ItemViewHolder helper) {
            return helper.iconView;
        }

        public static TextView getProgressText(ItemViewHolder helper) {
            return helper.progressText;
        }

        public static TextView getSpeedView(ItemViewHolder helper) {
            return helper.speedView;
        }

        public static FlikerProgressBar getProgressBar(ItemViewHolder helper) {
            return helper.progressBar;
        }

        public static AppCompatImageView getEditView(ItemViewHolder helper) {
            return helper.editView;
        }

        public static ImageView getStatusView(ItemViewHolder helper) {
            return helper.statusView;
        }
    }

    /**
     * Called from updateItem each time a successful row is bound.
     */
    public interface ItemActionListener {
        void onDownloadSuccess();
    }
}
