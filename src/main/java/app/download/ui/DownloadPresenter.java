/*
 * Presenter for the download screens. It forwards each action straight to a DownloadModelImpl made
 * in the constructor, and loadDownloads drives the attached view. It runs only while a view is
 * attached (attachView before, detachView after). The list is fetched synchronously on the calling
 * thread between showing and hiding the loading state.
 */
package app.download.ui;

import android.app.Activity;
import android.content.Context;

import com.tellalin.tools.downloader.db.DownloadInfo;

import app.download.ui.contract.DownloadModel;
import app.download.ui.contract.DownloadView;

import java.io.File;
import java.util.List;

public class DownloadPresenter<V extends DownloadView> extends BasePresenter<V> {
    public DownloadModel model;

    public DownloadPresenter() {
        model = new DownloadModelImpl();
    }

    public void deleteDownload(Context context, long downloadId, boolean deleteFile) {
        model.deleteDownload(context, downloadId, deleteFile);
    }

    public void clearDownloads(String fileType) {
        model.clearDownloads(fileType);
    }

    public void startDownload(Activity activity, DownloadInfo info) {
        model.startDownload(activity, info);
    }

    public  void loadDownloads(String fileType){
        // Does nothing after detachView. Example: a call that arrives after onDestroyView finds
        // the view null and skips the fetch.
        if(view != null && model != null){
            view.showLoading(true);
            List<DownloadInfo> downloads = model.getDownloadList(fileType);
            view.showDownloads(downloads);
            view.showLoading(false);
        }
    }

    public DownloadInfo getDownloadInfo(long downloadId) {
        return model.getDownloadInfo(downloadId);
    }

    public void openFile(Context context, File path, String mimeType){
        model.openFile(context, path, mimeType);
    }

    public void pauseDownload(Context context, long downloadId){
        model.pauseDownload(context, downloadId);
    }

    public void restartDownload(Context context, long downloadId){
        model.restartDownload(context, downloadId);
    }
}
