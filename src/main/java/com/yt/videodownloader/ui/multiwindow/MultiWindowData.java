/*
 * Immutable snapshot of one tab for the tab list and the window grid. Every field is set only by
 * the constructor and read through getters, so changing a tab means building a new instance and
 * passing a new list to setData.
 */
package com.yt.videodownloader.ui.multiwindow;

import android.graphics.Bitmap;

import androidx.annotation.Keep;

@Keep
public class MultiWindowData {

    private String title;
    private String url;

    private boolean isNativePage;
    private boolean select;

    private Bitmap favicon;
    private Bitmap screenshot;

    public MultiWindowData(String title, String url, Bitmap favicon, Bitmap screenshot, boolean isNativePage, boolean select) {
        this.title = title;
        this.url = url;
        this.favicon = favicon;
        this.screenshot = screenshot;
        this.isNativePage = isNativePage;
        this.select = select;
    }

    public Bitmap getFavicon() {
        return favicon;
    }

    public Bitmap getScreenshot() {
        return screenshot;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean isNativePage() {
        return isNativePage;
    }

    public boolean isSelect() {
        return select;
    }
}
