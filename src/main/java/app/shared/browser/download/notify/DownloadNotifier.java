/*
 * Adapts a notification helper to download events, and the helper does the actual posting. The
 * DownloadListener callbacks and all the named methods end in one of the helper's three calls.
 * onUpdated leads through update to the progress notification, and onFinished leads through finish
 * to the final one. cancel, clearNotification and removeNotification all cancel by id in the same
 * way. Nothing is stored per download, so each call acts on the id alone.
 */
package app.shared.browser.download.notify;

import android.content.Context;

import app.download.notification.NotificationHelper;
import app.resources.listener.DownloadListener;

/**
 * The notification side of the download workers and the download manager: progress and finished
 * notifications per download id, shown through a notification helper.
 */
public class DownloadNotifier implements NotificationHelper, DownloadListener {

    /**
     * All work goes to this helper; the notifier keeps no state of its own, so calls for different
     * ids never affect each other here.
     */
    private final NotificationHelper helper;

    public DownloadNotifier(NotificationHelper helper) {
        this.helper = helper;
    }

    @Override
    public void showNotification(Context context, int id) {
        helper.showNotification(context, id);
    }

    @Override
    public void cancelNotification(int id) {
        helper.cancelNotification(id);
    }

    @Override
    public void showProgressNotification(Context context, int id) {
        helper.showProgressNotification(context, id);
    }

    /** Shows the progress notification of a running, queued or stopped download. */
    public void update(Context context, int id) {
        showProgressNotification(context, id);
    }

    /** Shows the completed or failed notification. */
    public void finish(Context context, int id) {
        showNotification(context, id);
    }

    /** Re-posts the progress notification after the status changed outside a worker. */
    public void refreshNotification(Context context, int id) {
        showProgressNotification(context, id);
    }

    /** Forgets the notification of the id; the posted one is cancelled by the caller. */
    public void cancel(int id) {
        cancelNotification(id);
    }

    public void clearNotification(int id) {
        cancelNotification(id);
    }

    public void removeNotification(int id) {
        cancelNotification(id);
    }

    @Override
    public void onUpdated(Context context, int downloadId) {
        // Worker updates reach the same progress notification that refreshNotification posts.
        update(context, downloadId);
    }

    @Override
    public void onFinished(Context context, int downloadId) {
        finish(context, downloadId);
    }
}
