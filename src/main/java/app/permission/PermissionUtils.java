/*
 * Static helpers that request runtime permissions from an Activity and test grant results.
 * Requests are skipped when the activity is null or finishing. The checks use
 * ContextCompat.checkSelfPermission: a result of -1 counts as denied and 0 as granted.
 */
package app.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionUtils {
    /** The request code of the location permission; the activity's result is matched against it. */
    public static final int REQUEST_LOCATION = 1541;

    /**
     * Always asks for fine location under REQUEST_LOCATION, so the result must be matched against
     * that code in onRequestPermissionsResult.
     */
    public static void checkActivity(Activity activity, boolean z) {
        if (activity != null && !activity.isFinishing()) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
        }
    }

    /**
     * The caller picks the request code and must match it when the result arrives.
     */
    public static void requestStoragePermission(Activity activity, int requestCode, boolean z) {
        if (activity != null && !activity.isFinishing()) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
        }
    }

    public static void checkActivityResult(Activity activity, int i2, boolean z) {
        if (activity != null && activity.isFinishing()) {
        }
    }

    /**
     * An empty array returns true, and only -1 entries count as denied; for example {0, -1} gives
     * false.
     */
    public static boolean isAllGranted(int[] iArr) {
        for (int i2 : iArr) {
            if (i2 == -1) {
                return false;
            }
        }
        return true;
    }

    /**
     * On API level 22 and below this returns false without checking, since those levels grant
     * permissions at install time. Otherwise it stops at the first denied permission.
     */
    public static boolean isAnyPermissionDenied(Context context, String... strArr) {
        if (Build.VERSION.SDK_INT <= 22) {
            return false;
        }
        for (String permission : strArr) {
            if (isPermissionDenied(context, permission)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isCameraDenied(Context context) {
        return isAnyPermissionDenied(context, "android.permission.CAMERA");
    }

    public static boolean isPermissionDenied(Context context, String str) {
        return ContextCompat.checkSelfPermission(context, str) == -1;
    }

    public static boolean isStorageDenied(Context context) {
        return isAnyPermissionDenied(context, "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    /**
     * Because this tests for 0 and isStorageDenied tests for -1, any other result makes both
     * return false.
     */
    public static boolean isWriteStorageGranted(Context context) {
        return ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") == 0;
    }
}
