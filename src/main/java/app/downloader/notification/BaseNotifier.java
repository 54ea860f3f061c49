/*
 * Shows one notification per download, keyed by the int form of its id in activeNotifications.
 * onUpdate builds the per-download state lazily on the first update, then refills the RemoteViews
 * through the subclass and posts the same Notification again. onComplete cancels it and marks the
 * state cancelled, which makes later updates for that id return early. Subclasses supply the
 * layout, icon, content intent and the way views are filled from a DownloadInfo.
 */
package app.downloader.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.LongSparseArray;
import android.widget.RemoteViews;

import app.download.listener.DownloadListener2;
import app.download.storage.DownloadManager2;
import app.downloader.DownloadActions;

import com.tellalin.tools.downloader.db.DownloadInfo;
import com.tellalin.tools.downloader.receiver.DownloadReceiver;

import androidx.core.app.NotificationCompat;

public abstract class BaseNotifier implements DownloadListener2 {

    public final Context context;
    public final String channelId;
    public final NotificationManager notificationManager;
    /**
     * Initial capacity 3; this class never removes entries, so a cancelled state stays and keeps
     * blocking its id.
     */
    public final LongSparseArray<NotificationState> activeNotifications;

    public BaseNotifier(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.activeNotifications = new LongSparseArray<>(3);
    }

    @Override
    public void onUpdate(DownloadInfo info) {
        try {
            // 检查下载项是否允许通知. With Show notifications off in settings, no download posts one.
            if (!info.getNotify() || !DownloadManager2.getInstance().isNotificationEnabled()) return;

            // The Long id is narrowed to int for the map key, notification id and request code; an
            // id of 2147483648 wraps to -2147483648.
            int downloadId = info.getId().intValue();
            NotificationState state = activeNotifications.get(downloadId);

            if (state == null) {
                state = new NotificationState();
                state.id = downloadId;
                state.builder = createBuilder();
                state.remoteViews = new RemoteViews(context.getPackageName(), getLayoutId());
                // The receiver-bound broadcast from createContentIntent is passed as the delete
                // intent, so swiping the notification away reports its id.
                state.notification = NotificationState.build(
                        state,
                        info,
                        getContentIntent(),
                        createContentIntent(downloadId),
                        getIconResId());

                // 保存新通知
                activeNotifications.put(downloadId, state);
            } else if (state.cancelled) {
                // After onComplete, this notifier posts nothing more for the same id, even if the
                // download runs again.
                return;
            }

            // The subclass refills the views before every post; the Notification built on the
            // first update is reused without a rebuild.
            updateRemoteViews(state.remoteViews, info);
            state.lastUpdate = System.currentTimeMillis();

            // 发送通知
            notificationManager.notify(state.id, state.notification);
        } catch (Exception e) {
            // Exceptions stay here, so a notification failure does not reach the code reporting
            // progress.
            e.printStackTrace();
        }
    }

    @Override
    public void onComplete(DownloadInfo info) {
        try {
            int downloadId = info.getId().intValue();
            // Cancels by id even when no state exists, such as when notifications were disabled
            // during the download.
            notificationManager.cancel(downloadId);
            NotificationState state = activeNotifications.get(downloadId);
            if (state != null) {
                state.cancelled = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract int getLayoutId();

    public abstract int getIconResId();

    public abstract PendingIntent getContentIntent();

    public abstract void updateRemoteViews(RemoteViews remoteViews, DownloadInfo info);

    public final NotificationCompat.Builder createBuilder() {
        // On API 26 and later the builder uses the constant channel "file_download"; older
        // versions use the constructor without a channel.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new NotificationCompat.Builder(context, CHANNEL_ID) : new NotificationCompat.Builder(context);
    }

    public final PendingIntent createContentIntent(int downloadId) {
        Intent intent = new Intent(DownloadActions.getNotificationClearedAction(context));
        // An explicit target class sends the broadcast to DownloadReceiver with the cleared action
        // and the id under "id".
        intent.setClass(context, DownloadReceiver.class);
        intent.putExtra("id", downloadId);
        // The download id is the request code, so each download gets its own PendingIntent.
        // FLAG_UPDATE_CURRENT refreshes its extras, and FLAG_IMMUTABLE is added on API 31 and
        // later, where a mutability flag is required.
        return PendingIntent.getBroadcast(
                context,
                downloadId,
                intent,
                Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Per-download notification objects, created once and reused across updates.
     */
    public static class NotificationState {
        public int id;
        public NotificationCompat.Builder builder;
        public RemoteViews remoteViews;
        public Notification notification;
        public long lastUpdate;
        public boolean cancelled;

        /**
         * Static entry that forwards to buildNotification on the given state.
         */
        public static Notification build(NotificationState state, DownloadInfo info, PendingIntent contentIntent, PendingIntent deleteIntent, int iconResId) {
            return state.buildNotification(info, contentIntent, deleteIntent, iconResId);
        }

        public final Notification buildNotification(DownloadInfo info, PendingIntent contentIntent, PendingIntent deleteIntent, int iconResId) {
            // Auto-cancel dismisses the notification when tapped; the title and ticker both show
            // the file name.
            builder
                    .setContent(remoteViews)
                    .setContentTitle(info.getFileName())
                    .setAutoCancel(true)
                    .setContentIntent(contentIntent)
                    .setDeleteIntent(deleteIntent)
                    .setTicker(info.getFileName())
                    .setSmallIcon(iconResId);
            return builder.build();
        }
    }

    private static final String CHANNEL_ID = "file_download";
}
