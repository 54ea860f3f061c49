/*
 * Declares the browser's stored preferences as getter and setter pairs. An implementation supplies
 * only the abstract accessors, and every default method forwards to one of them, so a read or
 * write through either name touches the same stored value. The home page, custom user profile and
 * web view user agent can only be read here, since no setter is declared for them.
 */
package com.yt.browser.core.impl.settings;

/**
 * The browser's own settings as the rest of the app reads and changes them (the stored
 * preferences, not a web view's settings; those are {@link com.yt.browser.core.apis.IKWebSettings}).
 */
public interface IWebSettings {
    String getCustomUserProfile();

    /** Text zoom in percent, 100 for normal size. */
    int getFontSizeZoom();

    /**
     * Takes the same percent scale that getFontSizeZoom returns, so 150 asks for text one and a
     * half times the normal size.
     */
    void setFontSizeZoom(int zoom);

    String getHomepageUrl();

    int getUserAgentIndex();

    void setUserAgentIndex(int position);

    String getWebViewUserAgent();

    boolean isNightMode();

    void setNightMode(boolean enabled);

    boolean isAdBlockEnabled();

    void setAdBlockEnabled(boolean enabled);

    boolean isFontForceZoom();

    void setFontForceZoom(boolean force);

    boolean isIncognitoMode();

    void setIncognitoMode(boolean enabled);

    boolean isRestoreTabOnStart();

    void setRestoreTabOnStart(boolean restore);

    // The same settings under the names the screens use.

    default boolean isIncognito() {
        return isIncognitoMode();
    }

    default void setIncognito(boolean enabled) {
        setIncognitoMode(enabled);
    }

    default boolean isRestoreTabsEnabled() {
        return isRestoreTabOnStart();
    }

    default void setRestoreTabsEnabled(boolean restore) {
        setRestoreTabOnStart(restore);
    }

    default int getTextZoom() {
        return getFontSizeZoom();
    }

    default void setTextZoom(int zoom) {
        setFontSizeZoom(zoom);
    }

    default boolean isForceEnabled() {
        return isFontForceZoom();
    }

    default void setForceEnabled(boolean force) {
        setFontForceZoom(force);
    }

    /** @return whether searches go to the incognito search engine setting. */
    default boolean getSearchEngine() {
        // Returns the incognito flag itself, so it is true exactly when isIncognitoMode is true.
        return isIncognitoMode();
    }
}
