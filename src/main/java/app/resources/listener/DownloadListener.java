package app.resources.listener;

import android.content.Context;

/**
 * Told by a running download worker when its record changed, keyed by the download id.
 */
public interface DownloadListener {
    /** Progress or status changed while the download is still open. */
    void onUpdated(Context context, int downloadId);

    /** The download ended with success (160), cancel (143) or failure (144). */
    void onFinished(Context context, int downloadId);
}
