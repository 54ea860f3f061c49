/*
 * A site's stored allow or deny answer, kept as a mutable row object that GeolocationDao binds to
 * and fills from the GEOLOCATION table.
 */
package com.yt.browser.core.db;

import androidx.annotation.Keep;

/**
 * A site's answer to a geolocation prompt, one row per URL; DatabaseProvider reads and writes it by Url.
 */
@Keep
public class Geolocation {

    /**
     * Null until the row is inserted; GeolocationDao then sets it to the row id SQLite assigned.
     */
    private Long id;
    private String url;
    /**
     * Stored as 1 or 0; false when the no-arg constructor is used.
     */
    private boolean allow;

    /**
     * Argument order matches the column order that the DAO reads.
     */
    public Geolocation(Long id, String url, boolean allow) {
        this.id = id;
        this.url = url;
        this.allow = allow;
    }

    public Geolocation() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean getAllow() {
        return this.allow;
    }

    public void setAllow(boolean allow) {
        this.allow = allow;
    }
}
