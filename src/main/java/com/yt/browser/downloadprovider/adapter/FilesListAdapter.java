/*
 * Binds each SystemFilesBean to a row: the title as it is, the size formatted by the platform into
 * a readable unit, and the modification time through FileUtils2.formatDate. filesType is set by
 * the caller and compared exactly to choose the icon. "music" always gets the fixed audio
 * drawable, and every other value loads the file's own path as an image.
 */
package com.yt.browser.downloadprovider.adapter;

import android.text.format.Formatter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yt.browser.downloadprovider.bean.SystemFilesBean;

import java.util.List;

import app.ids.DrawableResources;
import app.images.ImageLoader;
import app.resources.ViewIds;
import app.util.DimensionUtils;
import app.vault.FileUtils2;
import com.yt.videodownloader.allvideodownloader.R;

/**
 * Rows of media-store files of one type ("music", "video" or "image"): thumbnail, title, size and
 * modification date.
 */
public class FilesListAdapter extends BaseQuickAdapter<SystemFilesBean, BaseViewHolder> {
    public String filesType;

    public FilesListAdapter(int layoutResId, List<SystemFilesBean> data, String filesType) {
        super(layoutResId, data);
        this.filesType = filesType;
    }

    @Override
    public void convert(BaseViewHolder helper, SystemFilesBean item) {
        helper.setText(R.id.file_item_title, item.getTitle());
        // Formatter.formatFileSize turns the byte count into text such as 1.5 MB for the row
        // context's locale.
        helper.setText(R.id.file_item_size, Formatter.formatFileSize(mContext, item.getSize()));
        helper.setText(R.id.file_item_time, FileUtils2.formatDate(item.getModifyTime()));
        // Videos and images show their own picture; music shows the audio placeholder.
        if ("music".equals(filesType)) {
            ImageLoader.loadResourceImage(mContext, helper.getView(ViewIds.file_item_icon), DrawableResources.ic_file_audio);
        } else {
            // Any type other than "video", including an unknown one, gets the picture placeholder.
            // The last argument is 4 dp converted to pixels for the screen's density.
            ImageLoader.loadUrlWithSize(mContext, helper.getView(ViewIds.file_item_icon), item.getFilePath(),
                    "video".equals(filesType) ? DrawableResources.ic_file_video : DrawableResources.ic_file_picture,
                    DimensionUtils.dp2px(mContext, 4.0f));
        }
    }
}
