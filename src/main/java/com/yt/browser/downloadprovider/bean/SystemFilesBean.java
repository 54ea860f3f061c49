/*
 * Plain holder filled through setters, one per media-store row, and read by FilesListAdapter for
 * the title, size, path and modification time.
 */
package com.yt.browser.downloadprovider.bean;

import android.net.Uri;

/**
 * One media file found in the system media store: its row id and content uri, path, size, title,
 * MIME type, modification time in milliseconds and, for audio and video, its duration.
 */
public class SystemFilesBean {
    private int id;
    private String filePath;
    /**
     * Size in bytes; FilesListAdapter passes it unchanged to Formatter.formatFileSize.
     */
    private long size;
    private String title;
    /**
     * Passed unchanged to FileUtils2.formatDate for display.
     */
    private long modifyTime;
    private String mimeType;
    /**
     * Stays 0 unless a duration is set, as for images.
     */
    private long duration;
    /**
     * Both uri and filePath are kept, but the list rows load their thumbnails from filePath.
     */
    private Uri uri;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
