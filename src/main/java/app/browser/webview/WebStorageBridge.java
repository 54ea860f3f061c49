/*
 * Declares one clearing call per kind of stored web data, so a caller can wipe each kind
 * separately or all in turn.
 */
package app.browser.webview;

/**
 * Clears what web pages leave behind: cookies and cache, form data, saved logins, HTTP
 * authentication, geolocation grants and the app's own cached records.
 */
public interface WebStorageBridge {
    void clearFormData();

    void clearHttpAuth();

    void clearCookiesAndCache();

    void clearUsernamePassword();

    void clearGeolocation();

    void clearAppCache();
}
