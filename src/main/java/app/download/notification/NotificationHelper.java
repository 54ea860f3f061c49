/*
 * Contract for showing a finished or a progress notification for a download id, and for cancelling
 * by id.
 */
package app.download.notification;

import android.content.Context;

public interface NotificationHelper {
    void showNotification(Context context, int id);

    void cancelNotification(int id);

    void showProgressNotification(Context context, int id);

}
