/*
 * Receives a view's new and previous horizontal and vertical scroll offsets.
 */
package app.browser.webview;

public interface WebScrollListener {
    void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY);
}
