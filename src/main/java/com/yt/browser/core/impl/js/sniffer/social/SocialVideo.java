/*
 * Holds one video as the video dialog sees it: group id, page URL, name, cover, duration and a
 * list of QualityInfo entries, each a downloadable URL with its label, format, size and watermark
 * flag. Data arrives from page scripts or the extract API already in this shape, or from sniffed
 * VideoInfo lists through convertFromVideoInfo, which turns each usable variant into one
 * QualityInfo. isValid is the common check that at least one quality exists before the video is
 * shown.
 */
package com.yt.browser.core.impl.js.sniffer.social;

import android.text.TextUtils;

import com.yt.browser.core.impl.js.sniffer.VideoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A video found on a social site, as the page scripts (VideoJsBridge) or the extract API report
 * it; fastjson maps the JSON names onto the fields.
 */
public class SocialVideo {

    private String group_id;
    private String web_url;
    private String name;
    private String thumbnail_url;
    private String video_duration;
    /**
     * Starts empty so a video built without a quality list is still non-null but fails isValid.
     */
    private List<QualityInfo> video_url_list = new ArrayList<>();

    /**
     * Wraps a sniffed video list (all variants of one video) so the video dialog can show it: the
     * first entry gives the name, cover and page, each entry one quality.
     */
    public static SocialVideo convertFromVideoInfo(List<VideoInfo> list) {
        // video_duration is never set here, so a converted video has no duration.
        SocialVideo video = new SocialVideo();
        List<QualityInfo> qualities = new ArrayList<>();
        // A null or empty list yields a video with no metadata and an empty quality list, which
        // fails isValid.
        if (list != null && !list.isEmpty()) {
            VideoInfo first = list.get(0);
            video.setGroup_id(first.getId());
            video.setWeb_url(first.getWebUrl());
            video.setName(first.getTitle());
            video.setThumbnail_url(first.getImageUrl());
            // Qualities keep the list's order, so a list already sorted by VideoInfo.compareTo
            // shows the best quality first.
            for (VideoInfo info : list) {
                // Null entries and entries without a URL are dropped; metadata still comes from
                // the first entry even if its URL is empty.
                if (info == null || TextUtils.isEmpty(info.getUrl())) {
                    continue;
                }
                QualityInfo quality = new QualityInfo();
                quality.setVideo_url(info.getUrl());
                // An entry with a null or empty type is labelled "MP4", so every quality has some
                // label.
                quality.setQuality(TextUtils.isEmpty(info.getType()) ? "MP4" : info.getType());
                quality.setSize(info.getSize());
                // Sniffed entries carry no watermark information, so every converted quality is
                // marked false.
                quality.setNo_watermark(false);
                // Lower-cased only for the test, so a URL ending in ".M3U8" also counts as a
                // playlist; the original URL is what gets stored.
                String url = info.getUrl().toLowerCase();
                // A playlist URL is stored both as video_url and m3u8_url with format "m3u8"; any
                // other URL gets format "mp4" and an empty m3u8_url, never null.
                if (url.contains(".m3u8")) {
                    quality.setM3u8_url(info.getUrl());
                    quality.setFormat("m3u8");
                } else {
                    quality.setM3u8_url("");
                    quality.setFormat("mp4");
                }
                qualities.add(quality);
            }
        }
        video.setVideo_url_list(qualities);
        return video;
    }

    /**
     * A video is usable when it has at least one quality.
     */
    public boolean isValid() {
        // Null and empty lists both count as unusable.
        return video_url_list != null && !video_url_list.isEmpty();
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getWeb_url() {
        return web_url;
    }

    public void setWeb_url(String web_url) {
        this.web_url = web_url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumbnail_url() {
        return thumbnail_url;
    }

    public void setThumbnail_url(String thumbnail_url) {
        this.thumbnail_url = thumbnail_url;
    }

    /**
     * Seconds as a number string, or an already formatted text.
     */
    public String getVideo_duration() {
        return video_duration;
    }

    public void setVideo_duration(String video_duration) {
        this.video_duration = video_duration;
    }

    public List<QualityInfo> getVideo_url_list() {
        return video_url_list;
    }

    public void setVideo_url_list(List<QualityInfo> video_url_list) {
        this.video_url_list = video_url_list;
    }

    /**
     * One downloadable quality of the video.
     */
    public static class QualityInfo {
        private String quality;
        private String video_url;
        private String m3u8_url;
        private String format;
        /** Bytes as a number string, or an already formatted text. */
        private String size;
        /**
         * False unless the source sets it; convertFromVideoInfo always leaves it false.
         */
        private boolean no_watermark;

        public String getQuality() {
            return quality;
        }

        public void setQuality(String quality) {
            this.quality = quality;
        }

        public String getVideo_url() {
            return video_url;
        }

        public void setVideo_url(String video_url) {
            this.video_url = video_url;
        }

        public String getM3u8_url() {
            return m3u8_url;
        }

        public void setM3u8_url(String m3u8_url) {
            this.m3u8_url = m3u8_url;
        }

        public String getFormat() {
            return format;
        }

        public void setFormat(String format) {
            this.format = format;
        }

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public boolean isNo_watermark() {
            return no_watermark;
        }

        public void setNo_watermark(boolean no_watermark) {
            this.no_watermark = no_watermark;
        }
    }
}
