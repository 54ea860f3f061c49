/*
 * Holds a single integer constant named download_start.
 */
package app.downloader;

public final class DownloadIds {

    public static final int download_start = 2131689484;
}
