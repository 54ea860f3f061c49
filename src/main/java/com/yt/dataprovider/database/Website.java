/*
 * Holds one website entry in memory: title, url and icon text, a sort value, a visit count, four
 * boolean flags and two spare text fields. WebsiteDao reads and writes it column by column, and
 * isAd and isAdFly classify an entry by the contents of the two spare fields.
 */
package com.yt.dataprovider.database;

import androidx.annotation.Keep;

@Keep
public class Website {

    /**
     * Null until inserted; WebsiteDao then sets it to the new row id.
     */
    private Long id;
    /**
     * Title, url and icon must be non-null before the entity is saved, since WebsiteDao binds them
     * without a check into NOT NULL columns.
     */
    private String title;
    private String url;
    private String icon;
    /**
     * The primitive fields default to 0 or false with the no-argument constructor and are stored
     * as NOT NULL integers, booleans as 1 or 0.
     */
    private int sort;
    private boolean editable;
    private boolean deleteable;
    private int visit;
    private boolean addByUser;
    private boolean isNew;
    private String reserved;
    private String reserved2;

    public Website() {
    }

    public Website(Long id, String title, String url, String icon, int sort, boolean editable, boolean deleteable, int visit, boolean addByUser, boolean isNew, String reserved, String reserved2) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.icon = icon;
        this.sort = sort;
        this.editable = editable;
        this.deleteable = deleteable;
        this.visit = visit;
        this.addByUser = addByUser;
        this.isNew = isNew;
        this.reserved = reserved;
        this.reserved2 = reserved2;
    }

    public boolean getAddByUser() {
        return addByUser;
    }

    public boolean getDeleteable() {
        return deleteable;
    }

    public boolean getEditable() {
        return editable;
    }

    public String getIcon() {
        return icon;
    }

    public Long getId() {
        return id;
    }

    public boolean getIsNew() {
        return isNew;
    }

    public String getReserved() {
        return reserved;
    }

    public String getReserved2() {
        return reserved2;
    }

    /**
     * 是否为广告
     */
    public boolean isAd(){
        // Constant-first equals returns false when reserved is null, so an entry without that
        // exact marker is not an ad.
        return "ad".equals(reserved);
    }
    /**
     * 广告是否使用adfly跳转
     */
    public boolean isAdFly(){
        // The same null-safe check, made on reserved2 against its own literal. It is independent
        // of isAd, so both can be true, or only one.
        return "adfly".equals(reserved2);
    }

    public int getSort() {
        return sort;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public int getVisit() {
        return visit;
    }

    public void setAddByUser(boolean addByUser) {
        this.addByUser = addByUser;
    }

    public void setDeleteable(boolean deleteable) {
        this.deleteable = deleteable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }

    public void setReserved(String reserved) {
        this.reserved = reserved;
    }

    public void setReserved2(String reserved2) {
        this.reserved2 = reserved2;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVisit(int visit) {
        this.visit = visit;
    }
}
