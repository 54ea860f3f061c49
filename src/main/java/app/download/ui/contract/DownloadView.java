/*
 * Callbacks the presenter uses to show loading and to show the download list.
 */
package app.download.ui.contract;

import com.tellalin.tools.downloader.db.DownloadInfo;

import java.util.List;

public interface DownloadView {
    void showLoading(boolean enabled);
    void showDownloads(List<DownloadInfo> downloads);
}
