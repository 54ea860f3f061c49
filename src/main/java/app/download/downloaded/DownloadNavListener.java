/*
 * Callback through which a listener learns that edit mode was turned on or off.
 */
package app.download.downloaded;

public interface DownloadNavListener {
    void onEditModeChanged(boolean editMode);
}
