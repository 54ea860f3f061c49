/*
 * Per-day usage record holding counters for several ad positions plus a click count, with one row
 * per date string. It is stored through ApUsageDao and updated by AppDatabaseService, which finds
 * today's row by date and adds one to the field matching an ad position.
 */
package com.yt.dataprovider.database;

import androidx.annotation.Keep;

@Keep
public class ApUsage {
    /**
     * Null until the row is inserted; ApUsageDao.updateKeyAfterInsert then writes the SQLite row
     * id here.
     */
    private Long id;
    /**
     * Lookup key in the yyyy-MM-dd form that AppDatabaseService writes; the DATE column is NOT
     * NULL.
     */
    private String date;
    private int home;
    private int webPage;
    private int videoDownload;
    private int fileManager;
    private int privateFolder;
    /**
     * Compared against MAX_AD_CLICK (10) in AppDatabaseService to decide when the daily click
     * limit has been reached.
     */
    private int click;

    /**
     * Counts the player ad position, which getPlayerAd also returns.
     */
    private int reserved;
    private int reserved2;
    private String reserved3;

    /**
     * Parameter order matches the column order in which ApUsageDao.readEntity reads the cursor.
     */
    public ApUsage(Long id, String date, int home, int webPage, int videoDownload,
            int fileManager, int privateFolder, int click, int reserved, int reserved2, String reserved3) {
        this.id = id;
        this.date = date;
        this.home = home;
        this.webPage = webPage;
        this.videoDownload = videoDownload;
        this.fileManager = fileManager;
        this.privateFolder = privateFolder;
        this.click = click;
        this.reserved = reserved;
        this.reserved2 = reserved2;
        this.reserved3 = reserved3;
    }

    public ApUsage() {
    }

    public int getClick() {
        return click;
    }

    public String getDate() {
        return date;
    }

    public int getFileManager() {
        return fileManager;
    }

    public int getHome() {
        return home;
    }

    public Long getId() {
        return id;
    }

    public int getPlayerAd() {
        return reserved;
    }

    public int getPrivateFolder() {
        return privateFolder;
    }

    public int getReserved() {
        return reserved;
    }

    public int getReserved2() {
        return reserved2;
    }

    public String getReserved3() {
        return reserved3;
    }

    public int getVideoDownload() {
        return videoDownload;
    }

    public int getWebPage() {
        return webPage;
    }

    /**
     * Changes only the in-memory count; the caller must persist it, as updateApClick does through
     * updateApUsage.
     */
    public void increaseClick() {
        this.click += 1;
    }

    public void setClick(int pClick) {
        this.click = pClick;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setFileManager(int fileManager) {
        this.fileManager = fileManager;
    }

    public void setHome(int home) {
        this.home = home;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setPrivateFolder(int privateFolder) {
        this.privateFolder = privateFolder;
    }

    public void setReserved(int reserved) {
        this.reserved = reserved;
    }

    public void setReserved2(int reserved2) {
        this.reserved2 = reserved2;
    }

    public void setReserved3(String reserved3) {
        this.reserved3 = reserved3;
    }

    public void setVideoDownload(int videoDownload) {
        this.videoDownload = videoDownload;
    }

    public void setWebPage(int webPage) {
        this.webPage = webPage;
    }
}
