/*
 * Carries out each DownloadModel operation by delegating to the AppConfig singleton. startDownload
 * builds a new DownloadRequest from the fields of an existing record and enqueues it.
 * getDownloadList returns every download when no file type is given, and otherwise filters by
 * type. openFile hands the file to NightModeUtils. clearDownloads has an empty body.
 */
package app.download.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.tellalin.tools.downloader.db.DownloadInfo;

import app.download.media.NightModeUtils;
import app.download.ui.contract.DownloadModel;
import app.downloader.AppConfig;
import app.downloader.DownloadRequest;

import java.io.File;
import java.util.List;

public class DownloadModelImpl implements DownloadModel {
    @Override
    public void deleteDownload(Context context, final long id, final boolean deleteFile) {
        AppConfig.getInstance().deleteDownload(id, deleteFile);
    }

    @Override
    public DownloadInfo getDownloadInfo(long downloadId) {
        return AppConfig.getInstance().getDownload(downloadId);
    }

    @Override
    public void startDownload(Activity activity, DownloadInfo downloadInfo){
        // The URL, M3U8 flag, file name, save path, user agent, cookie and referer are copied from
        // the record, so the request repeats the original download's settings.
        final DownloadRequest request = new DownloadRequest()
                .setUrl(downloadInfo.getUrl()).setIsM3u8(downloadInfo.getIsM3u8())
                .setFileName(downloadInfo.getFileName())
                .setSavePath(downloadInfo.getSavePath())
                .setUserAgent(downloadInfo.getUserAgent())
                .setCookie(downloadInfo.getCookie())
                .setReferer(downloadInfo.getReferer());
        AppConfig.getInstance().enqueue(request);
    }

    @Override
    public void openFile(Context context, File path, String mimeType){
        NightModeUtils.openFileWithApp(context, path, mimeType);
    }

    @Override
    public List<DownloadInfo> getDownloadList(String fileType) {
        // A null or empty type means no filter, so every download is returned.
        if(TextUtils.isEmpty(fileType)){
            return AppConfig.getInstance().getAllDownloads();
        } else {
            return AppConfig.getInstance().getDownloadsByFileType(fileType);
        }
    }

    @Override
    public void restartDownload(Context context, long downloadId) {
        AppConfig.getInstance().restartDownload(downloadId);
    }

    @Override
    public void pauseDownload(Context context, long downloadId){
        AppConfig.getInstance().pauseDownload(downloadId);
    }

    @Override
    public void clearDownloads(String fileType) {
    }
}
