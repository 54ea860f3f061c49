/*
 * Joins one sniffed quality, fixed at construction, to mutable view state. progressive and the
 * three flags start at 0 and false and change only through their setters.
 */
package com.yt.browser.core.impl.view.video;

import com.yt.browser.core.impl.js.sniffer.social.SocialVideo;

/**
 * One quality in the video dialog's grid: the quality, its number for sorting, and its state
 * (locked behind pro, selected, activated).
 */
public class VideoQualityModel {

    /**
     * Final, so a model always shows the same quality and only its state changes.
     */
    private final SocialVideo.QualityInfo qualityInfo;
    /**
     * Kept exactly as the caller gives it; nothing here derives it from qualityInfo.
     */
    private int progressive;
    private boolean need_pro;
    private boolean selected;
    private boolean activated;

    public VideoQualityModel(SocialVideo.QualityInfo qualityInfo) {
        this.qualityInfo = qualityInfo;
    }

    public SocialVideo.QualityInfo getQualityInfo() {
        return qualityInfo;
    }

    public int getProgressive() {
        return progressive;
    }

    public void setProgressive(int progressive) {
        this.progressive = progressive;
    }

    public boolean isNeed_pro() {
        return need_pro;
    }

    public void setNeed_pro(boolean need_pro) {
        this.need_pro = need_pro;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isActivated() {
        return activated;
    }

    public void setActivated(boolean activated) {
        this.activated = activated;
    }
}
