/*
 * Holds one found video variant: its download URL, quality label, title, cover image, page URL and
 * formatted size. The copy constructor lets one found video be split into variants that differ
 * only in url and type, and qualityOf with compareTo orders such a list by the number in the
 * label, highest first. getItemType always returns 0, so a multi-type list adapter shows every
 * entry with the same view type.
 */
package com.yt.browser.core.impl.js.sniffer;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One sniffed video variant, as the page scripts report it in JSON (fastjson maps the JSON names
 * onto the fields) or as the site parsers build it. A list of them is sorted best quality first.
 */
public class VideoInfo implements Comparable<VideoInfo>, MultiItemEntity {

    private String id;
    private String url;
    private String type;
    private String title;
    private String imageUrl;
    private String webUrl;
    private String size;

    public VideoInfo() {
    }

    /**
     * Copies every field of the given video, so a parser can give each quality its own URL and
     * type.
     */
    public VideoInfo(VideoInfo other) {
        // A null source leaves every field null, the same as the no-arg constructor.
        if (other != null) {
            this.id = other.id;
            this.url = other.url;
            this.type = other.type;
            this.title = other.title;
            this.imageUrl = other.imageUrl;
            this.webUrl = other.webUrl;
            this.size = other.size;
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The quality label, e.g. "720p", "1080", or the format when no quality is known ("MP4").
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    /**
     * The formatted file size once known; empty until the size has been probed.
     */
    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    @Override
    public int getItemType() {
        return 0;
    }

    /**
     * The number in the quality label ("1080p" gives 1080), or 0 when it has none.
     */
    public static int qualityOf(String type) {
        if (type == null) {
            return 0;
        }
        // Keeps only the first run of digits: "720p60" gives 720, and "H264" skips the letter and
        // gives 264.
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < type.length(); i++) {
            char c = type.charAt(i);
            if (c >= '0' && c <= '9') {
                digits.append(c);
            } else if (digits.length() > 0) {
                break;
            }
        }
        try {
            // A run too long for an int, such as eleven nines, throws NumberFormatException and
            // scores 0, like a label with no digits.
            return digits.length() == 0 ? 0 : Integer.parseInt(digits.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Higher quality first; labels without a number come last.
     */
    @Override
    public int compareTo(VideoInfo o) {
        // Arguments are swapped to sort descending: this 720p against 1080p returns positive, so
        // 1080p comes first; labels scoring 0 sort after any positive number, and equal scores
        // compare as 0.
        return Integer.compare(qualityOf(o.type), qualityOf(type));
    }

    @Override
    public String toString() {
        return "VideoInfo{type=" + type + ", url=" + url + ", title=" + title + "}";
    }
}
