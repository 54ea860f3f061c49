/*
 * Holds one row of the OFFLINE_PAGE table as a plain mutable object that OfflinePageDao fills from
 * cursors and binds into statements.
 */
package com.yt.dataprovider.database;

import androidx.annotation.Keep;

/**
 * Entity mapped to table "OFFLINE_PAGE".
 */
@Keep
public class OfflinePage {

    /**
     * Null until the entity is inserted; OfflinePageDao then writes the row id that SQLite assigns
     * back into it.
     */
    private Long id;
    private String fileName;
    private String filePath;
    /**
     * fileSize and created are primitives mapped to NOT NULL columns, so an unset value is stored
     * as 0 rather than NULL.
     */
    private long fileSize;
    private long created;
    /**
     * url and privacyId may stay null; their columns allow NULL.
     */
    private String url;
    private String privacyId;

    public OfflinePage() {
    }

    public OfflinePage(Long id, String fileName, String filePath, long fileSize, long created, String url, String privacyId) {
        this.id = id;
        this.fileName = fileName;
        this.filePath = filePath;
        this.fileSize = fileSize;
        this.created = created;
        this.url = url;
        this.privacyId = privacyId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPrivacyId() {
        return privacyId;
    }

    public void setPrivacyId(String privacyId) {
        this.privacyId = privacyId;
    }

}
