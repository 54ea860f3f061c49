/*
 * Turns a site URL into a resolved string, with release for when the resolver is done.
 */
package app.browser.webview;

public interface UrlResolver {
    String resolve(String siteUrl);

    void release();
}
