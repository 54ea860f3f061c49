/*
 * A URL with a user agent string, kept as a mutable row object that UserAgentDao binds to and
 * fills from the USER_AGENT table.
 */
package com.yt.browser.core.db;

import androidx.annotation.Keep;

/**
 * A user agent string kept for a URL. The schema registers the table; no caller reads it yet.
 */
@Keep
public class UserAgent {

    /**
     * Null until inserted; UserAgentDao then sets it to the SQLite row id.
     */
    private Long id;
    private String url;
    /**
     * May be null; the USER_AGENT column allows NULL.
     */
    private String userAgent;

    /**
     * Argument order matches the column order that the DAO reads.
     */
    public UserAgent(Long id, String url, String userAgent) {
        this.id = id;
        this.url = url;
        this.userAgent = userAgent;
    }

    public UserAgent() {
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

    public String getUserAgent() {
        return this.userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }
}
