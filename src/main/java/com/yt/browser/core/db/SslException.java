/*
 * A user's stored choice for an SSL error on one authority, kept as a mutable row object that
 * SslExceptionDao binds to and fills from the SSL_EXCEPTION table.
 */
package com.yt.browser.core.db;

import androidx.annotation.Keep;

/**
 * A user's choice on an SSL error, one row per authority; reason holds the error state the choice was made for.
 */
@Keep
public class SslException {

    /**
     * Null until inserted; SslExceptionDao then sets it to the SQLite row id.
     */
    private Long id;
    private String authority;
    /**
     * Kept in a NOT NULL integer column; 0 when the no-arg constructor is used.
     */
    private int reason;
    /**
     * Stored as 1 or 0 in ALLOW.
     */
    private boolean allow;

    /**
     * Argument order matches the column order that the DAO reads.
     */
    public SslException(Long id, String authority, int reason, boolean allow) {
        this.id = id;
        this.authority = authority;
        this.reason = reason;
        this.allow = allow;
    }

    public SslException() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAuthority() {
        return this.authority;
    }

    public void setAuthority(String authority) {
        this.authority = authority;
    }

    public int getReason() {
        return this.reason;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    public boolean getAllow() {
        return this.allow;
    }

    public void setAllow(boolean allow) {
        this.allow = allow;
    }
}
