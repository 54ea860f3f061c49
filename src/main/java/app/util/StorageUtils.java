/*
 * Answers two storage questions for PathUtils: whether shared external storage can be written, and
 * whether files must stay in the app's own external folder.
 */
package app.util;

import android.os.Build;
import android.os.Environment;

/**
 * External storage state and the choice of storage folders.
 */
public class StorageUtils {

    /**
     * True when the shared external storage is mounted for reading and writing.
     */
    public static boolean isExternalStorageReady() {
        // A mounted read-only state, MEDIA_MOUNTED_READ_ONLY, is a different value and gives false
        // here.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * From Android 10 (API 29) an app may only write to its own external files folder, so files
     * are kept under Context.getExternalFilesDir instead of a path built on the storage root.
     */
    public static boolean useAppExternalFilesDir() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
