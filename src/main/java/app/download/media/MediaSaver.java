/*
 * Copies a finished download into a public shared folder chosen by MIME type prefix: video, audio,
 * image, or Downloads for anything else or no type. save works on the ExecutorHolder pool. Below
 * Android Q it writes straight into the public directory with a file stream and then asks the
 * media scanner to index the file, but on M and later with write permission missing it only
 * requests that permission and reports failure. On Q and later it inserts a MediaStore row, opens
 * that row's output stream and copies into it. The outcome reaches an optional SaveCallback
 * through ThreadUtils.post2; saveToGallery derives the MIME type from the file name's extension
 * and calls save.
 */
package app.download.media;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.app.ActivityCompat;

import com.tellalin.tools.downloader.db.DownloadInfo;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.permission.PermissionUtils;
import app.resources.StringResources;
import app.threads.ExecutorHolder;
import app.util.IoUtils;
import app.util.ThreadUtils;
import ui.toast.system.SystemToast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class MediaSaver {

    /**
     * Receives the copy result from save: false when permission was missing, the MediaStore insert
     * returned null, or any step threw.
     */
    public interface SaveCallback {
        void onResult(boolean success);
    }

    /**
     * 复制文件
     *
     * @param os         输出流
     * @param sourcePath 源文件路径
     * @return 是否复制成功
     */
    public static boolean copyFile(OutputStream os, String sourcePath) {
        FileInputStream fis = null;
        BufferedInputStream bin = null;
        try {
            int i;
            // A 32 KiB buffer is filled repeatedly; read reports how many bytes arrived, possibly
            // fewer than the buffer, and -1 at the end of the source.
            final byte[] buffer = new byte[32 * 1024];
            fis = new FileInputStream(sourcePath);
            bin = new BufferedInputStream(fis);
            while ((i = bin.read(buffer)) != -1) {
                os.write(buffer, 0, i);
            }
            os.flush();
            // True only after every byte has been written and flushed; a missing source or a write
            // failure returns false instead.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.close(fis);
            IoUtils.close(bin);
            // The output stream is closed here too, so the caller hands over ownership and must
            // not write to it afterwards.
            IoUtils.close(os);
        }
        return false;
    }

    /**
     * Fills the row for a new MediaStore entry: the download's file name, the MIME type as given
     * (possibly null), a folder chosen by type prefix, and DATE_ADDED. Prefix tests are
     * case-sensitive; an empty or null type goes to Downloads, as does any type outside video,
     * audio and image.
     */
    public static ContentValues buildContentValues(String mimeType, DownloadInfo download) {
        ContentValues values = new ContentValues();
        if (TextUtils.isEmpty(mimeType)) {
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, download.getFileName());
            values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);
            values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis());
        } else if (mimeType.startsWith("video/")) {
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, download.getFileName());
            values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MOVIES);
            values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis());
        } else if (mimeType.startsWith("audio/")) {
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, download.getFileName());
            values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MUSIC);
            values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis());
        } else if (mimeType.startsWith("image/")) {
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, download.getFileName());
            values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis());
        } else {
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, download.getFileName());
            values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);
            values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis());
        }
        return values;
    }

    /**
     * 插入到媒体数据库
     *
     * @param context      上下文
     * @param mimeType     mime类型
     * @param values       媒体库需要的内容值
     * @return 插入的uri
     */
    public static Uri insertMediaRecord(Context context, String mimeType, ContentValues values) {
        // Chooses the collection with the same prefix rules as buildContentValues and
        // getPublicDirectory, so the row's folder and collection agree; a new type must be added
        // to all three.
        if (TextUtils.isEmpty(mimeType)) {
            return context.getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
        } else if (mimeType.startsWith("video/")) {
            return context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        } else if (mimeType.startsWith("audio/")) {
            return context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        } else if (mimeType.startsWith("image/")) {
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            return context.getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
        }
    }

    /**
     * 获取公开目录
     *
     * @param mimeType mime类型
     * @return 公开目录File
     */
    public static File getPublicDirectory(String mimeType) {
        // Same mapping for the pre-Q direct-file path: Movies, Music or Pictures by prefix,
        // Downloads otherwise.
        if (TextUtils.isEmpty(mimeType)) {
            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        } else if (mimeType.startsWith("video/")) {
            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        } else if (mimeType.startsWith("audio/")) {
            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        } else if (mimeType.startsWith("image/")) {
            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        } else {
            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        }
    }


    /**
     * 将下载的文件按mime类型保存到对应的公开目录
     *
     * @param context  上下文
     * @param download 下载对象
     */
    public static void save(Context context, DownloadInfo download, String mimeType, SaveCallback callback) {
        // The copy runs on the shared executor, so save returns at once and the outcome arrives
        // only through the callback.
        ExecutorHolder.getInstance().execute(() -> {
            boolean result = false;
            String sourcePath = download.getFullSaveFilePath();
            try {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    try {
                        // From Android M up to P, missing write permission triggers a request and
                        // the result stays false; the cast needs an Activity context, otherwise
                        // the ClassCastException is recorded by the catch below.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PermissionUtils.isWriteStorageGranted(context)) {
                            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                        } else {
                            File file = getPublicDirectory(mimeType);
                            // If the folder cannot be created, opening the output stream below
                            // throws and the catch records it.
                            if (!file.exists()) {
                                file.mkdirs();
                            }
                            // Opening a FileOutputStream on this path truncates any file of the
                            // same name already in the folder.
                            String path = file.getPath() + File.separator + download.getFileName();
                            result = copyFile(new FileOutputStream(path), sourcePath);
                            // The media scanner indexes the new file so gallery apps can list it.
                            scanMediaFile(context, new File(path));
                        }
                    } catch (Exception exception) {
                        FirebaseCrashlytics.getInstance().recordException(exception);
                        exception.printStackTrace();
                    }
                } else {
                    ContentValues values = buildContentValues(mimeType, download);
                    // On Q and later the row is created first and its URI supplies the stream
                    // written into; a null URI skips the copy and leaves the result false.
                    Uri uri = insertMediaRecord(context, mimeType, values);
                    if (uri != null) {
                        OutputStream os = context.getContentResolver().openOutputStream(uri);
                        result = copyFile(os, sourcePath);
                        if (result) {
                            // After a successful copy the same values are written back to the row.
                            context.getContentResolver().update(uri, values, null, null);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (callback != null) {
                // The lambda needs an effectively final copy, because result is reassigned above.
                boolean callResult = result;
                ThreadUtils.post2(() -> {
                    callback.onResult(callResult);
                });
            }
        });
    }

    /**
     * 同步到系统画廊
     *
     * @param context  上下文
     * @param download 下载对象
     */
    public static void saveToGallery(Context context, DownloadInfo download, boolean showSuccessToast) {
        try {
            // An extension with no MimeTypeMap entry gives a null MIME type, which save sends to
            // Downloads like any non-media type.
            MimeTypeMap mtm = MimeTypeMap.getSingleton();
            String extension = FileExtensionUtils.getFileExtension(download.getFileName());
            final String mimeType = mtm.getMimeTypeFromExtension(extension);
            save(context, download, mimeType, (result) -> {
                // The toast appears only for a successful copy when requested; a failure shows
                // nothing.
                if (result && showSuccessToast) {
                    SystemToast.showResourceText(context, StringResources.sync_to_gallery_succeed);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 文件扫描，将文件添加到系统媒体库
     * 见android.media.MediaScannerConnection.MediaScannerConnectionClient
     *
     * @param context 上下文
     * @param file    新添加的多媒体文件
     */
    public static void scanMediaFile(Context context, File file) {
        try {
            // No MIME types are passed and the completion callback is empty, so the call only
            // starts the scan and does not wait for it.
            MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, null, (path, uri) -> {
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
