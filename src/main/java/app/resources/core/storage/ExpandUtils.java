/*
 * expand picks a collection from the MIME prefix, inserts an entry with the file name and MIME
 * type, copies the file's bytes into it and returns the new uri as a string. Callers check
 * isSupported first.
 */
package app.resources.core.storage;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

import app.util.IoUtils;
import app.util.MediaStoreUtil;

/**
 * Adds a finished download to the shared media collection of its type (video, audio, images, or
 * downloads for anything else), so galleries and players list it. Only done with scoped storage
 * (Android 10+), where the public folders are reached through MediaStore; the record keeps the uri
 * of the new entry.
 */
public class ExpandUtils {

    public static boolean isSupported() {
        return MediaStoreUtil.supportsScopedStorage();
    }

    /**
     * Returns the content uri of the copy, or null when the entry could not be made or written.
     */
    public static String expand(Context context, String path, String fileName, String mimeType) {
        Uri collection;
        // For example, "video/mp4" goes to Video, "audio/aac" to Audio, "image/png" to Images, and
        // "application/pdf" or an empty type to Downloads.
        if (TextUtils.isEmpty(mimeType)) {
            collection = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
        } else if (mimeType.startsWith("video/")) {
            collection = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        } else if (mimeType.startsWith("audio/")) {
            collection = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        } else if (mimeType.startsWith("image/")) {
            collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else {
            collection = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
            // The entry exists from this point on. A null uri means the provider made none.
            Uri uri = context.getContentResolver().insert(collection, values);
            if (uri == null) {
                return null;
            }
            in = new FileInputStream(path);
            out = context.getContentResolver().openOutputStream(uri);
            // Copying in 32 KiB chunks keeps memory use the same whatever the file size.
            byte[] buffer = new byte[32 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.flush();
            return uri.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Streams opened before a failure are still closed, both here and on success.
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
        }
    }
}
