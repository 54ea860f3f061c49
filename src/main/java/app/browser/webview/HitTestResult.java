/*
 * Describes what a point in the page hit: a numeric type plus an extra string.
 */
package app.browser.webview;

public interface HitTestResult {
    int getType();

    String getExtra();
}
