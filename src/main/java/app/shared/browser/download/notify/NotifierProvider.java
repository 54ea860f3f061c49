/*
 * Creates the shared notifier around the default helper on the first getInstance call. The lock
 * makes concurrent first calls build only one.
 */
package app.shared.browser.download.notify;

import app.download.notification.DefaultNotificationHelper;

/**
 * Holds the one notifier all downloads share.
 */
public class NotifierProvider {

    private static DownloadNotifier instance;

    public static synchronized DownloadNotifier getInstance() {
        if (instance == null) {
            instance = new DownloadNotifier(DefaultNotificationHelper.getInstance());
        }
        return instance;
    }
}
