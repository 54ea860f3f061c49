/*
 * Reports whether the device runs under scoped storage, using the same API 29 check as
 * StorageUtils.useAppExternalFilesDir.
 */
package app.util;

import android.os.Build;

/**
 * Storage model checks for media files.
 */
public class MediaStoreUtil {

    /**
     * Scoped storage starts with Android 10 (API 29): files then go to the app's own folders and
     * reach the public collections through MediaStore.
     */
    public static boolean supportsScopedStorage() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
