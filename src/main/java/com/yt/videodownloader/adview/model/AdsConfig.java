/*
 * Binding target for one ad slot of the ad configuration. It has only fields with getters and
 * setters plus isValid. The implicit no-argument constructor and the setters are what the binder
 * uses to fill an instance. Missing keys leave pos and source null and max and timeout 0.
 */
package com.yt.videodownloader.adview.model;

import java.util.List;

/**
 * One entry of the "ads_config" array of the ad configuration, bound by fastjson: the slot it is
 * for (pos), the daily maximum of ads shown there (max), how long a wait dialog may block
 * (timeout, 0 for none) and the ad sources to try in order.
 */
public class AdsConfig {
    private String pos;
    /**
     * The daily limit of ads shown in this slot, as a plain int; nothing here checks or enforces
     * it.
     */
    private int max;
    /**
     * How long a wait dialog may block, with 0 meaning no limit; nothing here applies it.
     */
    private int timeout;
    /**
     * The order of this list is the order in which the sources are tried.
     */
    private List<SourceBean> source;

    public String getPos() {
        return pos;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public List<SourceBean> getSource() {
        return source;
    }

    public void setSource(List<SourceBean> source) {
        this.source = source;
    }

    /** A slot is usable when it names at least one source. */
    public boolean isValid() {
        // A slot with no source key or an empty source list is invalid, whatever its max or
        // timeout.
        return source != null && !source.isEmpty();
    }

    /** An ad source: the network's name (e.g. "google") and the unit id there. */
    public static class SourceBean {
        private String name;
        private String id;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
