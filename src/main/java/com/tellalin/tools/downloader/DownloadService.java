/*
 * Runs a foreground service whose single background thread polls the download database once a
 * second, starts pending downloads up to a configured number of concurrent slots, and announces
 * queue changes by broadcast. onStartCommand starts the thread and posts the ongoing notification,
 * and onDestroy sets the stopped flag that the loop checks. The loop keeps an in-memory map of
 * tracked pending records keyed by id and an atomic slot counter. Finished or deleted tracked
 * records free their slot and trigger out-of-queue broadcasts, and the service calls stopSelf
 * whenever nothing is tracked.
 */
package com.tellalin.tools.downloader;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.Process;
import android.util.LongSparseArray;

import app.download.task.DownloadTaskFactory;
import app.download.util.TitleUtils;

import com.tellalin.tools.downloader.db.DownloadDatabaseHelper;
import com.tellalin.tools.downloader.db.DownloadInfo;
import com.tellalin.tools.downloader.receiver.DownloadReceiver;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import app.downloader.AppConfig;
import app.downloader.DownloadActions;
import app.downloader.DownloadStatus;
import app.downloader.DownloadIds;
import app.downloader.DownloadStrings;
import app.downloader.log.Logger;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadService extends Service {

    /**
     * Set by onDestroy on the main thread; the queue loop checks it before each pass and before
     * each record, and returns once it is true.
     */
    public boolean stopped;
    /**
     * The one loop thread, null until startQueueThread creates it and set back to null in
     * onDestroy.
     */
    public QueueLoopThread queueThread;

    /**
     * On API 26 and above this starts the service as a foreground service, which obliges it to
     * call startForeground, done from onCreate; any failure is only printed.
     */
    public static void startService(Context ctx) {
        try {
            Intent intent = new Intent(ctx, DownloadService.class);
            ContextCompat.startForegroundService(ctx, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.logDebug("DownloadService onCreate");
        showForegroundNotification();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.logDebug("DownloadService onDestroy");
        // The loop thread is not interrupted, so it may sleep up to a second before it sees the
        // flag.
        stopped = true;
        queueThread = null;
        try {
            stopForeground(true);
        } catch (Exception ignored) {

        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startQueueThread();
        showForegroundNotification();
        // START_STICKY lets the system recreate the service after it is killed, and the new
        // onStartCommand starts a fresh loop thread.
        return START_STICKY;
    }

    public final void showForegroundNotification() {
        try {
            Logger.logDebug("DownloadService inspectRunServiceForeground");
            // Below API 26 no channel is made and no foreground notification is posted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    String channelName = getString(DownloadStrings.download_manager);
                    String channelId = "file_download";
                    // Importance none with no sound or badge keeps the required foreground
                    // notification as quiet as possible.
                    NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_NONE);
                    channel.setSound(null, null);
                    channel.setShowBadge(false);
                    channel.setImportance(NotificationManager.IMPORTANCE_NONE);
                    notificationManager.createNotificationChannel(channel);

                    String title = TitleUtils.getTitle(getApplicationContext());
                    String contentText = getString(DownloadStrings.downloading);

                    NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
                    builder.setContentTitle(title).setContentText(contentText).setSmallIcon(DownloadIds.download_start);
                    Notification notification = builder.build();
                    notification.flags = Notification.FLAG_ONGOING_EVENT;//这行可省略
                    notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;//这行可省略
                    // Only this last assignment takes effect; it overwrites whatever flags the
                    // builder set.
                    notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR | Notification.FLAG_FOREGROUND_SERVICE;

                    // The id is fixed, so repeated calls update one notification rather than
                    // posting new ones.
                    startForeground(4369, notification);
                }
            }
        } catch (Exception e) {
            Logger.logError(e, "inspectRunServiceForeground error");
            e.printStackTrace();
        }
    }

    /**
     * Synchronized so two start commands arriving together cannot create two loop threads.
     */
    public final synchronized void startQueueThread() {
        if (queueThread == null) {
            queueThread = new QueueLoopThread();
            queueThread.start();
        }
    }

    public class QueueLoopThread extends Thread {
        public QueueLoopThread() {
        }

        @Override
        public void run() {
            runQueueLoop(DownloadService.this);
            Logger.logDebug("QueueLoopThread exit");
        }
    }

    public static void runQueueLoop(DownloadService instance) {
        instance.processDownloadQueue();
    }

    public final void processDownloadQueue() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        AppConfig appConfig = AppConfig.getInstance();

        final int maxTasks = appConfig.getMaxTasks();
        DownloadDatabaseHelper downloadDatabaseHelper = appConfig.getDatabase();

        // Pending records seen so far, kept until the database reports them finished or deleted.
        LongSparseArray<DownloadInfo> downloading = new LongSparseArray<>();
        // Count of free download slots; starts at maxTasks and must stay between zero and
        // maxTasks.
        final AtomicInteger availableTasks = new AtomicInteger(maxTasks);

        while (!stopped) {

            List<DownloadInfo> downloadInfoList = downloadDatabaseHelper.loadAll(true);

            for (DownloadInfo info : downloadInfoList) {
                if (stopped) {
                    return;
                }

                if (info.getDeleted() || DownloadStatus.StatusChecks.isFinished(info.getStatus())) {

                    if (info.getDeleted()) {
                        downloadDatabaseHelper.delete(info);
                    }

                    DownloadInfo downloadingInfo = downloading.get(info.getId());
                    if (downloadingInfo == null)
                        continue;

                    // For example, with maxTasks 2 and pending records A, B, C, A and B take both
                    // slots and get a new status while C stays pending in the map; when A
                    // finishes, heldSlot is true, the count returns to 1 and C can start on a
                    // later pass.
                    boolean heldSlot = !DownloadStatus.StatusChecks.isPending(downloadingInfo.getStatus());
                    downloadingInfo.setStatus(info.getStatus());
                    downloadingInfo.setDeleted(info.getDeleted());
                    downloading.remove(info.getId());

                    // Only a task that took a slot frees one, since a pending task is tracked
                    // whether or not it started; the cap keeps the slot count at or below maxTasks.
                    if (heldSlot && availableTasks.get() < maxTasks) {
                        availableTasks.incrementAndGet();
                    }

                    if (!info.getDeleted() && DownloadStatus.StatusChecks.isSuccess(info.getStatus())) {
                        // Explicit broadcast to DownloadReceiver, sent only for a record that
                        // completed successfully and was not deleted.
                        Intent intent = new Intent(DownloadActions.getSuccessAction(DownloadService.this));
                        intent.setClass(getApplicationContext(), DownloadReceiver.class);
                        intent.putExtra("id", info.getIdIntValue());
                        sendBroadcast(intent);
                    }

                    // Sent for each tracked record leaving the queue, whether finished or deleted.
                    Intent intent = new Intent(DownloadActions.getOutQueueAction(DownloadService.this));
                    intent.putExtra("id", info.getIdIntValue());
                    sendBroadcast(intent);

                    continue;
                }

                if (DownloadStatus.StatusChecks.isPending(info.getStatus())) {
                    downloading.put(info.getId(), info);

                    // Sent on every pass for each pending record, including ones already tracked.
                    Intent intent = new Intent(DownloadActions.getInQueueAction(DownloadService.this));
                    intent.putExtra("id", info.getIdIntValue());
                    sendBroadcast(intent);

                    // start the task only while a free slot is left
                    if (availableTasks.get() > 0) {
                        availableTasks.decrementAndGet();

                        // This is the same object stored in downloading, so heldSlot later reads
                        // this new status; it is also saved before the task is created.
                        info.setStatus(192);

                        downloadDatabaseHelper.update(info);

                        DownloadTaskFactory.create(getApplicationContext(), info).finishTask();
                    }
                }
            }

            // stopSelf only asks the system to stop; the loop keeps polling until onDestroy sets
            // stopped.
            if (downloading.size() <= 0) {
                stopSelf();
            }

            try {
                // Sets the one-second polling interval; an interrupt is printed and the loop goes
                // on.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

}
