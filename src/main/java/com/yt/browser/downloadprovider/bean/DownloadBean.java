/*
 * Wraps one download record so the multi-type list can place it. Its type is always 1, which
 * selects the row layout, and the record can be reached through both the public field and the
 * getter.
 */
package com.yt.browser.downloadprovider.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.tellalin.tools.downloader.db.DownloadInfo;

/**
 * Download row of the download list (item type 1 in DownloadAdapter), wrapping one record.
 */
public class DownloadBean implements MultiItemEntity {
    public DownloadInfo downloadInfo;

    public DownloadBean(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    public DownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    @Override
    public int getItemType() {
        return 1;
    }
}
