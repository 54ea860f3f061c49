/*
 * Receives find-in-page results: the active match ordinal, the total match count and a search-all
 * flag.
 */
package app.browser.webview;

public interface FindListener {
    void onFindResultReceived(int activeMatchOrdinal, int matchAllCount, boolean wasCauseSearchAll);
}
