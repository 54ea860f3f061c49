/*
 * Handles three broadcasts. A cleared notification turns off that download's notify flag. A retry
 * action reschedules one download. A regained connection requeues every download that was waiting
 * for network and restarts the download service. The action strings for the first two come from
 * DownloadActions for each context, and all work goes through the AppConfig singleton.
 */
package com.tellalin.tools.downloader.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Keep;

import app.download.listener.DownloadListener2;

import com.tellalin.tools.downloader.DownloadService;
import com.tellalin.tools.downloader.db.DownloadDatabaseHelper;
import com.tellalin.tools.downloader.db.DownloadInfo;

import app.util.NetworkUtils;

import app.downloader.AppConfig;
import app.downloader.DownloadActions;
import app.downloader.log.Logger;

import java.util.List;

@Keep
public class DownloadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.logDebug("DownloadReceiver action= %s", action);
        try {
            // The clear and retry branches run even when AppConfig is disabled. The network branch
            // runs only when AppConfig is enabled and the device reports a connection.
            if (DownloadActions.getNotificationClearedAction(context).equals(action)) {
                processDeleteNotification(intent);
            } else if (DownloadActions.getRetryAction(context).equals(action)) {
                processRetryDownload(intent);
            } else if (AppConfig.getInstance().isEnabled() && ConnectivityManager.CONNECTIVITY_ACTION.equals(action) &&
                    NetworkUtils.isConnected(context)) {
                processNetworkConnected(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void processDeleteNotification(Intent intent) {
        // An id of -1 means the extra is missing, and such intents are ignored.
        int id = intent.getIntExtra("id", -1);
        if (id != -1) {
            DownloadDatabaseHelper databaseHelper=AppConfig.getInstance().getDatabase();
            DownloadInfo downloadInfo= databaseHelper.load(id);
            if (downloadInfo!=null){
                downloadInfo.setNotify(false);
                // Saves the cleared flag before notifying the listener, which then receives the
                // updated record through onComplete.
                databaseHelper.update(downloadInfo);
                DownloadListener2 listener= AppConfig.getInstance().getListener();
                if (listener!=null){
                    listener.onComplete(downloadInfo);
                }
            }
        }
    }

    private static void processRetryDownload(Intent intent) {
        int id = intent.getIntExtra("id", -1);
        if (id != -1) {
            // Retry on the main thread after a short delay
            new Handler(Looper.getMainLooper()).postDelayed(() -> AppConfig.getInstance().retryDownload(id), 1500);
        }
    }

    private static void processNetworkConnected(Context context) {
        try {
            DownloadDatabaseHelper databaseHelper=AppConfig.getInstance().getDatabase();
            List<DownloadInfo> waitList = databaseHelper.loadWaitForNetworkDownload();
            // An empty list skips both the database write and the service start.
            if(!waitList.isEmpty()){
                for (DownloadInfo downloadInfo : waitList) {
                    // Moves each waiting download to status 190 and writes the whole list in one
                    // update before starting the service.
                    downloadInfo.setStatus(190);
                }
                databaseHelper.update(waitList);
                DownloadService.startService(context);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
