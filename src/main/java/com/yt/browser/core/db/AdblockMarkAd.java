/*
 * A plain data entity for one row of ADBLOCK_MARK_AD: a host, its rules text, a time and two
 * integer counts. AdblockMarkAdDao reads and writes it field by field.
 */
package com.yt.browser.core.db;

import androidx.annotation.Keep;

@Keep
public class AdblockMarkAd {
    /**
     * This constructor is used by the DAO when it reads a row; its argument order matches the
     * column order.
     */
    public AdblockMarkAd(Long id, String host, String rules, long time, int block, int total) {
        this.id = id;
        this.host = host;
        this.rules = rules;
        this.time = time;
        this.block = block;
        this.total = total;
    }

    public AdblockMarkAd() {
    }

    /**
     * Null means the row has not been inserted yet. After an insert, the DAO writes the generated
     * row id back here.
     */
    private Long id;
    private String host;
    /**
     * The table declares rules NOT NULL, so an entity must have non-null rules and host before it
     * is saved.
     */
    private String rules;
    private long time;
    private int block;
    private int total;

    public int getBlock() {
        return this.block;
    }

    public String getHost() {
        return this.host;
    }

    public Long getId() {
        return this.id;
    }

    public String getRules() {
        return this.rules;
    }

    public long getTime() {
        return this.time;
    }

    public int getTotal() {
        return this.total;
    }

    public void setBlock(int block) {
        this.block = block;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setRules(String rules) {
        this.rules = rules;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
