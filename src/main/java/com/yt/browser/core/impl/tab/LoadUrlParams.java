/*
 * Carries a load request to the tab that loads it. The URL is set at construction and may be
 * replaced later, and the header map stays null until setExtraHeaders is called.
 */
package com.yt.browser.core.impl.tab;

import java.util.HashMap;

/**
 * What a tab is asked to load: the URL and the extra request headers that go with it (for
 * example DNT or x-wap-profile). The header map is handed out as is, so callers may add to it.
 */
public class LoadUrlParams {
    private String url;
    private HashMap<String, String> extraHeaders;

    public LoadUrlParams(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** @return the extra headers, or null when none were set. */
    public HashMap<String, String> getExtraHeaders() {
        return extraHeaders;
    }

    /**
     * Keeps the given reference rather than a copy, and passing null removes any headers set
     * before.
     */
    public void setExtraHeaders(HashMap<String, String> extraHeaders) {
        this.extraHeaders = extraHeaders;
    }
}
