/*
 * Holds three public integer constants for download-related strings and nothing else.
 */
package app.downloader;

public final class DownloadStrings {

    public static final int download_manager = 2131886338;
    public static final int status_bar_notification_info_overflow = 2131886845;
    public static final int downloading = 2131886364;
}
