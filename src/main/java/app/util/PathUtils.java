/*
 * Gives the folders the app writes to. Every path goes through ensureDir, which creates the folder
 * when it is missing and adds a trailing separator. getDownloadDir chooses between app-private and
 * shared external storage by asking StorageUtils, and falls back to internal storage. The other
 * folders always sit under the internal files folder.
 */
package app.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Folders the app writes to. Every path returned ends with "/" and the folder is created, so
 * callers append a file name and write at once (FileUtils2.writeTextFile and the download engine
 * do not create parent folders).
 */
public class PathUtils {

    /**
     * The default download folder: Download/ in the app's external files folder when the app must
     * keep to its own folders (Android 10 and later) or the shared storage is not mounted, else the
     * shared Download folder. Falls back to the internal files folder when external storage cannot
     * be had.
     */
    public static String getDownloadDir(Context context) {
        File dir = null;
        // Below Android 10, with mounted storage, the shared Download folder is used. Otherwise
        // the app's own external Download folder is used.
        if (StorageUtils.useAppExternalFilesDir() || !StorageUtils.isExternalStorageReady()) {
            dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        } else {
            dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        }
        // getExternalFilesDir returns null when external storage is not available, so internal
        // storage is used in that case.
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        // Folders are created at every call. The trailing separator lets callers build a file path
        // as dir + name.
        return ensureDir(dir);
    }

    /**
     * The internal files folder, where downloaded scripts are kept.
     */
    public static String getFilesDirPath(Context context) {
        return ensureDir(context.getFilesDir());
    }

    /**
     * Holds the cached search engine list.
     */
    public static String getSearchEngineDir(Context context) {
        return ensureDir(new File(context.getFilesDir(), "searchengine"));
    }

    /**
     * Holds the cached subscription products.
     */
    public static String getSubsProductsDir(Context context) {
        return ensureDir(new File(context.getFilesDir(), "subscription"));
    }

    /**
     * mkdirs also creates missing parent folders. Its result is not checked, so the path is
     * returned even if creation failed.
     */
    public static String ensureDir(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String path = dir.getAbsolutePath();
        // Example: "/data/user/0/pkg/files" becomes "/data/user/0/pkg/files/". A path that already
        // ends with the separator is left as it is.
        return path.endsWith(File.separator) ? path : path + File.separator;
    }
}
