/*
 * Sets up download settings, the downloader's config and the download-record database when the
 * application starts. The settings singleton must be initialized first, because the task and
 * thread limits read from its preferences are then copied into the config; the config also gets a
 * notification builder as its listener.
 */
package app.download.media;

import android.app.Application;

import com.yt.browser.downloadprovider.DownloadManager;
import com.yt.browser.downloadprovider.dao.DaoMaster;
import com.yt.browser.downloadprovider.dao.DownloadDaoHelper;

import app.download.notification.DownloadNotificationBuilder;
import app.download.storage.DownloadManager2;
import app.downloader.AppConfig;
import app.downloader.log.Logger;

public class DownloadInitializer {

    public static void init(Application app) {
        DownloadManager2 downloadManager = DownloadManager2.getInstance();
        downloadManager.init(app);

        AppConfig config = AppConfig.getInstance();
        config.init(app);
        // These limits are passed as plain ints read now, so a limit saved later reaches the
        // config only if it is set on the config again.
        config.setMaxTasks(downloadManager.getMaxTaskNum());
        config.setMaxThreadsPerTask(downloadManager.getMaxThreadNum());
        config.setListener(new DownloadNotificationBuilder(app));

        // The download records' database: DownloadManager reads it through the session set here.
        DownloadDaoHelper helper = new DownloadDaoHelper(app, "download", null);
        DownloadManager.getInstance().daoSession = new DaoMaster(helper.getWritableDb()).newSession();
        // The returned DAO is discarded; the call only runs against the session that was just
        // assigned.
        DownloadManager.getInstance().getDownloadInfoDao();

        Logger.setEnabled(false);
    }
}
