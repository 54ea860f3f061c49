package app.download.listener;

import com.tellalin.tools.downloader.db.DownloadInfo;

public interface DownloadListener2 {
    /**
     * Invoked when the status or progress of a download changes.
     *
     * @param info the download that changed
     */
    public void onUpdate(DownloadInfo info);

    /**
     * Called once a download has finished, separately from the repeated onUpdate calls.
     */
    public void onComplete(DownloadInfo info);
}
