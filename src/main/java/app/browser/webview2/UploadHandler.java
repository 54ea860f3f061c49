/*
 * Drives a WebView file upload. A page's request arrives through openFileChooser (single Uri
 * callback) or openFileChooserParams (Uri array callback). Either method stores the callback,
 * picks a capture, picker or combined chooser intent from the accept type and capture hint, and
 * launches it through startChooser. The activity must pass the result on to onActivityResult,
 * which takes the returned data Uri or falls back to the photo prepared by
 * createImageCaptureIntent, answers the stored callback and sets the flags. cameraFilePath and
 * cameraImageUri are shared between building the capture intent and reading the result, so that
 * intent must be built before its result arrives.
 */
package app.browser.webview2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import app.ids.StringResources;
import app.log.Logger;
import app.util.FileProviderUtils;

import java.io.File;

public class UploadHandler {

    public Activity activity;

    // 记录图片保存的路径
    public String cameraFilePath;
    /**
     * Set to true at the end of every onActivityResult and read through isResponded; nothing in
     * this class sets it back to false.
     */
    public boolean responded;

    /**
     * Set by openFileChooser; when it is non-null, onActivityResult answers it in preference to
     * fileChooserCallback, and it may be passed null.
     */
    public ValueCallback<Uri> filePathCallback;
    /**
     * Set by openFileChooserParams; onActivityResult hands it an array, which is empty when no Uri
     * was resolved.
     */
    public ValueCallback<Uri[]> fileChooserCallback;
    // 首选的 intent 无法启动、已改用默认选择器时为 true
    public boolean fallbackPending;

    /**
     * 拍照时插入媒体库得到的Uri
     */
    public Uri cameraImageUri = null;


    public UploadHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns true below API 23 or when write permission is already granted (0 is
     * PERMISSION_GRANTED). Otherwise it requests the permission under code 18 and returns false at
     * once, and the callers below answer the pending upload with null. Any exception also gives
     * false.
     */
    public final boolean checkStoragePermission() {
        try {
            if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(this.activity, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                ActivityCompat.requestPermissions(this.activity, new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"}, 18);
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public final Intent createVideoCaptureIntent() {
        Intent intent = new Intent("android.media.action.VIDEO_CAPTURE");
        return intent;
    }

    /**
     * Every call creates DCIM/browser-photos if needed, picks a new path named after the current
     * milliseconds with a .jpg suffix, and inserts a new media-store row for it. It overwrites
     * cameraFilePath and cameraImageUri, so the most recently built capture intent decides where
     * onActivityResult looks for the photo.
     */
    public final Intent createImageCaptureIntent() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        String rootPath = Environment.getExternalStorageDirectory().getPath() + "/" + Environment.DIRECTORY_DCIM;
        File dir = new File(new File(rootPath).getAbsolutePath() + File.separator + "browser-photos");
        if (!dir.exists())
            dir.mkdirs();
        cameraFilePath = dir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
        ContentValues contentValues = new ContentValues(1);
        // The DATA column carries the file path, so the camera's output Uri refers to that file.
        contentValues.put(MediaStore.Images.Media.DATA, cameraFilePath);

        cameraImageUri = activity.getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,cameraImageUri);
        return intent;
    }

    /**
     * The given intents become extra choices beside the chooser's main EXTRA_INTENT, which callers
     * add afterwards; the title comes from a string resource.
     */
    public final Intent createChooserIntent(Intent... intents) {
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        chooser.putExtra(Intent.EXTRA_TITLE, activity.getResources().getString(StringResources.choose_upload));
        return chooser;
    }

    /**
     * Offers any openable file plus photo and video capture; building it also prepares a new photo
     * path and media-store row.
     */
    public final Intent createDefaultChooserIntent() {
        // 选择文件的 intent
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        Intent chooser = createChooserIntent(createImageCaptureIntent(), createVideoCaptureIntent());
        chooser.putExtra(Intent.EXTRA_INTENT, intent);
        return chooser;
    }

    public final Intent createContentIntent(String type) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(type);
        return intent;
    }

    public final Intent createAudioCaptureIntent() {
        return new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
    }

    public boolean isResponded() {
        return responded;
    }

    /**
     * Resolves at most one Uri for the upload; -1 is Activity.RESULT_OK, so data from a cancelled
     * result is ignored.
     */
    public void onActivityResult(int resultCode, Intent intent) {
        Uri results = null;
        if (intent != null && resultCode == -1) {
            results = intent.getData();
        }
        // 没有返回数据时尝试使用拍照文件
        try{
            if (results == null) {
                    // If no photo intent was built for this request, cameraFilePath is null, new
                    // File throws NullPointerException, and the catch below logs it, leaving
                    // results null.
                    File file = new File(cameraFilePath);
                    // This FileProvider Uri survives only for an OK result that came with an
                    // Intent carrying no data; in every other case the next line drops it.
                    results = FileProvider.getUriForFile(activity,
                            FileProviderUtils.getFileProviderAuthority(activity.getApplicationContext()),file);
                    results = (intent != null && resultCode == -1) ? results : null;
            }
            // Camera apps that write to EXTRA_OUTPUT can return an OK result with no Intent. When
            // the photo file exists, the media-store Uri is used and a scan broadcast is sent.
            // Example: OK, intent null, file present gives null from the step above, then
            // cameraImageUri here.
            if(null == results && (null == intent) && resultCode == -1 && new File(cameraFilePath).exists()) {
                results = cameraImageUri;
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,cameraImageUri));
            }
        }catch (Exception e){
            Logger.error("UploadHandler", "new cameraFile err");
        }
        // If both callbacks are set, only the single-Uri one is answered.
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(results);
        } else if (fileChooserCallback != null) {
            if (results != null) {
                fileChooserCallback.onReceiveValue(new Uri[] {results});
            } else {
                fileChooserCallback.onReceiveValue(new Uri[] {});
            }
        }
        // Both flags are updated even when no callback was stored.
        responded = true;
        fallbackPending = false;
    }

    /**
     * Answers null when storage permission is missing. It returns early, without answering, while
     * an earlier array callback is still stored or when the params are null. Otherwise it keeps
     * the callback and routes on the first accept type.
     */
    public void openFileChooserParams(ValueCallback<Uri[]> uploadFile,
                                      WebChromeClient.FileChooserParams fileChooserParams) {
        if (!checkStoragePermission()) {
            if (uploadFile != null) {
                uploadFile.onReceiveValue(null);
            }
            return;
        }
        if (fileChooserCallback != null) {
            return;
        }
        if (fileChooserParams == null) {
            return;
        }

        fileChooserCallback = uploadFile;
        String type = fileChooserParams.getAcceptTypes()[0];
        // The second accept type is read as the capture hint only when exactly two types are given
        // and the first is "capture"; otherwise the hint is empty.
        String rawAcceptType = fileChooserParams.getAcceptTypes().length == 2 && "capture".equals(fileChooserParams.getAcceptTypes()[0])
                ? fileChooserParams.getAcceptTypes()[1] : "";
        // Cleared so that a result for a non-photo request cannot pick up an earlier photo path;
        // the image-capture builders set it again.
        cameraFilePath = null;
        Intent chooser;
        // For each media type, the matching capture hint opens only the capture app, "filesystem"
        // opens only the picker, and any other hint offers both in one chooser.
        if (type.equals("image/*")) {
            if (rawAcceptType.equals("camera")) {
                startChooser(createImageCaptureIntent());
            } else if (rawAcceptType.equals("filesystem")) {
                startChooser(createContentIntent("image/*"));
            } else {
                chooser = createChooserIntent(createImageCaptureIntent());
                chooser.putExtra(Intent.EXTRA_INTENT, createContentIntent("image/*"));
                startChooser(chooser);
            }
        } else if (type.equals("video/*")) {
            if (rawAcceptType.equals("camcorder")) {
                startChooser(createVideoCaptureIntent());
            } else if (rawAcceptType.equals("filesystem")) {
                startChooser(createContentIntent("video/*"));
            } else {
                chooser = createChooserIntent(createVideoCaptureIntent());
                chooser.putExtra(Intent.EXTRA_INTENT, createContentIntent("video/*"));
                startChooser(chooser);
            }
        } else if (type.equals("audio/*")) {
            if (rawAcceptType.equals("microphone")) {
                startChooser(createAudioCaptureIntent());
            } else if (rawAcceptType.equals("filesystem")) {
                startChooser(createContentIntent("audio/*"));
            } else {
                chooser = createChooserIntent(createAudioCaptureIntent());
                chooser.putExtra(Intent.EXTRA_INTENT, createContentIntent("audio/*"));
                startChooser(chooser);
            }
        } else {
            // Any other type, e.g. application/pdf, gets the picker plus photo and video capture.
            startChooser(createDefaultChooserIntent());
        }
    }

    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
        if (!checkStoragePermission()) {
            if (uploadFile != null) {
                uploadFile.onReceiveValue(null);
            }
            return;
        }
        if (filePathCallback != null) {
            return;
        }

        filePathCallback = uploadFile;
        String[] splits = acceptType.split(";");
        String type = splits[0];
        String rawAcceptType = "";
        // Every part is split on "=", and the last capture pair wins.
        for (String split : splits) {
            String[] tmpTypes = split.split("=");
            if (tmpTypes.length == 2 && "capture".equals(tmpTypes[0])) {
                rawAcceptType = tmpTypes[1];
            }
        }
        cameraFilePath = null;
        Intent chooser;
        if (type.equals("image/*")) {
            if (rawAcceptType.equals("camera")) {
                startChooser(createImageCaptureIntent());
            } else if (rawAcceptType.equals("filesystem")) {
                startChooser(createContentIntent("image/*"));
            } else {
                chooser = createChooserIntent(createImageCaptureIntent());
                chooser.putExtra(Intent.EXTRA_INTENT, createContentIntent("image/*"));
                startChooser(chooser);
            }
        } else if (type.equals("video/*")) {
            if (rawAcceptType.equals("camcorder")) {
                startChooser(createVideoCaptureIntent());
            } else if (rawAcceptType.equals("filesystem")) {
                startChooser(createContentIntent("video/*"));
            } else {
                chooser = createChooserIntent(createVideoCaptureIntent());
                chooser.putExtra(Intent.EXTRA_INTENT, createContentIntent("video/*"));
                startChooser(chooser);
            }
        } else if (type.equals("audio/*")) {
            if (rawAcceptType.equals("microphone")) {
                startChooser(createAudioCaptureIntent());
            } else if (rawAcceptType.equals("filesystem")) {
                startChooser(createContentIntent("audio/*"));
            } else {
                chooser = createChooserIntent(createAudioCaptureIntent());
                chooser.putExtra(Intent.EXTRA_INTENT, createContentIntent("audio/*"));
                startChooser(chooser);
            }
        } else {
            startChooser(createDefaultChooserIntent());
        }
    }

    /**
     * Both launches use the same request code, so the activity routes either result back to
     * onActivityResult.
     */
    public final void startChooser(Intent chooser) {
        try {
            activity.startActivityForResult(chooser, 0x0B);
        } catch (ActivityNotFoundException e) {
            try {
                // Set before the second launch. If that launch also fails, nothing starts and the
                // stored callback is never answered.
                fallbackPending = true;
                activity.startActivityForResult(createDefaultChooserIntent(), 0x0B);
            } catch (ActivityNotFoundException e2) {
            }
        }
    }
}
