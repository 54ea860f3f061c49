/*
 * Binds each DownloadInfo to a vault list row, filling in the size, date, name and a thumbnail
 * that uses a file-type icon as its placeholder, plus a duration label for video and audio.
 * selectMode decides whether each row shows a selection marker tied to the item's isSelected flag
 * or a menu button instead. Clicks on the menu button are registered as child clicks for whatever
 * listens to the adapter's item-child events.
 */
package com.yt.videodownloader.vault;

import android.text.format.Formatter;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.tellalin.tools.downloader.db.DownloadInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.imageview.ShapeableImageView;
import com.yt.videodownloader.allvideodownloader.R;

import app.images.ImageLoader;
import app.vault.FileUtils2;

import java.util.List;

public class VaultListAdapter extends BaseQuickAdapter<DownloadInfo, VaultListAdapter.VaultViewHolder> {

    /**
     * Set by the constructor and read on every bind, so all rows share the same mode.
     */
    public boolean selectMode;

    public VaultListAdapter(List<DownloadInfo> data, boolean selectMode) {
        super(R.layout.item_list_vault_view, data);
        this.selectMode = selectMode;
    }

    @Override
    public void convert(VaultViewHolder helper, DownloadInfo item) {
        View select = helper.getView(R.id.item_vault_select);
        select.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        // The marker's state comes from the item itself, so it stays correct when rows are
        // recycled.
        select.setSelected(item.isSelected());

        View more = helper.getView(R.id.item_vault_menu);
        // Always the opposite of the select marker, so a row shows either the marker or the menu,
        // never both.
        more.setVisibility(selectMode ? View.GONE : View.VISIBLE);

        // Formatter turns the byte count into a short readable size, e.g. 1,500,000 bytes shows as
        // about 1.5 MB.
        helper.setText(R.id.item_vault_size, Formatter.formatFileSize(mContext, item.getTotalBytes()));
        helper.setText(R.id.item_vault_time, FileUtils2.formatDate(item.getCreateDate()));
        helper.setText(R.id.item_vault_title, item.getFileName());

        bindThumbnail(helper, item);

        // Registers the menu button for the adapter's child-click callback, separate from the
        // row's own click.
        helper.addOnClickListener(R.id.item_vault_menu);
    }

    public final void bindThumbnail(VaultViewHolder holder, DownloadInfo info) {
        ShapeableImageView thumbnail = holder.getView(R.id.item_vault_thumb);
        AppCompatTextView duration = holder.getView(R.id.item_vault_duration);

        String mimeType = info.getMimeType();
        String path = info.getFullSaveFilePath();
        // Fallback icon, kept when no branch below matches.
        int res = R.mipmap.icon_other;
        // With no mime type, no type checks run: duration is hidden and the generic icon is the
        // placeholder.
        if (mimeType == null) {
            duration.setVisibility(View.GONE);
            ImageLoader.loadUrlWithPlaceholder(mContext, path, R.mipmap.icon_other, thumbnail);
            return;
        }

        // The extension comes from the path because the video, apk and document checks use it
        // along with the mime type.
        String ext = FileUtils2.getExtension(path);
        // The branches are tried in order and the first match wins, e.g. a file that passes both
        // the video and audio checks gets the video icon and a duration.
        if (FileUtils2.isVideo(mimeType, ext)) {
            duration.setVisibility(View.VISIBLE);
            res = R.mipmap.icon_video;
            // The duration is read from the file at bind time, each time the row is bound.
            duration.setText(FileUtils2.getDuration(info.getFullSaveFilePath()));
        } else if (FileUtils2.isAudio(mimeType)) {
            duration.setVisibility(View.VISIBLE);
            res = R.mipmap.icon_music;
            duration.setText(FileUtils2.getDuration(info.getFullSaveFilePath()));
        } else if (FileUtils2.isImage(mimeType)) {
            duration.setVisibility(View.GONE);
            res = R.mipmap.icon_image;
        } else if (FileUtils2.isApk(ext)) {
            duration.setVisibility(View.GONE);
            res = R.mipmap.icon_apk;
        } else if (FileUtils2.isArchive(mimeType)) {
            duration.setVisibility(View.GONE);
            res = R.mipmap.icon_zip;
        } else if (FileUtils2.isDocument(mimeType, ext)) {
            duration.setVisibility(View.GONE);
            res = R.mipmap.icon_doc;
        } else {
            // Each branch sets the duration visibility because recycled rows may still show the
            // label from an earlier item.
            duration.setVisibility(View.GONE);
        }

        // Loads the file at path into the thumbnail, with the chosen type icon as placeholder.
        ImageLoader.loadUrlWithPlaceholder(mContext, path, res, thumbnail);
    }

    public static class VaultViewHolder extends BaseViewHolder {

        public VaultViewHolder(View view) {
            super(view);
        }
    }
}
