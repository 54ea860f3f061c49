/*
 * Fills the custom notification layouts used by BaseNotificationHelper and is reached through a
 * lazily created shared instance. updateRunningView sorts the record's status into paused-like,
 * running or queued. It then sets the icon, ongoing flag, control button, percent, progress bar
 * and a status line, and wires the button to a pause or resume broadcast. updateFinishedView
 * chooses success or failure text and icon and shows the modification time. formatPercent,
 * formatSpeed and formatTime turn raw numbers into display text, and loadAppIcon supplies the
 * bitmap shown in both layouts.
 */
package app.download.notification;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RemoteViews;

import com.yt.browser.downloadprovider.dao.EDownloadInfo;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.yt.videodownloader.allvideodownloader.R;
import app.resources.ResourceIds;
import app.resources.KeyCodeChecks;
import app.resources.StringResources;
import app.resources.ViewIds;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DefaultNotificationHelper extends BaseNotificationHelper {

    /**
     * Returns the icon of the named package. For a null package name or any exception from the
     * lookup, it falls back to the app's launcher drawable.
     */
    public static Drawable loadAppIcon(Context context, String packageName)
    {
        try
        {
            PackageManager pkgMng = context.getPackageManager();
            if(packageName != null)
            {
                ApplicationInfo info = pkgMng.getApplicationInfo(packageName, 0);
                return info.loadIcon(pkgMng);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return ContextCompat.getDrawable(context, ResourceIds.ic_launcher);
    }

    public static DefaultNotificationHelper instance;

    /**
     * Creates the shared instance on the first call and returns that same object after that.
     */
    public static DefaultNotificationHelper getInstance()
    {
        if(instance == null)
        {
            instance = new DefaultNotificationHelper();
        }

        return instance;
    }

    @Override
    public void updateFinishedView(Context context, NotificationCompat.Builder builder,
                                      RemoteViews openRemoteViews, EDownloadInfo info)
    {
        String content;
        int smallIcon;

        // The success status gets the success icon, the complete text and a ticker with the file
        // name. Any other status gets the failure icon and text, and the ticker is left unchanged.
        if (KeyCodeChecks.isCode160(info.getCurrent_status())) {
            smallIcon = R.drawable.download_status_success;
            content = context.getResources().getString(
                    StringResources.notification_download_complete);

            builder.setTicker(context.getString(
                    StringResources.notification_ticker,
                    info.getFile_name()));
        } else {
            smallIcon = R.drawable.download_status_failure;
            content = context.getResources().getString(
                    StringResources.notification_download_failure);
        }
        builder.setSmallIcon(smallIcon);
        openRemoteViews.setTextViewText(ViewIds.notify_content, content);
        // The icon is cast to BitmapDrawable to get the Bitmap that RemoteViews needs.
        openRemoteViews.setImageViewBitmap(ViewIds.notify_imageicon,((BitmapDrawable) loadAppIcon(context, context.getPackageName())).getBitmap());
        // Finished notifications are never ongoing, so the user can swipe them away.
        builder.setOngoing(false);
        builder.setWhen(info.getLast_modification_time());
        openRemoteViews.setTextViewText(ViewIds.notify_title, info.getFile_name());
        // A non-positive modification time is shown as the current time. builder.setWhen still receives
        // the raw value.
        long modiTime = info.getLast_modification_time();
        if (modiTime <= 0)
        {
            modiTime = System.currentTimeMillis();
        }
        // The time is formatted as hours and minutes only, using formatTime.
        openRemoteViews.setTextViewText(ViewIds.time_desc, formatTime(context, modiTime));
    }

    @Override
    public void updateRunningView(Context context,
                                     NotificationCompat.Builder builder, RemoteViews openRemoteViews, EDownloadInfo info)
    {
        // The three flags mark paused-like states: the media code, mobile data not allowed (codes
        // 103 or 104), and a network error (codes 106 or 107).
        boolean isMedia = KeyCodeChecks.isMediaCode(info.getCurrent_status());
        boolean isMobileNotAllow = KeyCodeChecks.isCode103Or104(info.getCurrent_status());
        boolean isNetError = KeyCodeChecks.isCode106(info.getCurrent_status()) || KeyCodeChecks.isCode107(info.getCurrent_status());
        boolean v233Download = info.getIsVideoToAudio();


        int smallIcon;
        int iconControl;

        // Any paused-like state gets the paused icon, a start control and a dismissible
        // notification.
        if(isMedia||isMobileNotAllow || isNetError)
        {
            smallIcon = R.drawable.download_status_paused;
            iconControl = ResourceIds.ic_download_notification_start;
            builder.setOngoing(false);
        }
        else
        {
            // Status 130 counts as running, with the starting ticker. Every other non-paused
            // status is shown as queued.
            if (KeyCodeChecks.isCode130(info.getCurrent_status()))
            {
                smallIcon = R.drawable.download_status_running;
                builder.setTicker(context.getResources().getString(
                        StringResources.starting_download_ticker));
            }
            else
            {
                smallIcon = R.drawable.download_status_queue;
                builder.setTicker(context.getResources().getString(
                        StringResources.queue4_download_ticker));
            }
            iconControl = ResourceIds.ic_download_notification_pause;
            // builder.setOngoing(true) is set only while progress is below the total.
            if (info.getCurrentProgress() >= info.getTotal_bytes())
            {
                builder.setOngoing(false);
            }
            else
            {
                builder.setOngoing(true);
            }
        }
        builder.setSmallIcon(smallIcon);
        openRemoteViews.setImageViewResource(ViewIds.notify_btncontrol, iconControl);
        // formatPercent returns null when the total is not positive, so the content text is then
        // empty.
        openRemoteViews.setTextViewText(ViewIds.notify_content, formatPercent(context, info.getTotal_bytes(), info.getCurrentProgress()));
        // The bar is determinate, with the total bytes as its maximum and the bytes done as its
        // position.
        openRemoteViews.setProgressBar(ViewIds.notify_progressbar, (int)info.getTotal_bytes(), (int)info.getCurrentProgress(), false);
        openRemoteViews.setTextViewText(ViewIds.notify_title, info.getFile_name());

        openRemoteViews.setImageViewBitmap(ViewIds.notify_imageicon,((BitmapDrawable) loadAppIcon(context, context.getPackageName())).getBitmap());

        // For a video-to-audio download the percent and the bar are hidden, and only the title and
        // the message line remain.
        if(v233Download){
            openRemoteViews.setViewVisibility(ViewIds.notify_content, View.GONE);
            openRemoteViews.setViewVisibility(ViewIds.notify_progressbar, View.GONE);
        }

        boolean isWaiting = KeyCodeChecks.isCode100(info.getCurrent_status())
                || KeyCodeChecks.isCode101(info.getCurrent_status());
        // The message line follows this priority: waiting for Wi-Fi, waiting to retry, paused,
        // queued (codes 100 or 101), the plain downloading text for video-to-audio, and otherwise
        // the current speed. Example: a queued video-to-audio download shows the queued text.
        if(isMobileNotAllow){
            openRemoteViews.setTextViewText(ViewIds.notify_msg, context.getResources().getString(StringResources.waiting4_wifi));
        }else if(isNetError){
            openRemoteViews.setTextViewText(ViewIds.notify_msg, context.getResources().getString(StringResources.waiting2_retry));
        }else if(isMedia){
            openRemoteViews.setTextViewText(ViewIds.notify_msg, context.getResources().getString(StringResources.downloading_paused));
        }else if(isWaiting){
            openRemoteViews.setTextViewText(ViewIds.notify_msg, context.getResources().getString(StringResources.queue4_downlaod));
        }else if(v233Download){
            openRemoteViews.setTextViewText(ViewIds.notify_msg, context.getResources().getString(StringResources.downloading));
        }else{
            openRemoteViews.setTextViewText(ViewIds.notify_msg, formatSpeed(info.getSpeed_bytes()));
        }
        // The button's pause flag uses the same condition as the paused branch above, so a
        // paused-like download's button sends resume.
        openRemoteViews.setOnClickPendingIntent(ViewIds.notify_btncontrol,
                createPauseIntent(context, info.getDownloadId(), isMedia||isMobileNotAllow || isNetError));

    }

    /**
     * Percent is progress*100/sum with integer division, clamped to 0..100. Example: sum 2000 and
     * progress 500 give 25, and progress 2500 gives 100. A sum of 0 or less returns null.
     */
    public final String formatPercent(Context context, long sum, long progress)
    {
        if(sum <= 0)
        {
            return null;
        }

        if(progress < 0)
        {
            progress = 0;
        }
        int percent = (int)(progress * 100 / sum);

        if(percent > 100)
        {
            percent = 100;
        }

        return context.getString(StringResources.download_percent, percent);
    }

    /**
     * Picks the unit at 1024 steps and shows one decimal above bytes. Example: 500 gives "500B/s",
     * and 1536 gives "1.5KB/s". The default locale can make the decimal separator a comma.
     */
    public final String formatSpeed(long speedBytes)
    {
        if(speedBytes < 1024)
        {
            return String.format(Locale.getDefault(), "%d", speedBytes) + "B/s";
        }
        else if(speedBytes < 1024 * 1024)
        {
            return String.format(Locale.getDefault(), "%.1f", speedBytes / 1024f) + "KB/s";
        }
        else if(speedBytes < 1024 * 1024 * 1024)
        {
            return String.format(Locale.getDefault(), "%.1f", speedBytes / (1024f * 1024)) + "MB/s";
        }
        else
        {
            return String.format(Locale.getDefault(), "%.1f", speedBytes / (1024f * 1024 * 1024)) + "GB/s";
        }
    }

    /**
     * Uses HH:mm when the system is set to 24-hour time and hh:mm otherwise, with no AM/PM marker.
     * Example: 15:05 shows as "03:05" on a 12-hour setting.
     */
    public final String formatTime(Context context, Long timeStamp)
    {
        String dHmm = "hh:mm";
        SimpleDateFormat simpleDateFormat;
        if(android.text.format.DateFormat.is24HourFormat(context)){
            dHmm = "HH:mm";
        }
        simpleDateFormat = new SimpleDateFormat(dHmm, Locale.ENGLISH);
        return simpleDateFormat.format(new Date(timeStamp));
    }

}
