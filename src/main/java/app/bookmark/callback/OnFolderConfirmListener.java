/*
 * Receives the entered folder name and the id of the chosen target folder when confirmed.
 */
package app.bookmark.callback;

public interface OnFolderConfirmListener {
    void onConfirm(String name, long folderId);
}
