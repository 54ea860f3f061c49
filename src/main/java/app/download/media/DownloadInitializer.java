package app.download.media;

import android.app.Application;

import app.download.notification.DownloadNotificationBuilder;
import app.download.storage.DownloadManager2;
import app.downloader.AppConfig;
import app.downloader.log.Logger;

public class DownloadInitializer {

    /**
     * DownloadManager2 must be initialised first, because the two limit getters below read its
     * preferences.
     */
    public static void init(Application app) {
        DownloadManager2 downloadManager = DownloadManager2.getInstance();
        downloadManager.init(app);

        AppConfig config = AppConfig.getInstance();
        config.init(app);
        config.setMaxTasks(downloadManager.getMaxTaskNum());
        config.setMaxThreadsPerTask(downloadManager.getMaxThreadNum());
        config.setListener(new DownloadNotificationBuilder(app));

        // Logging is turned off for the whole downloader.
        Logger.setEnabled(false);
    }
}
