/*
 * Declares web settings that browser code can set without relying on a particular WebView engine.
 * It covers the user agent, JavaScript, storage paths, image loading, zoom, file access, fonts,
 * cache mode and dark mode. The nested enums give their own values for plugin state and layout
 * algorithm, which an implementation maps to its engine.
 */
package com.yt.browser.core.apis;

public interface IKWebSettings {
    void setUserAgent(String ua);

    void setJavaScriptEnabled(boolean enable);

    void setDomStorageEnabled(boolean enabled);

    void setDatabasePath(String path);

    void setAppCachePath(String path);

    boolean isLoadsImagesAutomatically();

    void setLoadsImagesAutomatically(boolean enabled);

    void setSupportMultipleWindows(boolean enabled);

    void setUseWideViewPort(boolean enabled);

    void setDefaultTextEncodingName(String encoding);

    void setLoadWithOverviewMode(boolean enabled);

    void setSaveFormData(boolean save);

    void setBlockNetworkImage(boolean flag);

    boolean isJavaScriptEnabled();

    String getUserAgentString();

    boolean isBlockNetworkImage();

    void setPluginsEnabled(boolean enabled);

    /**
     * The zoom size is an integer passed through to the implementation; the range is not limited
     * here.
     */
    void setTextZoom(int zoomSize);

    boolean isPluginsEnabled();

    void setNeedInitialFocus(boolean enabled);

    void setJavaScriptCanOpenWindowsAutomatically(boolean enabled);

    void setStandardFontFamily(String fontFamily);

    void setAllowFileAccessFromFileURLs(boolean enabled);

    void setAllowUniversalAccessFromFileURLs(boolean enabled);

    void setMinimumFontSize(int size);

    void setCacheMode(int mode);

    enum PluginState {ON, ON_DEMAND, OFF}

    /**
     * setLayoutAlgorithm takes this enum rather than an engine type, so each implementation must
     * translate all four values.
     */
    enum LayoutAlgorithm {NORMAL, SINGLE_COLUMN, NARROW_COLUMNS, TEXT_AUTOSIZING}

    void setLayoutAlgorithm(LayoutAlgorithm layoutAlgorithm);

    void setBuiltInZoomControls(boolean enabled);

    void setSupportZoom(boolean enabled);

    void setDisplayZoomControls(boolean enabled);

    void setGeolocationEnabled(boolean enabled);

    void setDarkMode(boolean darkMode);

    void setAllowContentAccess(boolean enabled);

    void setAllowFileAccess(boolean enabled);
}
