/*
 * Holds one saved playback record: a boxed id, the title, url and type strings, the position and
 * save time as longs, and two extra strings, each with a plain getter and setter. The androidx
 * @Keep annotation stops code shrinking from removing or renaming the class. The eight-argument
 * constructor fills every field at once, and the empty one lets the fields be set one by one.
 */
package com.yt.videodownloader.player.database;

import androidx.annotation.Keep;

/**
 * The playback position saved for one URL; pos is in milliseconds and time is when it was saved.
 */
@Keep
public class PlayInfo {
    /**
     * Boxed so the id can be null, which a primitive long cannot hold.
     */
    private Long id;
    private String title;
    private String url;
    private String type;
    private long pos;
    private long time;
    private String extra1;
    private String extra2;

    /**
     * Argument order matches the column order that PlayInfoDao.readEntity reads.
     */
    public PlayInfo(Long id, String title, String url, String type, long pos, long time, String extra1, String extra2) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.type = type;
        this.pos = pos;
        this.time = time;
        this.extra1 = extra1;
        this.extra2 = extra2;
    }

    /**
     * Leaves id and every string null and pos and time at 0 until the setters fill them.
     */
    public PlayInfo() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getPos() {
        return pos;
    }

    public void setPos(long pos) {
        this.pos = pos;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getExtra1() {
        return extra1;
    }

    public void setExtra1(String extra1) {
        this.extra1 = extra1;
    }

    public String getExtra2() {
        return extra2;
    }

    public void setExtra2(String extra2) {
        this.extra2 = extra2;
    }
}
