/*
 * Routes broadcasts that carry a download id, plus connectivity changes, to the shared
 * DownloadManager or to notification cleanup. Each id-based action reads "download_id" and does
 * nothing when the extra is missing, because the default -1 fails the id >= 0 check. Connectivity
 * and reconnect broadcasts take the same path: when a network type is reported, every stored
 * download with status 103 or 104 is set to status 100 in one transaction, and DownloadService is
 * started. Hiding and opening both go through cancelNotification, which dismisses the system
 * notification and then clears the stored shown flag.
 */
package com.yt.browser.downloadprovider.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;

import com.yt.browser.downloadprovider.DownloadManager;
import com.yt.browser.downloadprovider.DownloadService;
import com.yt.browser.downloadprovider.dao.EDownloadInfo;
import com.yt.browser.downloadprovider.dao.EDownloadInfoDao;

import app.logging.AppLog;
import app.download.media.NightModeUtils;

import java.util.List;

public class DownloadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context ctx, final Intent intent) {
        final String action = intent.getAction();
        AppLog.d("action received with " + action);
        if ("com.ume.mini.download.action_retry".equals(action)) {
            // Locking on the receiver instance only serializes retry calls made through this same
            // object.
            synchronized (this) {
                int id = intent.getIntExtra("download_id", -1);
                if (id >= 0) {
                    DownloadManager.getInstance().retryDownload(ctx, id);
                }
            }
        } else if("com.ume.mini.download.action_pause".equals(action)){
            int id = intent.getIntExtra("download_id", -1);
            if (id >= 0) {
                DownloadManager.getInstance().pauseDownload(ctx, id);
            }
        } else if ("com.ume.mini.download.action_resume".equals(action)) {
            final int id = intent.getIntExtra("download_id", -1);
            if (id >= 0) {
                // Resume goes ahead when the network type is unknown (null) or any value other
                // than 0; a result of 0 drops the request.
                Integer nwStatus = NightModeUtils.getNetworkType(ctx);
                if (nwStatus == null || nwStatus != 0) {
                    DownloadManager.getInstance().startDownloadIfAllowed(ctx, id);
                }
            }
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            Integer nwStatus = NightModeUtils.getNetworkType(ctx);
            if (nwStatus != null) {
                // whereOr joins the two conditions, so a row with either status 103 or status 104
                // is returned.
                List<EDownloadInfo> downloads = DownloadManager.getInstance().getDownloadInfoDao().queryBuilder().whereOr(EDownloadInfoDao.Properties.Current_status.eq(103), EDownloadInfoDao.Properties.Current_status.eq(104)).build().list();
                if (downloads.size() > 0) {
                    for (final EDownloadInfo info: downloads) {
                        info.setCurrent_status(100);
                    }
                    // All changed rows are written in one transaction before the service starts,
                    // so the service reads status 100 for them.
                    DownloadManager.getInstance().getDownloadInfoDao().updateInTx(downloads);
                    final Intent serviceIntent = new Intent(ctx, DownloadService.class);
                    // From Android O, a service started from the background must be started
                    // through startForegroundService.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                        ctx.startForegroundService(serviceIntent);
                    }else{
                        ctx.startService(serviceIntent);
                    }
                }
            }
        } else if ("com.ume.mini.download.action_hide".equals(action)) {
            int id = intent.getIntExtra("download_id", -1);
            if(id >= 0) {
                cancelNotification(ctx, id);
                NightModeUtils.refreshNotifications(ctx);
            }
        } else if("com.ume.mini.download.action_clear_notify".equals(action)) {
            int id = intent.getIntExtra("download_id", -1);
            if(id >= 0) {
                clearNotification(id);
            }
        } else if("com.ume.mini.download.action_open".equals(action)) {
            int id = intent.getIntExtra("download_id", -1);
            if(id >= 0) {
                cancelNotification(ctx, id);
                openDownload(ctx, id);
            }
        } else if ("com.ume.mini.download.action_reconnect".equals(action)) {
            // The reconnect action is acted on only from Android N; on older releases it is
            // ignored. Its body is the same as the connectivity branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Integer nwStatus = NightModeUtils.getNetworkType(ctx);
                if (nwStatus !=null) {
                    List<EDownloadInfo> downloads = DownloadManager.getInstance().getDownloadInfoDao().queryBuilder().whereOr(EDownloadInfoDao.Properties.Current_status.eq(103), EDownloadInfoDao.Properties.Current_status.eq(104)).build().list();
                    if (downloads.size() > 0) {
                        for (final EDownloadInfo info: downloads) {
                            info.setCurrent_status(100);
                        }
                        DownloadManager.getInstance().getDownloadInfoDao().updateInTx(downloads);
                        final Intent serviceIntent = new Intent(ctx, DownloadService.class);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                            ctx.startForegroundService(serviceIntent);
                        }else{
                            ctx.startService(serviceIntent);
                        }
                    }
                }
            }
        }
    }

    /**
     * The same int id serves as the notification id and as the database key used by
     * clearNotification.
     */
    public final void cancelNotification(Context ctx, int id) {
        NightModeUtils.getNotificationManager(ctx).cancel(id);
        clearNotification(id);
    }

    /**
     * The DAO's load returns null when no row has this key, and callers must allow for that.
     */
    public final EDownloadInfo loadDownloadInfo(long id) {
        return DownloadManager.getInstance().getDownloadInfoDao().load(id);
    }

    public final void openDownload(Context ctx, int id) {
        EDownloadInfo info = loadDownloadInfo(id);
        NightModeUtils.openDownloadedFile(ctx, info);
    }

    /**
     * The is_notification_shown flag is cleared only when the row exists, but the notifier entry
     * for the id is always removed, even when no row is found.
     */
    public final void clearNotification(int id) {
        final EDownloadInfo info = loadDownloadInfo(id);
        if(info != null) {
            info.setIs_notification_shown(false);
            DownloadManager.getInstance().getDownloadInfoDao().update(info);
        }

        DownloadManager.getInstance().getNotifier().removeNotification(id);
    }
}
