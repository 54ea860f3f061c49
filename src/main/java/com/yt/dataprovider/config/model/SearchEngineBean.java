/*
 * Serializable holder for a search-engine list, a default-engine number and a timestamp, which
 * AppDatabaseService fills from the bundled search_engines.json with fastjson to seed an empty
 * engine table.
 */
package com.yt.dataprovider.config.model;

import androidx.annotation.Keep;

import com.yt.dataprovider.database.SearchEngine;

import java.io.Serializable;
import java.util.List;

/**
 * Keep stops shrinkers from removing or renaming the setters that fastjson fills by reflection.
 */
@Keep
public class SearchEngineBean implements Serializable {
    private int default_engine;
    private long timestamp;
    private List<SearchEngine> engines;

    public int getDefault_engine() {
        return default_engine;
    }

    public List<SearchEngine> getEngines() {
        return engines;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setDefault_engine(int default_engine) {
        this.default_engine = default_engine;
    }

    public void setEngines(List<SearchEngine> engines) {
        this.engines = engines;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
