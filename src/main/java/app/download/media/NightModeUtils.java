/*
 * Helpers for download tasks on Android: they check whether the current network is allowed for a
 * task, format speeds, sizes and progress, read a night-mode flag, and open or share downloaded
 * files. The connectivity and notification managers are cached in static fields, so the first
 * usable context fills them. Opening a file builds a view intent with a plain file URI before
 * Android N and a FileProvider URI from N on; video-like files go to the in-app player instead.
 */
package app.download.media;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.resources.StringResources;
import app.util.FileProviderUtils;

import com.yt.browser.downloadprovider.DownloadManager;
import com.yt.browser.downloadprovider.dao.EDownloadInfo;
import com.yt.browser.downloadprovider.dao.EDownloadInfoDao;
import com.yt.videodownloader.player.PlayerActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

public class NightModeUtils {
    /**
     * Held weakly, so the cached manager can be collected; getNotificationManager fetches it again
     * once it is cleared.
     */
    public static WeakReference<NotificationManager> notificationManagerRef;
    /**
     * Filled lazily from the application context the first time a non-null context is given, then
     * reused.
     */
    public static ConnectivityManager connectivityManager;

    /**
     * Returns 0 when no active network type is known, -1 when the task's allowed-network mask
     * lacks the current network's bit, and 1 otherwise. Example: on Wi-Fi the code is 2, so a mask
     * of 1 gives 2 & 1 = 0 and the result is -1. Any other network type maps to 0 and so always
     * yields -1.
     */
    public static int checkNetworkAllowed(Context context, EDownloadInfo info) {
        Integer networkType = getNetworkType(context);
        if (networkType == null) {
            return 0;
        }
        int code = toNetworkCode(networkType);

        if ((code & info.getAllowed_network()) == 0) {
            return -1;
        }
        return 1;
    }

    // maps a connectivity type to the bit used in the task's allowed-network mask
    public static int toNetworkCode(int x) {
        switch (x) {
            case ConnectivityManager.TYPE_WIFI:
                return 2;
            case ConnectivityManager.TYPE_MOBILE:
                return 1;
        }
        return 0;
    }


    /**
     * The thresholds use binary units, and below 1024 the raw count is printed. Example: 1536
     * gives 1536/1024 = 1.5, printed as "1.5KB/s" with the default locale's decimal separator.
     */
    public static String formatSpeed(long speed) {
        float value = speed;
        if (value < 1024) {
            return String.format(Locale.getDefault(), "%d", speed) + "B/s";
        } else if (value < 1024 * 1024) {
            return String.format(Locale.getDefault(), "%.1f", (float) speed / (float) 1024) + "KB/s";
        } else if (value < 1024 * 1024 * 1024) {
            return String.format(Locale.getDefault(), "%.1f", (float) speed / (float) (1024 * 1024)) + "MB/s";
        } else {
            return String.format(Locale.getDefault(), "%.1f", (float) speed / (float) (1024 * 1024 * 1024)) + "GB/s";
        }
    }

    /**
     * The division is done on the long, so the fraction is dropped before formatting and the text
     * always ends in .0. Example: 1536 gives 1536/1024 = 1, printed as "1.0KB".
     */
    public static String formatSize(long size) {
        String unit;
        if (size < 1024) {
            unit = "B";
        } else if (size < (1024 * 1024)) {
            size /= 1024;
            unit = "KB";
        } else if (size < (1024 * 1024 * 1024)) {
            size /= 1024 * 1024;
            unit = "MB";
        } else {
            size /= 1024 * 1024 * 1024;
            unit = "GB";
        }
        return new DecimalFormat("0.0").format(size) + unit;
    }

    /**
     * Returns null when there is no connectivity service, no active network or a negative type;
     * checkNetworkAllowed treats null as an unknown network.
     */
    public static Integer getNetworkType(Context context) {
        ConnectivityManager connectivityManager = getConnectivityManager(context);
        if (connectivityManager == null) {
            return null;
        }

        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info == null) {
            return null;
        }
        int type = info.getType();
        if (type < 0) {
            return null;
        }
        return type;
    }

    /**
     * With a null context, whatever is cached is returned, which is null before any successful
     * lookup.
     */
    public static ConnectivityManager getConnectivityManager(Context context) {
        if (connectivityManager == null && context != null) {
            connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        return connectivityManager;
    }

    public static void onOpenFailed(Context context) {
    }

    public static String getMimeType(String path) {
        String mime = "*/*";
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        if (null != path) {
            try {
                mmr.setDataSource(path);
                mime = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
            } catch (RuntimeException e) {

            }
        }
        return mime;
    }

    /**
     * Reads a boolean night_mode flag, false by default, from a private preferences file. The
     * file's name depends on whether the app's package name matches one fixed value.
     */
    public static boolean isNightMode(Context cxt) {
        int m = Context.MODE_PRIVATE;
        final String SP_FILE_STR;
        if ("com.ume.browser.newage".equals(cxt.getPackageName())) {
            SP_FILE_STR = "umecore_config";
        } else {
            SP_FILE_STR = "webconfig";
        }
        SharedPreferences sharedPreferences = cxt.getSharedPreferences(SP_FILE_STR, m);
        return sharedPreferences.getBoolean("night_mode", false);
    }

    public static NotificationManager getNotificationManager(Context context) {
        // Fetched again when it was never set or when the weakly held manager has been collected.
        if (notificationManagerRef == null || notificationManagerRef.get() == null) {
            notificationManagerRef = new WeakReference<>((
                    NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        }
        return notificationManagerRef.get();
    }

    /**
     * Posts the progress notification again for every download whose notification is still
     * shown.
     */
    public static void refreshNotifications(Context context) {
        List<EDownloadInfo> shown = DownloadManager.getInstance().getDownloadInfoDao().queryBuilder()
                .where(EDownloadInfoDao.Properties.Is_notification_shown.eq(true)).list();
        for (EDownloadInfo info : shown) {
            DownloadManager.getInstance().getNotifier().refreshNotification(context, info.getDownloadId());
        }
    }

    /**
     * Shows "downloaded/total" in the platform's size format when the total is known; a zero or
     * negative total shows a fixed resource string instead.
     */
    public static String formatProgress(Context context, long downloadedSize, long totalSize) {
        if (totalSize > 0) {
            return Formatter.formatFileSize(context, downloadedSize) + "/"
                    + Formatter.formatFileSize(context, totalSize);
        } else {
            return context.getResources().getString(StringResources.initial_download_speed);
        }
    }

    /**
     * The file path is the save path joined with the file name. A false result calls onOpenFailed,
     * which does nothing.
     */
    public static void openDownloadedFile(Context context, EDownloadInfo info) {
        if (!openFileWithApp(context, new File(info.getSave_path(), info.getFile_name()), info.getMime_type())) {
            onOpenFailed(context);
        }
    }

    /**
     * Returns true when an activity was started or the player was launched. Returns false for an
     * empty file name, for an .apk file, or when starting the activity fails.
     */
    public static boolean openFileWithApp(Context context, File file, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        Uri uri;
        // From Android N a file URI cannot be passed to other apps, so a FileProvider URI with a
        // read grant is used instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            uri = Uri.fromFile(file);
        } else {
            uri = FileProvider.getUriForFile(context, FileProviderUtils.getFileProviderAuthority(context), file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        String fileName = file.getName();
        // An empty MIME type is replaced here, before the startsWith checks below run on it.
        if (TextUtils.isEmpty(mimeType)) {
            mimeType = "application/octet-stream";
        }

        if (TextUtils.isEmpty(fileName)) {
            return false;
        }

        if(fileName.endsWith(".apk")){
            return false;
        }

        // The file extension or a MIME prefix picks a normalized type. The branches are tried in
        // order, so a .pdf name wins over any MIME type.
        if (fileName.endsWith(".pdf") || mimeType.startsWith("application/pdf")) {
            //pdf
            intent.setDataAndType(uri, "application/pdf");
        } else if (fileName.endsWith(".doc") || mimeType.startsWith("application/vnd.openxmlformats-officedocument.wordprocessingml.document") ||
                mimeType.startsWith("application/msword")
        ) {
            //word document
            intent.setDataAndType(uri, "application/msword");
        } else if (fileName.endsWith(".xlsx") || mimeType.startsWith("application/vnd.ms-excel")) {
            //excel
            intent.setDataAndType(uri, "application/vnd.ms-excel");
        } else if (fileName.endsWith(".mp4") || fileName.endsWith(".3gp") || mimeType.startsWith("video/")
        || fileName.endsWith(".m3u") || fileName.endsWith(".m3u8")) {
            // Video, 3gp and playlist files are handed to PlayerActivity with the file path, and
            // the view intent is never started.
            intent.setDataAndType(uri, "video/*");
            PlayerActivity.launch(context,fileName,file.getPath());
            return true;
        } else {
            //other
            intent.setDataAndType(uri, mimeType);
        }

        // Lets the activity start from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            // Any failure, such as no app handling the type, shows a short toast and falls through
            // to return false.
            Toast.makeText(context, StringResources.file_open_failed_notice, Toast.LENGTH_SHORT).show();
        }

        return false;
    }


    /**
     * The MIME type comes from the file's own metadata through getMimeType, and the send intent is
     * wrapped in a chooser. Any exception is swallowed, so a failure makes no visible sign.
     */
    public static void shareFile(Context context, String savePath, String fileName) {
        try {
            File file = new File(savePath, fileName);
            String mime = getMimeType(file.getAbsolutePath());

            Uri uri;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                uri = Uri.fromFile(file);
            } else {
                uri = FileProvider.getUriForFile(context, FileProviderUtils.getFileProviderAuthority(context), file);
            }
            Intent intent = new Intent(Intent.ACTION_SEND);

            // From N on, the FileProvider URI needs a read grant; before N the new-task flag is
            // set instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            intent.setType(mime);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            context.startActivity(Intent.createChooser(intent, context.getString(StringResources.share)));
        } catch (Exception e) {
        }
    }
}
