/*
 * Supplies BaseNotifier with the parts of the download-manager notification: a content intent that
 * opens the download screen, the launcher icon, and the layout id. updateRemoteViews fills that
 * layout from a DownloadInfo with a file-type icon, the name, sizes done and total, and a state
 * line. The state line is chosen from the translated status.
 */
package app.download.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import com.tellalin.tools.downloader.db.DownloadInfo;

import app.downloader.DownloadActions;
import app.downloader.DownloadStatus;
import app.downloader.notification.BaseNotifier;
import com.yt.videodownloader.allvideodownloader.R;
import app.resources.ResourceIds;
import app.resources.StringResources;
import app.resources.ViewIds;
import app.download.media.FileExtensionUtils;
import app.util.FileSizeUtils;

public class DownloadNotificationBuilder extends BaseNotifier {

    public DownloadNotificationBuilder(Context context) {
        super(context, context.getString(StringResources.download_manager));
    }

    @Override
    public PendingIntent getContentIntent() {
        // The action comes from DownloadActions. Android S and later require an explicit
        // mutability flag, so FLAG_IMMUTABLE is added there.
        Intent downloadNotificationAction = new Intent(DownloadActions.getDownloadNotificationAction(context));
        downloadNotificationAction.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PendingIntent.getActivity(context, 0, downloadNotificationAction,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // Request code 0 with FLAG_UPDATE_CURRENT keeps one shared PendingIntent whose extras are
        // replaced on each call.
        return PendingIntent.getActivity(context, 0, downloadNotificationAction,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public int getIconResId() {
        return ResourceIds.ic_launcher;
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_download_notification;
    }

    @Override
    public void updateRemoteViews(RemoteViews remoteViews, DownloadInfo downloadInfo) {
        remoteViews.setImageViewResource(ViewIds.icon,
                FileExtensionUtils.getFileIcon(downloadInfo.getFileName()));
        remoteViews.setTextViewText(ViewIds.title, downloadInfo.getFileName());
        String currentSize = FileSizeUtils.formatFileSizeText(context, downloadInfo.getCurrentBytes());
        String totalSize = FileSizeUtils.formatFileSizeText(context, downloadInfo.getTotalBytes());
        // While a download is in progress, the info line reads current/total. Example: "1.2 MB/5.0
        // MB".
        remoteViews.setTextViewText(ViewIds.info
                , currentSize + "/" + totalSize);

        // translateStatus maps the stored status to a display status. A value matching no case
        // leaves the state text as it was.
        switch (DownloadStatus.translateStatus(downloadInfo.getStatus())) {
            case 1:
                remoteViews.setTextViewText(ViewIds.state, context.getString(StringResources.download_queued));
                break;
            case DownloadStatus.STATUS_RUNNING:
                // The speed is formatted like a file size and then given a "/s" suffix.
                String speed = FileSizeUtils.formatFileSizeText(context, downloadInfo.getSpeed());
                remoteViews.setTextViewText(ViewIds.state, String.format("%s/s", speed));
                break;
            case DownloadStatus.STATUS_PAUSED:
                remoteViews.setTextViewText(ViewIds.state, context.getString(StringResources.download_paused));
                break;
            case DownloadStatus.STATUS_SUCCESSFUL:
                remoteViews.setTextViewText(ViewIds.state, context.getString(StringResources.download_success));
                // When the download succeeded, the current/total text is replaced by the total
                // size alone.
                remoteViews.setTextViewText(ViewIds.info, totalSize);
                break;
            case DownloadStatus.STATUS_FAILED:
                remoteViews.setTextViewText(ViewIds.state, context.getString(StringResources.download_error));
                break;
        }
    }
}
