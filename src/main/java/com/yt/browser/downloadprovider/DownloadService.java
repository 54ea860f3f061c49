/*
 * Runs as a started service with one background thread that polls the download table once a
 * second. Rows passing isCode100 are set to 101 and added to a local queue. Queued rows get a
 * running slot, up to a cap of at most 6, by receiving a token, status 130 and a worker. Rows that
 * are deleted or match isAnyMatchedCode free their slot, leave the queue and are announced by
 * local broadcast. The service stops itself when the queue is empty, and onDestroy deletes flagged
 * rows and sets rows with status 130 to 120.
 */
package com.yt.browser.downloadprovider;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.util.SparseArray;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.yt.browser.downloadprovider.dao.EDownloadInfo;
import com.yt.browser.downloadprovider.dao.EDownloadInfoDao;
import com.yt.browser.downloadprovider.notify.DownloadReceiver;

import com.orhanobut.logger.Logger;

import app.resources.KeyCodeChecks;
import app.resources.StringResources;
import app.download.storage.DownloadManager2;
import app.download.media.NightModeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 管理下载任务队列
 */

public class DownloadService extends Service implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * startQueueThread creates it once. onCreate and every onStartCommand call that method, and
     * the null check keeps one loop per service instance.
     */
    private QueueThread queueThread;

    /**
     * -1 means the cap has not been read yet. The preference listener writes it on the main thread
     * while the queue thread reads it.
     */
    private volatile int maxTasks = -1;

    /**
     * Set by onDestroy and polled by the queue thread before each row and each pass.
     */
    private boolean stopRequested = false;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only ever started.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = getResources().getString(StringResources.download_filedownload);
            // The same localized string serves as both the channel id and its name. The channel
            // has no sound, no badge and IMPORTANCE_NONE.
            createNotificationChannel2(id, id, NotificationManager.IMPORTANCE_NONE);
            Notification notification = new Notification.Builder(getApplicationContext(), id).build();
            // These flags mark the notification ongoing, not clearable and belonging to a
            // foreground service.
            notification.flags = Notification.FLAG_ONGOING_EVENT;
            notification.flags |= Notification.FLAG_NO_CLEAR;
            notification.flags |= Notification.FLAG_FOREGROUND_SERVICE;
            // startForeground must follow startForegroundService promptly on Android O and later.
            // The id is the current time modulo 10000 plus one, so it falls in 1..10000.
            startForeground((int) (System.currentTimeMillis() % 10000) + 1, notification);
        }
        startQueueThread();
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannel2(String id, String name, int importance) {
        NotificationChannel channel = new NotificationChannel(id, name, importance);
        channel.setSound(null, null);
        channel.setShowBadge(false);
        channel.setImportance(NotificationManager.IMPORTANCE_NONE);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * Each start request only makes sure the loop thread exists. START_STICKY asks the system to
     * recreate the service after it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startQueueThread();
        return START_STICKY;
    }

    /**
     * stopRequested is set first so the loop ends at its next check. Deleted rows are removed
     * next, then running rows are paused, and the preference listener is unregistered last. A
     * failure skips the later steps but still reaches super.onDestroy.
     */
    @Override
    public void onDestroy() {
        try {
            stopRequested = true;
            removeDeletedDownloads();
            pauseAllDownloads();
            SharedPreferences prefs = this.getSharedPreferences("downloads", Context.MODE_PRIVATE);
            prefs.unregisterOnSharedPreferenceChangeListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Only "download_max_num" changes the cap. The value is re-read and capped at 6, so a stored
     * 10 gives 6 and a stored 3 gives 3.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("download_max_num".equals(key)) {
            maxTasks = Math.min(DownloadManager2.getInstance().getMaxTaskNum(), 6);
            Logger.d("download task count adjust to %d ", maxTasks);
        }
    }

    /**
     * Reads the cap lazily and registers for changes only on the first call. The listener watches
     * the "downloads" preferences.
     */
    private int getMaxTasks() {
        if (maxTasks < 0) {
            SharedPreferences prefs = this.getSharedPreferences("downloads", Context.MODE_PRIVATE);
            maxTasks = Math.min(DownloadManager2.getInstance().getMaxTaskNum(), 6);
            prefs.registerOnSharedPreferenceChangeListener(this);
        }
        return maxTasks;
    }

    /**
     * tankCount holds the free slots. workCount counts the rows holding a download token and is
     * recomputed from all rows on each pass.
     */
    private void runDownloadQueue() {
        final SparseArray<EDownloadInfo> downloadQueue = new SparseArray<>();
        AtomicInteger tankCount = new AtomicInteger(getMaxTasks());
        Logger.d("download queue start loop ");
        while (!stopRequested) {
            // Every row is reloaded on each pass, so status writes made elsewhere are seen within
            // about a second.
            List<EDownloadInfo> downloadInfos = DownloadManager.getInstance().getAllDownloadInfos();
            int workCount = 0;
            for (EDownloadInfo downloadInfo : downloadInfos) {
                if (downloadInfo.hasDownloadToken()) {
                    ++workCount;
                }
            }
            // Refills the slots only once they are used up. Example: with a cap of 3, one row
            // holding a token and tankCount at 0, tankCount becomes 2.
            if (workCount - getMaxTasks() < 0 && tankCount.get() <= 0) {
                tankCount.addAndGet(getMaxTasks() - workCount);
            }
            for (EDownloadInfo downloadInfo : downloadInfos) {
                if (!stopRequested) {
                    if (downloadInfo.isDeleted() || KeyCodeChecks.isAnyMatchedCode(downloadInfo.getCurrent_status())) {
                        // A stopped row is handled only if this loop queued it; rows not in
                        // downloadQueue are skipped.
                        EDownloadInfo stopDown = downloadQueue.get(downloadInfo.getDownloadId());
                        if (stopDown != null) {
                            Logger.d("stoped downloadInfos with " + stopDown.getFile_name());
                            if (downloadInfo.hasDownloadToken()) {
                                downloadInfo.removeDownloadToken();
                                updateDownloadInfo(downloadInfo);
                                // The returned slot is added only while tankCount is below the
                                // cap.
                                if (tankCount.get() - getMaxTasks() < 0) {
                                    tankCount.incrementAndGet();
                                }
                            }
                            downloadQueue.remove(stopDown.getDownloadId());
                            Intent intent0 = new Intent("com.ume.mini.download.action_download_out_queue");
                            intent0.putExtra("download_id", downloadInfo.getDownloadId());
                            LocalBroadcastManager.getInstance(DownloadService.this).sendBroadcast(intent0);
                            if (!downloadInfo.isDeleted()) {
                                // For rows not deleted, retryDownload turns a status passing
                                // isCode106 into 107. A retry broadcast then goes to
                                // DownloadReceiver, and continue skips the media scan.
                                if (retryDownload(downloadInfo.getDownloadId())) {
                                    Intent i = new Intent("com.ume.mini.download.action_retry");
                                    i.setClassName(getPackageName(), DownloadReceiver.class.getName());
                                    i.putExtra("download_id", downloadInfo.getDownloadId());
                                    sendBroadcast(i);
                                    continue;
                                }
                            }
                            // In every other case, the file at save_path/file_name is passed to
                            // the media scanner, including for deleted rows.
                            File f = new File(downloadInfo.getSave_path(), downloadInfo.getFile_name());
                            // broadcast scan intent for the downloaded file
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(f));
                            sendBroadcast(intent);
                        }
                    } else {
                        if (KeyCodeChecks.isCode100(downloadInfo.getCurrent_status())) {

                            // The newly queued row then reaches the isCode101 check in the same
                            // pass, so it can start at once when that check accepts it and a slot
                            // is free.
                            downloadInfo.setCurrent_status(101);
                            updateDownloadInfo(downloadInfo);
                            downloadQueue.put(downloadInfo.getDownloadId(), downloadInfo);
                            Intent intent1 = new Intent("com.ume.mini.download.action_download_in_queue");
                            intent1.putExtra("download_id", downloadInfo.getDownloadId());
                            LocalBroadcastManager.getInstance(this).sendBroadcast(intent1);
                            Logger.d("enqueue downloadInfo about " + downloadInfo.getFile_name());
                        }

                        if (KeyCodeChecks.isCode101(downloadInfo.getCurrent_status())) {
                            // Needs both a free slot and a token count below the cap. workCount is
                            // incremented so that later rows in this pass see the new total.
                            if (tankCount.get() > 0 && workCount - getMaxTasks() < 0) {
                                tankCount.getAndDecrement();
                                downloadInfo.grantDownloadToken();
                                downloadInfo.setCurrent_status(130);
                                downloadInfo.setIs_notification_shown(true);
                                updateDownloadInfo(downloadInfo);
                                runDownloadService(downloadInfo);
                                ++workCount;
                                Logger.d("run downloadInfo about %s, with total %d", downloadInfo.getFile_name(), workCount);
                            }
                        }
                    }
                } else {
                    return;
                }
            }
            // An empty queue stops the service. Its onDestroy then sets stopRequested, which ends
            // this loop.
            if (downloadQueue.size() <= 0) {
                stopSelf();
            }

            try {
                // Pause between passes. An interrupt is printed and the loop goes on.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Video-to-audio rows go to AudioWorker. Otherwise names ending in ".m3u" or ".m3u8" go to
     * DownloadM3U8Worker and the rest to DownloadWorker. The endsWith check is case-sensitive, so
     * ".M3U8" uses DownloadWorker.
     */
    private void runDownloadService(EDownloadInfo downloadInfo) {
        String fileName = downloadInfo.getFile_name();
        if (downloadInfo.getIsVideoToAudio()) {
            // audio download
            new AudioWorker(downloadInfo).start(this, DownloadManager.getInstance().getNotifier());
        } else {

            if (fileName.endsWith(".m3u") || fileName.endsWith(".m3u8")) {
                new DownloadM3U8Worker(downloadInfo).start(this, DownloadManager.getInstance().getNotifier());
            } else {
                new DownloadWorker(downloadInfo).start(this, DownloadManager.getInstance().getNotifier());
            }
        }


    }

    /**
     * Re-reads the row from the table. True tells the loop to send the retry broadcast instead of
     * the media scan.
     */
    private boolean retryDownload(long downloadId) {
        EDownloadInfo downloadInfo0 = DownloadManager.getInstance().findDownloadInfo(downloadId);
        if (downloadInfo0 != null && KeyCodeChecks.isCode106(downloadInfo0.getCurrent_status())) {
            downloadInfo0.setCurrent_status(107);
            updateDownloadInfo(downloadInfo0);
            return true;
        }
        return false;
    }

    /**
     * synchronized together with the null check, so at most one loop thread is started.
     */
    private synchronized void startQueueThread() {
        if (queueThread != null) {
            return;
        }
        queueThread = new QueueThread();
        queueThread.start();
    }

    /**
     * Rows with status 130 lose their token, get status 120 and have their notification flag
     * cleared. All are saved in one transaction, then each cleared notification is cancelled by
     * download id in the system and in the notifier.
     */
    private void pauseAllDownloads() {
        List<EDownloadInfo> downloadInfos = DownloadManager.getInstance().getDownloadInfoDao().queryBuilder()
                .where(EDownloadInfoDao.Properties.Current_status.eq(130))
                .build()
                .list();
        List<Integer> clearNotificationIds = new ArrayList<Integer>();
        for (EDownloadInfo info : downloadInfos) {
            info.removeDownloadToken();
            if (info.getIs_notification_shown()) {
                info.setIs_notification_shown(false);
                clearNotificationIds.add(info.getDownloadId());
            }
            info.setCurrent_status(120);
        }
        DownloadManager.getInstance().getDownloadInfoDao().updateInTx(downloadInfos);

        for (Integer id : clearNotificationIds) {
            NotificationManager nm = NightModeUtils.getNotificationManager(DownloadService.this);
            nm.cancel(id);
            DownloadManager.getInstance().getNotifier().clearNotification(id);
        }
    }

    /**
     * Removes every row flagged deleted in one transaction.
     */
    private void removeDeletedDownloads() {
        List<EDownloadInfo> downloadInfos = DownloadManager.getInstance().getDownloadInfoDao().queryBuilder().where(EDownloadInfoDao.Properties.Is_deleted.eq(true))
                .build()
                .list();
        DownloadManager.getInstance().getDownloadInfoDao().deleteInTx(downloadInfos);
    }

    public void updateDownloadInfo(EDownloadInfo downloadInfo) {
        DownloadManager.getInstance().getDownloadInfoDao().update(downloadInfo);
    }

    /**
     * Runs the polling loop off the main thread. An exception thrown by the loop is printed and
     * ends the thread.
     */
    private class QueueThread extends Thread {

        @Override
        public void run() {
            try {
                runDownloadQueue();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
