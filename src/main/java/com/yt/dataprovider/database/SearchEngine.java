/*
 * Holds one row of the SEARCH_ENGINE table as a plain mutable object that SearchEngineDao binds
 * into statements and rebuilds from cursor rows; every field but defaultEngine may be null.
 */
package com.yt.dataprovider.database;

import androidx.annotation.Keep;

/**
 * Entity mapped to table "SEARCH_ENGINE".
 */
@Keep
public class SearchEngine {

    /**
     * Stored in an ordinary ID column rather than the table key, so it stays as the caller set it
     * after insert and no constraint keeps it unique.
     */
    private Long id;
    private String search_engine_name;
    private String domain;
    private String favicon_uri;
    private String search_uri;
    private String encoding;
    private String suggest_uri;
    /**
     * Boxed so that an absent sort order round-trips as NULL rather than 0.
     */
    private Integer sort;
    private String searchIcon;
    private String searchLogo;
    /**
     * Primitive, so an unset flag is false; it is stored as 1 or 0 in a NOT NULL column.
     */
    private boolean defaultEngine;

    public SearchEngine() {
    }

    /**
     * Parameter order follows the column order, which SearchEngineDao.readEntity relies on when it
     * passes cursor values by position.
     */
    public SearchEngine(Long id, String search_engine_name, String domain, String favicon_uri, String search_uri, String encoding, String suggest_uri, Integer sort, String searchIcon, String searchLogo, boolean defaultEngine) {
        this.id = id;
        this.search_engine_name = search_engine_name;
        this.domain = domain;
        this.favicon_uri = favicon_uri;
        this.search_uri = search_uri;
        this.encoding = encoding;
        this.suggest_uri = suggest_uri;
        this.sort = sort;
        this.searchIcon = searchIcon;
        this.searchLogo = searchLogo;
        this.defaultEngine = defaultEngine;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSearch_engine_name() {
        return search_engine_name;
    }

    public void setSearch_engine_name(String search_engine_name) {
        this.search_engine_name = search_engine_name;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getFavicon_uri() {
        return favicon_uri;
    }

    public void setFavicon_uri(String favicon_uri) {
        this.favicon_uri = favicon_uri;
    }

    public String getSearch_uri() {
        return search_uri;
    }

    public void setSearch_uri(String search_uri) {
        this.search_uri = search_uri;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public String getSuggest_uri() {
        return suggest_uri;
    }

    public void setSuggest_uri(String suggest_uri) {
        this.suggest_uri = suggest_uri;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public String getSearchIcon() {
        return searchIcon;
    }

    public void setSearchIcon(String searchIcon) {
        this.searchIcon = searchIcon;
    }

    public String getSearchLogo() {
        return searchLogo;
    }

    public void setSearchLogo(String searchLogo) {
        this.searchLogo = searchLogo;
    }

    /**
     * Named with get rather than is; SearchEngineDao calls it under this name.
     */
    public boolean getDefaultEngine() {
        return defaultEngine;
    }

    public void setDefaultEngine(boolean defaultEngine) {
        this.defaultEngine = defaultEngine;
    }

}
