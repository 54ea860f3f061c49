/*
 * Routes browser download requests. The two OMA MIME types go to the platform DownloadManager.
 * Everything else either opens an info dialog or is queued through AppConfig, under a file name
 * worked out from the URL and response headers. startDownload is the shared queuing path, and
 * downloadFromUrl reaches it using the save path from DownloadManager2.
 */
package app.resources;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.URLUtil;

import app.download.media.FileNameParser;
import app.download.media.FileExtensionUtils;
import app.download.storage.DownloadManager2;
import app.download.ui2.DownloadInfoDialog;
import app.downloader.AppConfig;
import app.downloader.DownloadRequest;

public class DownloadHelper {

    public static void  startDownload(final Activity activity,String savePath,String url,String contentDisposition,String contentFileName,String mimeType,String cookie,String userAgent,String referer, String postData) {
        String fileName;
        // A caller-supplied name wins. Only null triggers parsing from the URL,
        // Content-Disposition and MIME type. An empty result from either source falls back to the
        // fixed placeholder.
        fileName = contentFileName;
        if (fileName == null) {
            fileName = FileNameParser.getFileName(url, contentDisposition, mimeType);
        }
        if (TextUtils.isEmpty(fileName)) {
            fileName = "nameUnknown";
        }

        // Playlist downloads are saved as .mp4: "clip.m3u8" becomes "clip.mp4" before the
        // uniqueness check, so that check runs against the name that is actually written.
        boolean isM3u8 = fileName.endsWith(".m3u8") || fileName.endsWith(".m3u");
        if (isM3u8)
            fileName = FileExtensionUtils.stripExtension(fileName)+".mp4";
        String uniqueFileName = FileExtensionUtils.makeUniqueFileName(savePath, fileName);



        String type = FileExtensionUtils.getFileCategory(activity.getApplicationContext(), fileName);
        DownloadRequest request = new DownloadRequest()
                .setUrl(url)
                .setIsM3u8(isM3u8)
                .setFileName(uniqueFileName)
                .setType(type)
                .setSavePath(savePath)
                .setUserAgent(userAgent)
                .setCookie(cookie)
                .setReferer(referer)
                ;
        AppConfig.getInstance().enqueue(request);
        // The animation is cosmetic; if it fails, the failure is only logged and the request
        // queued above still stands.
        try {
            new DownloadFlyAnimator().show(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    public static long enqueueSystemDownload(Context context, String url, String fileName, String mimeType) {
        try {
            // Any exception, whether from parsing the URL or from the system service, returns -1
            // in place of a download id.
            DownloadManager.Request req = new DownloadManager.Request(Uri.parse(url));
            req.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            req.setAllowedOverMetered(false);
            req.setAllowedOverRoaming(true);
            req.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            req.setVisibleInDownloadsUi(true);
            req.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "other");
            return ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(req);
        } catch (Exception e) {
            e.printStackTrace();
            return -1L;
        }
    }
    public static void downloadWithMimeCheck(final Activity activity, String url, String userAg, String contentDisposition, String mimeType, long n, String cookie, String referer, String postData) {
        // These two MIME types skip the dialog and go straight to the platform downloader; the
        // returned id is discarded.
        if ("application/vnd.oma.drm.message".equals(mimeType) || "application/vnd.oma.dd+xml".equals(mimeType)) {
            String fileName2 = URLUtil.guessFileName(url, contentDisposition, mimeType);
            enqueueSystemDownload(activity, url, fileName2, mimeType);
            return;
        }
        showDownloadDialog(activity, url, userAg, contentDisposition, mimeType, n, cookie, referer, postData);
    }

    public static void showDownloadDialog(Activity activity, String url, String userAg, String contentDisposition, String mimeType, long n, String cookie, String referer, String postData) {
        DownloadInfoDialog dialog=new DownloadInfoDialog(activity);
        dialog.bind(url, contentDisposition, mimeType, n, userAg, cookie, referer, postData);
        dialog.show();
    }
    public static void downloadFromUrl(final Activity activity,String jsCodeMediaName,String url, String userAg, String contentDisposition, String mimeType, long n, String cookie, String referer, String postData) {
        if ("application/vnd.oma.drm.message".equals(mimeType) || "application/vnd.oma.dd+xml".equals(mimeType)) {
            String fileName2 = URLUtil.guessFileName(url, contentDisposition, mimeType);
            enqueueSystemDownload(activity, url, fileName2, mimeType);
            return;
        }
        String savePath = DownloadManager2.getInstance().getDownloadPath();
        // jsCodeMediaName is passed as contentFileName, so a non-null media name skips file-name
        // parsing. Cookie comes before user agent in this argument list.
        startDownload(activity, savePath, url, contentDisposition,jsCodeMediaName, mimeType, cookie, userAg, referer, postData);
    }

}
