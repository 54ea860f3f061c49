/*
 * Data holder for the bundled top-site list. It has no logic: fixedCount and topsites are filled
 * by whatever parses the file, and stay 0 and null when the keys are absent.
 */
package com.yt.dataprovider.config.model;

import androidx.annotation.Keep;

import com.yt.dataprovider.database.Website;

import java.io.Serializable;
import java.util.List;

/**
 * The bundled topsites/top_sites.json: the top sites to seed the table with and how many of them
 * are fixed.
 */
@Keep
public class WebSiteModel implements Serializable {
    /**
     * The number of leading sites in topsites that are treated as fixed.
     */
    private int fixedCount;
    private List<Website> topsites;

    public int getFixedCount() {
        return fixedCount;
    }

    public List<Website> getTopsites() {
        return topsites;
    }

    public void setFixedCount(int fixedCount) {
        this.fixedCount = fixedCount;
    }

    public void setTopsites(List<Website> topsites) {
        this.topsites = topsites;
    }
}
