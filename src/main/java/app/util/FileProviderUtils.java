/*
 * Derives a FileProvider authority from the package name plus ".fileprovider".
 */
package app.util;

import android.content.Context;

public class FileProviderUtils {
    public static String getFileProviderAuthority(Context context) {
        return context.getPackageName() + ".fileprovider";
    }
}
