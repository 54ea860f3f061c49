/*
 * The video part of an extract API reply: id, title, page URL, cover image, duration as text and
 * the list of downloadable qualities. Only isValid has logic; the rest are accessors.
 */
package com.yt.browser.core.impl.js.sniffer.api;

import java.util.List;

/**
 * The video in an extract API reply.
 */
public class VideoDataBean {

    private String id;
    private String title;
    private String webUrl;
    private String postUrl;
    private String duration;
    /**
     * Stays null when nothing sets it, which isValid allows for.
     */
    private List<VideoQualityBean> qualities;

    /**
     * Usable when it has at least one quality.
     */
    public boolean isValid() {
        // Null and empty lists both count as unusable, so a caller needs no separate null check
        // before reading qualities.
        return qualities != null && !qualities.isEmpty();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    /** The cover image URL. */
    public String getPostUrl() {
        return postUrl;
    }

    public void setPostUrl(String postUrl) {
        this.postUrl = postUrl;
    }

    /** Seconds. */
    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public List<VideoQualityBean> getQualities() {
        return qualities;
    }

    public void setQualities(List<VideoQualityBean> qualities) {
        this.qualities = qualities;
    }
}
