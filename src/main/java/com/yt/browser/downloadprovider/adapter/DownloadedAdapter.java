/*
 * Binds finished downloads, one DownloadInfo per row, into layout_downloaded_list_item. convert
 * sets the title and selection mark. bindDetails then writes size and creation date and calls
 * updateThumbnail, which picks a thumbnail or placeholder by MIME type and extension and, for
 * video, reads the duration from the file. setSelectionMode shows or hides the marks on every row
 * by rebinding the whole list, while night mode is fixed at construction through the unselected
 * icon.
 */
package com.yt.browser.downloadprovider.adapter;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.tellalin.tools.downloader.db.DownloadInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import app.ids.DrawableResources;
import com.yt.videodownloader.allvideodownloader.R;
import app.resources.ViewIds;
import app.images.ImageLoader;
import app.util.DimensionUtils;
import app.vault.FileUtils2;

import java.io.IOException;
import java.util.Locale;

public class DownloadedAdapter extends BaseQuickAdapter<DownloadInfo, DownloadedAdapter.DownloadedViewHolder> {

    /**
     * Read by convert; change it through setSelectionMode so visible rows are rebound.
     */
    public boolean selectionMode = false;
    public final Context context;
    /**
     * 8dp converted to pixels once, then passed as the last argument of every loadUrlWithSize call
     * in updateThumbnail.
     */
    public final int cornerRadius;

    public int selectedIcon;
    public int unselectedIcon;

    public DownloadedAdapter(Context context, boolean nightMode) {
        super(R.layout.layout_downloaded_list_item, null);
        this.context = context;
        this.cornerRadius = DimensionUtils.dp2px(context, 8.0F);
        // Only the unselected icon depends on nightMode; the selected icon is the same in both
        // modes.
        selectedIcon = R.drawable.icon_download_selected_night;
        this.unselectedIcon = nightMode ? R.drawable.icon_unselected_night : DrawableResources.icon_edit_unselected;
    }

    @Override
    public void convert(DownloadedViewHolder helper, DownloadInfo item) {
        DownloadedViewHolder.getTitleView(helper).setText(item.getFileName());

        DownloadedViewHolder.getSelectedView(helper).setVisibility(selectionMode ? View.VISIBLE : View.GONE);
        DownloadedViewHolder.getSelectedView(helper).setImageResource(item.isSelected() ? selectedIcon : unselectedIcon);

        bindDetails(helper, item);

        // Clicks on the menu view reach the adapter's item-child click listener rather than the
        // plain row click.
        helper.addOnClickListener(ViewIds.downloaded_item_menu);
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        // Rebinds rows 0 to getItemCount, so each convert call shows or hides its mark under the
        // new flag.
        notifyItemRangeChanged(0, getItemCount());
    }

    public final void bindDetails(DownloadedViewHolder helper, DownloadInfo itemDownloadInfo) {
        if (itemDownloadInfo == null) {
            return;
        }

        long total = itemDownloadInfo.getTotalBytes();
        String mimeType = itemDownloadInfo.getMimeType();
        String filePath = itemDownloadInfo.getFullSaveFilePath();

        DownloadedViewHolder.getSizeView(helper).setText(Formatter.formatFileSize(context, total));
        DownloadedViewHolder.getTimeView(helper).setText(FileUtils2.formatDate(itemDownloadInfo.getCreateDate()));

        // 加载缩略图
        updateThumbnail(mimeType, filePath, helper);
    }

    /**
     * Reads the duration synchronously on the calling thread, which is the binding thread when
     * called from updateThumbnail. Any failure, such as a missing file or a missing duration key
     * (parseLong of null throws), keeps the default 00:00. The retriever is released in finally,
     * and release is declared to throw IOException, hence the inner catch.
     */
    public final String getVideoDuration(String filePath) {
        String duration = "00:00";
        MediaMetadataRetriever mmr = null;
        try {
            mmr = new MediaMetadataRetriever();
            mmr.setDataSource(filePath);
            long ms = Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            duration = formatDuration(ms);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (mmr != null) {
                try {
                    mmr.release();
                } catch (IOException exx) {
                    exx.printStackTrace();
                }
            }
        }
        return duration;
    }

    /**
     * Hours appear only when nonzero. Example: 3725000 ms gives s = 3725, sec = 5, min = 62 % 60 =
     * 2, hours = 1, so 1:02:05. 65000 ms gives 01:05, and sub-second remainders are dropped.
     */
    public static String formatDuration(long ms) {
        long s = ms / 1000;
        long sec = s % 60;
        long min = (s / 60) % 60;
        long hor = s / 3600;
        return hor > 0 ? String.format(Locale.getDefault(), "%d:%02d:%02d", hor, min, sec)
                : String.format(Locale.getDefault(), "%02d:%02d", min, sec);
    }

    /**
     * Each branch sets both the duration and thumbnail visibility, so a recycled row never keeps a
     * previous video's duration. Only video, image and null-MIME files load from the file path,
     * and the others pass an empty path with a type placeholder. The order differs from
     * DownloadAdapter.loadFileIcon: here .apk and archives are checked before documents.
     */
    public final void updateThumbnail(String mimeType, String filePath, DownloadedViewHolder helper) {
        // With no MIME type the extension checks are skipped as well, and the file path is still
        // tried with the generic placeholder.
        if (mimeType == null) {
            DownloadedViewHolder.getDurationView(helper).setVisibility(View.GONE);
            DownloadedViewHolder.getThumbView(helper).setVisibility(View.VISIBLE);
            ImageLoader.loadUrlWithSize(context, DownloadedViewHolder.getThumbView(helper), filePath, DrawableResources.icon_other, cornerRadius);
            return;
        }

        String ext = "";
        int index;
        // ext includes the dot, e.g. movie.MP4 gives .MP4 and is compared ignoring case; a path
        // with no dot leaves it empty.
        if (!TextUtils.isEmpty(filePath) && (index = filePath.lastIndexOf(".")) >= 0) {
            ext = filePath.substring(index);
        }

        if (mimeType.startsWith("audio/")) {
            DownloadedViewHolder.getDurationView(helper).setVisibility(View.GONE);
            DownloadedViewHolder.getThumbView(helper).setVisibility(View.VISIBLE);
            ImageLoader.loadUrlWithSize(context, DownloadedViewHolder.getThumbView(helper), "", DrawableResources.icon_music, cornerRadius);
        } else if (mimeType.startsWith("video/") || ".mp4".equalsIgnoreCase(ext)) {
            DownloadedViewHolder.getDurationView(helper).setVisibility(View.VISIBLE);
            DownloadedViewHolder.getThumbView(helper).setVisibility(View.VISIBLE);
            // The duration is read from the file before the thumbnail load is requested.
            DownloadedViewHolder.getDurationView(helper).setText(getVideoDuration(filePath));
            ImageLoader.loadUrlWithSize(context, DownloadedViewHolder.getThumbView(helper), filePath, DrawableResources.icon_video, cornerRadius);
        } else if (mimeType.startsWith("image/")) {
            DownloadedViewHolder.getDurationView(helper).setVisibility(View.GONE);
            DownloadedViewHolder.getThumbView(helper).setVisibility(View.VISIBLE);
            ImageLoader.loadUrlWithSize(context, DownloadedViewHolder.getThumbView(helper), filePath, DrawableResources.icon_image, cornerRadius);
        } else if (".apk".equalsIgnoreCase(ext)) {
            DownloadedViewHolder.getDurationView(helper).setVisibility(View.GONE);
            DownloadedViewHolder.getThumbView(helper).setVisibility(View.VISIBLE);
            ImageLoader.loadUrlWithSize(context, DownloadedViewHolder.getThumbView(helper), "", DrawableResources.icon_apk, cornerRadius);
        } else if ("application/zip".equalsIgnoreCase(mimeType)
                || "application/x-gzip".equalsIgnoreCase(mimeType)
                || "application/x-compressed".equalsIgnoreCase(mimeType)) {
            DownloadedViewHolder.getDurationView(helper).setVisibility(View.GONE);
            DownloadedViewHolder.getThumbView(helper).setVisibility(View.VISIBLE);
            ImageLoader.loadUrlWithSize(context, DownloadedViewHolder.getThumbView(helper), "", DrawableResources.icon_zip, cornerRadius);
        } else if (mimeType.startsWith("text/") || ".txt".equalsIgnoreCase(ext)
                || mimeType.startsWith("application/pdf") || ".pdf".equalsIgnoreCase(ext)
                || (mimeType.startsWith("application/vnd.openxmlformats-officedocument.wordprocessingml.document") || mimeType.startsWith("application/msword") || ".docx".equalsIgnoreCase(ext))
                || (mimeType.startsWith("application/vnd.ms-excel") || ".xlsx".equalsIgnoreCase(ext))) {
            DownloadedViewHolder.getDurationView(helper).setVisibility(View.GONE);
            DownloadedViewHolder.getThumbView(helper).setVisibility(View.VISIBLE);
            ImageLoader.loadUrlWithSize(context, DownloadedViewHolder.getThumbView(helper), "", DrawableResources.icon_doc, cornerRadius);
        } else {
            DownloadedViewHolder.getDurationView(helper).setVisibility(View.GONE);
            DownloadedViewHolder.getThumbView(helper).setVisibility(View.VISIBLE);
            ImageLoader.loadUrlWithSize(context, DownloadedViewHolder.getThumbView(helper), "", DrawableResources.icon_other, cornerRadius);
        }
    }

    /**
     * Child views are found once per row; the static getters return them.
     */
    public static class DownloadedViewHolder extends BaseViewHolder {

        public final AppCompatImageView selectedView;
        public final AppCompatTextView typeFlagView;

        public final AppCompatTextView durationView;
        public final AppCompatTextView titleView;

        public final AppCompatTextView timeView;
        public final AppCompatTextView sizeView;

        public final AppCompatImageView thumbView;

        public DownloadedViewHolder(View itemView) {
            super(itemView);

            selectedView = itemView.findViewById(ViewIds.downloaded_item_selected);
            typeFlagView = itemView.findViewById(ViewIds.downloaded_item_type_flag);
            durationView = itemView.findViewById(ViewIds.downloaded_item_video_duration);
            titleView = itemView.findViewById(ViewIds.downloaded_item_title);
            timeView = itemView.findViewById(ViewIds.downloaded_item_time);
            sizeView = itemView.findViewById(ViewIds.downloaded_item_total_size);
            thumbView = itemView.findViewById(ViewIds.downloaded_item_video_thumb);
        }

        public static AppCompatTextView getTitleView(DownloadedViewHolder helper) {
            return helper.titleView;
        }

        public static AppCompatImageView getSelectedView(DownloadedViewHolder helper) {
            return helper.selectedView;
        }

        public static AppCompatTextView getSizeView(DownloadedViewHolder helper) {
            return helper.sizeView;
        }

        public static AppCompatTextView getTimeView(DownloadedViewHolder helper) {
            return helper.timeView;
        }

        public static AppCompatTextView getDurationView(DownloadedViewHolder helper) {
            return helper.durationView;
        }

        public static AppCompatImageView getThumbView(DownloadedViewHolder helper) {
            return helper.thumbView;
        }
    }
}
