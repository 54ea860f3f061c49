/*
 * Holds one search-history row in memory: a nullable id, the keyword, a creation value and a spare
 * text field, all with plain getters and setters. SearchHistoryDao builds it with the
 * four-argument constructor when reading rows and reads it through the getters when binding
 * statements.
 */
package com.yt.dataprovider.database;

import androidx.annotation.Keep;

/**
 * 搜索历史
 */
@Keep
public class SearchHistory {

    /**
     * Null until the row is inserted; SearchHistoryDao then fills it with the new row id.
     */
    private Long id;

    /**
     * 关键字
     */
    private String keyword;

    /**
     * 创建时间
     */
    private Long created;

    /**
     * 预留
     */
    private String reserved;

    public SearchHistory() {
    }

    public SearchHistory(Long id, String keyword, Long created, String reserved) {
        this.id = id;
        this.keyword = keyword;
        this.created = created;
        this.reserved = reserved;
    }

    public Long getCreated() {
        return created;
    }

    public Long getId() {
        return id;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getReserved() {
        return reserved;
    }

    public void setCreated(Long created) {
        this.created = created;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setReserved(String reserved) {
        this.reserved = reserved;
    }
}
