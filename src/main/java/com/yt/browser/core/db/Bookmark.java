/*
 * Holds one bookmark or folder entry: title, URL, visit count, timestamps, favicon bytes, parent
 * folder id, type, sort position, privacy id and three reserved values. Every persisted field is a
 * nullable box type and is set through the full constructor or plain setters. The adapter reads
 * the type, the title, the URL and the favicon bytes to draw each list row.
 */
package com.yt.browser.core.db;

import android.graphics.Bitmap;

import androidx.annotation.Keep;

@Keep
public class Bookmark {

    /**
     * checked and faviconBitmap are not set by either constructor and have no accessors in this
     * class.
     */
    private boolean checked;
    private Bitmap faviconBitmap;
    /**
     * A null id marks an entry that has not been saved yet.
     */
    private Long id;
    private String title;
    private String url;
    private Integer visits;
    private Long date;
    private Long created;
    private Boolean bookmark;
    /**
     * These are encoded image bytes. The adapter decodes them with ImageLoader and falls back to a
     * globe icon when they are null.
     */
    private byte[] favicon;
    /**
     * Entries that share a folderId belong to the same folder.
     */
    private Long folderId;
    /**
     * The adapter draws type 1 as a folder icon and shows the URL line only for type 0. Because
     * the value is unboxed there, it must not be null when the row is displayed.
     */
    private Integer type;
    /**
     * The position of the entry when bookmarks are shown in a sorted order.
     */
    private Integer sortId;
    private String reserved;
    private String reserved2;
    private Integer reserved3;
    private String privacyId;

    /**
     * The argument order differs from the field declaration order: privacyId comes right after
     * sortId and before the three reserved values. Callers must follow this parameter list, not
     * the field list.
     */
    public Bookmark(Long id, String title, String url, Integer visits, Long date, Long created, Boolean bookmark, byte[] favicon, Long folderId,
                    Integer type, Integer sortId, String privacyId, String reserved, String reserved2, Integer reserved3) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.visits = visits;
        this.date = date;
        this.created = created;
        this.bookmark = bookmark;
        this.favicon = favicon;
        this.folderId = folderId;
        this.type = type;
        this.sortId = sortId;
        this.privacyId = privacyId;
        this.reserved = reserved;
        this.reserved2 = reserved2;
        this.reserved3 = reserved3;
    }

    public Bookmark() {
    }

    public Boolean getBookmark() {
        return this.bookmark;
    }

    public Long getCreated() {
        return this.created;
    }

    public Long getDate() {
        return this.date;
    }

    public byte[] getFavicon() {
        return this.favicon;
    }

    public Long getFolderId() {
        return this.folderId;
    }

    public Long getId() {
        return this.id;
    }

    public String getPrivacyId() {
        return this.privacyId;
    }

    public String getReserved() {
        return this.reserved;
    }

    public String getReserved2() {
        return this.reserved2;
    }

    public Integer getReserved3() {
        return this.reserved3;
    }

    public Integer getSortId() {
        return this.sortId;
    }

    public String getTitle() {
        return this.title;
    }

    public Integer getType() {
        return this.type;
    }

    public String getUrl() {
        return this.url;
    }

    public Integer getVisits() {
        return this.visits;
    }

    public void setBookmark(Boolean bookmark) {
        this.bookmark = bookmark;
    }

    public void setCreated(Long created) {
        this.created = created;
    }

    public void setDate(Long date) {
        this.date = date;
    }

    public void setFavicon(byte[] favicon) {
        this.favicon = favicon;
    }

    public void setFolderId(Long folderId) {
        this.folderId = folderId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setPrivacyId(String privacyId) {
        this.privacyId = privacyId;
    }

    public void setReserved(String reserved) {
        this.reserved = reserved;
    }

    public void setReserved2(String reserved2) {
        this.reserved2 = reserved2;
    }

    public void setReserved3(Integer reserved3) {
        this.reserved3 = reserved3;
    }

    public void setSortId(Integer sortId) {
        this.sortId = sortId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVisits(Integer visits) {
        this.visits = visits;
    }

}
