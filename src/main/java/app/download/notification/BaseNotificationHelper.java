/*
 * Builds and posts one notification per download from its stored record. getOrCreateBuilder keeps
 * one NotificationCompat.Builder per download id in a shared cache and, on Android O and later,
 * creates the notification channel before each new builder. showProgressNotification and
 * showNotification load the record, fill a custom RemoteViews layout through the abstract update
 * hooks, attach PendingIntents aimed at DownloadReceiver or an activity, and post the result
 * through ThreadUtils.post2. showProgressNotification keeps the cached builder so later progress
 * updates reuse it. showNotification drops the builder from the cache right after posting, so the
 * next call for that id starts a fresh one.
 */
package app.download.notification;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.SparseArray;
import android.widget.RemoteViews;

import com.yt.browser.downloadprovider.DownloadManager;
import com.yt.browser.downloadprovider.dao.EDownloadInfo;
import com.yt.browser.downloadprovider.notify.DownloadReceiver;

import androidx.core.app.NotificationCompat;

import com.yt.videodownloader.allvideodownloader.R;
import app.resources.StringResources;
import app.resources.KeyCodeChecks;
import app.download.media.NightModeUtils;
import app.util.ThreadUtils;

public abstract class BaseNotificationHelper implements NotificationHelper {
    /**
     * Cache of builders keyed by download id. getOrCreateBuilder fills it, cancelNotification
     * empties entries, and getOrCreateBuilder replaces it with a new map if it is null.
     */
    public SparseArray<NotificationCompat.Builder> notifications = new SparseArray<>();

    /**
     * Used both as the channel's id and as the channel given to builders on Android O and later.
     */
    public final String channelId = "download_channel_id";

    @Override
    public void showNotification(final Context context, final int downloadId) {
        // Returns early when there is no record or the record has notifications turned off for
        // this download.
        final EDownloadInfo info = queryDownloadInfo(downloadId);
        if (info == null || !info.getIs_show_notify()) {
            return;
        }

        // If a progress notification already cached a builder for this id, that builder is reused.
        // Settings it got earlier, such as the delete intent, stay unless they are overwritten
        // below.
        final NotificationCompat.Builder builder = getOrCreateBuilder(context, downloadId);
        RemoteViews openRemoteViews = new RemoteViews(context.getPackageName(), R.layout.download_notify_remoteview_finish);
        // In NotificationCompat a priority of 1 is PRIORITY_HIGH.
        builder.setPriority(1);
        // The same RemoteViews serves as both the collapsed and the expanded layout, so one fill
        // by the hook covers both.
        builder.setCustomContentView(openRemoteViews);
        builder.setCustomBigContentView(openRemoteViews);
        builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
        updateFinishedView(context, builder, openRemoteViews, info);
        Intent openIntent = null;
        // The status check chooses the broadcast action: the open action for the status matched by
        // isCode160, the hide action for all others. setClassName makes the intent explicit for
        // DownloadReceiver.
        if (KeyCodeChecks.isCode160(info.getCurrent_status())) {
            openIntent = new Intent("com.ume.mini.download.action_open");
        } else {
            openIntent = new Intent("com.ume.mini.download.action_hide");
        }
        openIntent.setClassName(context.getPackageName(), DownloadReceiver.class.getName());
        openIntent.putExtra("download_id", info.getDownloadId());
        // The download id is the request code, so each download gets its own PendingIntent instead
        // of sharing one.
        PendingIntent openPendingIntent = PendingIntent.getBroadcast(context, info.getDownloadId(), openIntent, 0);
        builder.setContentIntent(openPendingIntent);
        // builder.build() runs only when the posted task executes. It therefore reflects the builder
        // at that moment, not at posting time.
        ThreadUtils.post2(new Runnable() {
            @Override
            public void run() {
                // Cancelling before notify removes the old notification and posts a new one,
                // instead of updating the existing one in place.
                NightModeUtils.getNotificationManager(context).cancel(info.getDownloadId());
                NightModeUtils.getNotificationManager(context).notify(info.getDownloadId(), builder.build());
            }
        });
        // The builder leaves the cache at once, but the posted Runnable still holds its own
        // reference, so the later build() is unaffected.
        this.cancelNotification(info.getDownloadId());

    }

    @Override
    public void cancelNotification(final int id) {
        // Guard for a null cache. Nothing needs removing then, and getOrCreateBuilder rebuilds the
        // map on its next call.
        if (notifications == null) {
            return;
        }
        notifications.remove(id);
    }

    @Override
    public void showProgressNotification(final Context context, final int downloadId)
    {
        // The catch only covers setup on this thread. Anything thrown inside the posted Runnable
        // happens later, outside this try.
        try
        {
            // Same guard as in showNotification: no record or notifications off means nothing is
            // posted.
            final EDownloadInfo info = queryDownloadInfo(downloadId);
            if(info == null || !info.getIs_show_notify())
            {
                return;
            }

            // The cached builder is reused so repeated progress calls for one id update a single
            // builder.
            final NotificationCompat.Builder builder = getOrCreateBuilder(context, downloadId);
            RemoteViews openRemoteViews = null;
            openRemoteViews = new RemoteViews(context.getPackageName(), R.layout.download_notify_remoteview);
            builder.setPriority(1);
            builder.setCustomContentView(openRemoteViews);
            builder.setCustomBigContentView(openRemoteViews);
            builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
            updateRunningView(context, builder, openRemoteViews, info);
            // The content tap opens an activity through createOpenIntent, not a broadcast.
            PendingIntent openPendingIntent = createOpenIntent(context);
            builder.setContentIntent(openPendingIntent);

            // When the user dismisses the notification, the clear action is broadcast to
            // DownloadReceiver with this download's id.
            builder.setDeleteIntent(createClearIntent(context, info.getDownloadId()));
            ThreadUtils.post2(new Runnable() {
                @Override
                public void run() {
                    // For statuses matched by isMediaCode the old notification is cancelled and
                    // posted again. For all others notify replaces it in place under the same id.
                    if(KeyCodeChecks.isMediaCode(info.getCurrent_status())){
                        NightModeUtils.getNotificationManager(context).cancel(info.getDownloadId());
                        NightModeUtils.getNotificationManager(context).notify(info.getDownloadId(), builder.build());
                    }else{
                        NightModeUtils.getNotificationManager(context).notify(info.getDownloadId(), builder.build());
                    }
                }
            });
        }
        catch(Exception e)
        {
        }
    }

    /**
     * Called by showProgressNotification to fill the running layout and set the icon and ongoing
     * flag on the builder.
     */
    public abstract void updateRunningView(Context context, NotificationCompat.Builder builder, RemoteViews openRemoteViews, EDownloadInfo info);

    /**
     * Called by showNotification to fill the finished layout for a completed or failed download.
     */
    public abstract void updateFinishedView(Context context, NotificationCompat.Builder builder, RemoteViews openRemoteViews, EDownloadInfo info);

    /**
     * Sets up a silent channel with vibration, lights and sound turned off. It is only called from
     * getOrCreateBuilder on the Android O and later branch.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public final void createNotificationChannel3(Context context, String channelId, String channelName, int importance) {
        NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
        notificationChannel.enableVibration(false);
        notificationChannel.setVibrationPattern(new long[]{0});
        notificationChannel.enableLights(false);
        notificationChannel.setSound(null, null);
        NightModeUtils.getNotificationManager(context).createNotificationChannel(notificationChannel);
    }

    public final NotificationCompat.Builder getOrCreateBuilder(final Context context, final int downloadId) {
        if (notifications == null) {
            notifications = new SparseArray<>();
        }

        NotificationCompat.Builder downloadNotificationBuilder = null;
        // A builder is created only when the id is missing from the cache. The channel-creation
        // call is repeated for every new builder.
        if (notifications.indexOfKey(downloadId) < 0) {
            // SDK_INT >= Build.VERSION_CODES.O
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createNotificationChannel3(context, channelId,context.getResources().getString(StringResources.download_filedownload),NotificationManager.IMPORTANCE_DEFAULT);
                downloadNotificationBuilder = new NotificationCompat.Builder(context.getApplicationContext(), channelId);
                // Only builders on Android O and later get setOnlyAlertOnce, so repeated progress
                // updates do not alert again.
                downloadNotificationBuilder.setOnlyAlertOnce(true);
            } else {
                // Before Android O a builder is made without a channel id.
                downloadNotificationBuilder = new NotificationCompat.Builder(context.getApplicationContext());
            }
            notifications.put(downloadId, downloadNotificationBuilder);
        } else {
            downloadNotificationBuilder = notifications.get(downloadId);
        }
        return downloadNotificationBuilder;
    }

    public final PendingIntent createClearIntent(final Context context, final int downloadId) {
        // The download id is the request code, which keeps one clear PendingIntent per download.
        Intent clearIntent = new Intent("com.ume.mini.download.action_clear_notify");
        clearIntent.setClassName(context.getPackageName(), DownloadReceiver.class.getName());
        clearIntent.putExtra("download_id", downloadId);
        return PendingIntent.getBroadcast(context, downloadId, clearIntent, 0);
    }

    /**
     * isPause means the download is currently paused, so the button sends resume. Otherwise it
     * sends pause. Example: a network-error state passes true and gets the resume action.
     */
    public PendingIntent createPauseIntent(final Context context, final int downloadId, boolean isPause) {
        Intent pauseIntent = null;
        if (isPause) {
            pauseIntent = new Intent("com.ume.mini.download.action_resume");
        } else {
            pauseIntent = new Intent("com.ume.mini.download.action_pause");
        }
        pauseIntent.setClassName(context.getPackageName(), DownloadReceiver.class.getName());
        pauseIntent.putExtra("download_id", downloadId);

        return PendingIntent.getBroadcast(context, downloadId, pauseIntent, 0);
    }

    /**
     * Request code 0 and flags 0 are the same for every download, so all of them share one content
     * PendingIntent.
     */
    public final PendingIntent createOpenIntent(final Context context) {
        Intent openIntent = new Intent();
        openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return PendingIntent.getActivity(context, 0, openIntent, 0);
    }

    /**
     * The int id from callers widens to long for the DAO lookup. Callers treat a null result as no
     * record.
     */
    public final EDownloadInfo queryDownloadInfo(long downloadId)
    {
        return DownloadManager.getInstance().getDownloadInfoDao().load(downloadId);
    }
}
