/*
 * Builds broadcast action strings prefixed with the app's package name, so each installed app gets
 * its own actions. With package "a.b", getInQueueAction yields
 * "a.b.downloader.intent.action.IN_QUEUE".
 */
package app.downloader;

import android.content.Context;

public class DownloadActions {

    public static String getInQueueAction(Context context) {
        return context.getPackageName() + DOWNLOADER_INTENT_PREFIX + ".IN_QUEUE";
    }

    public static String getDownloadNotificationAction(Context context) {
        // Skips the downloader prefix: with package "a.b" this yields
        // "a.b.intent.action.DOWNLOAD_NOTIFICATION".
        return context.getPackageName() + ".intent.action.DOWNLOAD_NOTIFICATION";
    }

    public static String getOutQueueAction(Context context) {
        return context.getPackageName() + DOWNLOADER_INTENT_PREFIX + ".OUT_QUEUE";
    }

    public static String getRetryAction(Context context) {
        return context.getPackageName() + DOWNLOADER_INTENT_PREFIX + ".RETRY";
    }

    /**
     * Sent to the download receiver with the record id once a download has succeeded.
     */
    public static String getSuccessAction(Context context) {
        return context.getPackageName() + DOWNLOADER_INTENT_PREFIX + ".SUCCESS";
    }

    public static String getNotificationClearedAction(Context context) {
        return context.getPackageName() + DOWNLOADER_INTENT_PREFIX + ".NOTIFICATION_CLEARED";
    }

    /**
     * A compile-time constant, so using it in the methods above it is valid.
     */
    private static final String DOWNLOADER_INTENT_PREFIX = ".downloader.intent.action";
}
