/*
 * One downloadable variant in an extract API reply: its URL, format, byte size as text and
 * resolution text such as "1280x720".
 */
package com.yt.browser.core.impl.js.sniffer.api;

/**
 * One quality in an extract API reply; quality is "WIDTHxHEIGHT".
 */
public class VideoQualityBean {

    private String url;
    private String type;
    /**
     * Held as a string, so it needs parsing before any arithmetic.
     */
    private String size;
    private String quality;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** The format, e.g. "mp4". */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /** Bytes. */
    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }
}
