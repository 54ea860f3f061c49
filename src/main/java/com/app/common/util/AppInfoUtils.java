/*
 * Reads this app's version code and name from its own PackageInfo. Each method catches every
 * failure and returns 0 or "" instead.
 */
package com.app.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

/**
 * Version of the installed app, read from the package manager.
 */
public class AppInfoUtils {

    /**
     * The version code, or 0 when the package cannot be read.
     */
    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // getLongVersionCode puts versionCodeMajor in the high 32 bits, and the int cast
                // keeps only the low 32 bits, which is the plain version code.
                return (int) info.getLongVersionCode();
            }
            // Below API 28 only the int field exists.
            return info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * The version name, e.g. "1.2.0", or "" when the package cannot be read or has none.
     */
    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionName can be null when the manifest sets none, and that null is returned as
            // "".
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
