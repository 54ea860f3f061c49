package app.resources.core.storage;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.OutputStream;

import app.download.media.MediaSaver;
import app.util.MediaStoreUtil;

/**
 * Adds a finished download to the shared media collection of its type, so galleries and players
 * list it. Only done with scoped storage (Android 10+), where the public folders are reached
 * through MediaStore; the record keeps the uri of the new entry.
 */
public class ExpandUtils {

    public static boolean isSupported() {
        return MediaStoreUtil.supportsScopedStorage();
    }

    /**
     * Returns the content uri of the copy, or null when the entry could not be made or written.
     */
    public static String expand(Context context, String path, String fileName, String mimeType) {
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
            Uri uri = MediaSaver.insertMediaRecord(context, mimeType, values);
            if (uri != null) {
                OutputStream os = context.getContentResolver().openOutputStream(uri);
                if (MediaSaver.copyFile(os, path)) {
                    return uri.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
