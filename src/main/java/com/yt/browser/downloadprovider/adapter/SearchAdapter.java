/*
 * Shows the download records found by a search. The list starts with no data until the caller
 * supplies one, and taps on each row's menu button are reported through the adapter's item-child
 * click listener.
 */
package com.yt.browser.downloadprovider.adapter;

import android.text.format.Formatter;


import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tellalin.tools.downloader.db.DownloadInfo;

import app.resources.ViewIds;
import app.vault.FileUtils2;
import com.yt.videodownloader.allvideodownloader.R;

/**
 * Rows of the download search results: name, size and date, with a menu button reported as an
 * item-child click.
 */
public class SearchAdapter extends BaseQuickAdapter<DownloadInfo, BaseViewHolder> {
    public boolean nightMode;

    public SearchAdapter() {
        super(R.layout.layout_downloaded_list_item, null);
    }

    @Override
    public void convert(BaseViewHolder helper, DownloadInfo item) {
        helper.setText(ViewIds.downloaded_item_title, item.getFileName());
        helper.setText(ViewIds.downloaded_item_total_size, Formatter.formatFileSize(mContext, item.getTotalBytes()));
        // The date shown is the record's creation date.
        helper.setText(ViewIds.downloaded_item_time, FileUtils2.formatDate(item.getCreateDate()));
        // Registered on every bind, because a recycled view is bound again for each new record.
        helper.addOnClickListener(ViewIds.downloaded_item_menu);
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        notifyDataSetChanged();
    }
}
