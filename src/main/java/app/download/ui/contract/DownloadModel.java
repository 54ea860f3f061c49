/*
 * Operations the presenter needs on downloads: list by file type, look up by id, start, pause,
 * restart, delete with or without the file, clear by type, and open a file.
 */
package app.download.ui.contract;

import android.app.Activity;
import android.content.Context;

import com.tellalin.tools.downloader.db.DownloadInfo;

import java.io.File;
import java.util.List;

public interface DownloadModel {
    void deleteDownload(Context context, long downloadId, boolean deleteFile) ;
    void clearDownloads(String fileType);
    void startDownload(Activity activity, DownloadInfo info);
    DownloadInfo getDownloadInfo(long downloadId);
    void openFile(Context context, File path, String mimeType);
    void pauseDownload(Context context, long downloadId);
    void restartDownload(Context context, long downloadId);
    List<DownloadInfo> getDownloadList(String fileType);
}
