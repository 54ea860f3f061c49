/*
 * Lists the actions a context menu can request; LinkContextMenu calls them, and each
 * implementation decides how to carry them out.
 */
package app.browser.contextmenu;

public interface ContextMenuCallbacks {

    void openInNewTab(String url);

    void openInBackground(String url);

    void openImage(String url, String s);

    void copyText(String url);

    void saveImage(String imageUrl, String pageUrl);

    void saveLinkAs(String linkUrl, String pageUrl);
}
