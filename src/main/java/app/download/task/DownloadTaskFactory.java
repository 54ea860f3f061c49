/*
 * Chooses the task class from the record's M3U8 flag alone; neither the URL nor the mime type is
 * consulted, so that flag must be set first.
 */
package app.download.task;

import android.content.Context;

import com.tellalin.tools.downloader.db.DownloadInfo;

/**
 * Picks the task for a download record: an M3U8 stream is fetched segment by segment, any other
 * link as one file in byte ranges.
 */
public class DownloadTaskFactory {

    public static DownloadTask create(Context context, DownloadInfo info) {
        if (info.getIsM3u8()) {
            return new M3u8Task(context, info);
        }
        return new FileDownloadTask(context, info);
    }
}
