/*
 * Top-level shape of an extract API reply: a success flag plus the video data, with isValid
 * checking only that data is present.
 */
package com.yt.browser.core.impl.js.sniffer.api;

/**
 * Reply of the extract API: {"success": true, "data": {...}}.
 */
public class VideoApiResponse {

    private boolean success;
    private VideoDataBean data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public VideoDataBean getData() {
        return data;
    }

    public void setData(VideoDataBean data) {
        this.data = data;
    }

    /**
     * The reply carries a video.
     */
    public boolean isValid() {
        // Does not read success or the qualities; a reply with data but no qualities still passes,
        // and VideoDataBean.isValid covers that case.
        return data != null;
    }
}
