/*
 * Holds one video variant as plain bean fields filled by setters, and through compareTo lets a
 * sorted list of variants put the highest bitrate at index 0.
 */
package com.yt.browser.core.impl.js.sniffer.twitter;

/**
 * One entry of a tweet's "video_info.variants" array: {"bitrate":..., "content_type":..., "url":...}.
 * Sorted highest bitrate first.
 */
public class TwitterQualityInfo implements Comparable<TwitterQualityInfo> {

    private long bitrate;
    private String content_type;
    private String url;

    public long getBitrate() {
        return bitrate;
    }

    public void setBitrate(long bitrate) {
        this.bitrate = bitrate;
    }

    public String getContent_type() {
        return content_type;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int compareTo(TwitterQualityInfo o) {
        // The arguments are swapped to give descending order: comparing an entry of 832000 with
        // one of 2176000 gives a positive result, so the 2176000 entry sorts ahead.
        return Long.compare(o.bitrate, bitrate);
    }
}
