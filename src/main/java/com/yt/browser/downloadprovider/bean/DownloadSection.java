/*
 * Holds a header's text for the multi-type list; getItemType always returns 0, the type
 * DownloadingAdapter binds to its header layout.
 */
package com.yt.browser.downloadprovider.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Header row of the download list (item type 0 in DownloadAdapter), carrying its title text.
 */
public class DownloadSection implements MultiItemEntity {
    public String title;

    public DownloadSection(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
