/*
 * Shares an image URL picked from the context menu. File and content URLs go straight to the share
 * sheet. Web URLs are downloaded with OkHttp, using the web view's user agent and the cookies
 * resolved for the image URL, into a timestamped .jpg in the external cache directory, and that
 * file is then shared. prepareImageFile must succeed before the request starts, because it sets
 * imagePath, which the response callback writes to and shareImageFile reads. When storage
 * permission is missing, the URL is stored in the activity's intent and permission is requested
 * instead of downloading.
 */
package app.browser.contextmenu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.afollestad.materialdialogs.MaterialDialog;

import app.ids.AppComponents;
import app.ids.StringResources;
import app.net.HttpClientHolder;
import app.permission.PermissionUtils;
import app.util.IoUtils;
import app.util.NetworkUtils;
import app.util.ShareUtils;
import app.util.ThreadUtils;
import app.util.UrlUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ImageShareTask {

    public Context context;

    public String imageUrl;
    public String imagePath;
    public String userAgent;
    public String cookie;

    public MaterialDialog progressDialog;

    public ImageShareTask(Context context, String imageUrl) {

        this.context = context;
        this.imageUrl = imageUrl;

        // The user agent and cookies are captured at construction, so later changes to either do
        // not reach this task's request.
        userAgent = AppComponents.getInstance().getWebSettings().getWebViewUserAgent();

        cookie = AppComponents.getInstance().getCookies().resolve(imageUrl);
    }

    /**
     * Returns true only when permission is granted and external storage is mounted, after setting
     * imagePath; e.g. a cache dir /x/cache at time 12345 gives
     * /x/cache/samplebrowser/shareimage/12345.jpg.
     */
    public final boolean prepareImageFile() {

        if (!PermissionUtils.isStorageDenied(context)) {
            String storageState = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(storageState)) {
                StringBuilder builder = new StringBuilder(128);
                builder.append(context.getExternalCacheDir())
                        .append("/samplebrowser/shareimage/");
                File sdcardDir = new File(builder.toString());
                if (!sdcardDir.exists()) {
                    sdcardDir.mkdirs();
                }

                // The same builder is reused, so the millisecond timestamp file name is appended
                // after the directory path.
                builder.append(System.currentTimeMillis()).append(".jpg");

                imagePath = builder.toString();

                return true;
            }


        } else {
            // Remember the image so sharing can continue after the permission prompt
            Activity activity = (Activity) context;
            // The context is cast to Activity here, so this branch needs an Activity context; the
            // URL is added to the current intent under shareImageUrl.
            Intent intent = activity.getIntent();
            if (intent != null) {
                Bundle bundle = new Bundle();
                bundle.putString("shareImageUrl", imageUrl);
                intent.putExtras(bundle);
            }

            PermissionUtils.requestStoragePermission(
                    activity,
                    1540,
                    false);

        }

        // Also reached when permission exists but storage is not mounted, and in that case no
        // permission is requested.
        return false;
    }

    public void downloadAndShare() {
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }

        // This is a plain prefix check, so any URL that begins with file or content takes this
        // path.
        if (imageUrl.startsWith("file") || imageUrl.startsWith("content")) {
            ShareUtils.shareLink(context, imageUrl,
                    context.getString(StringResources.share_link_chooser_title));

            return;
        }

        if (!UrlUtils.isWebUrl(imageUrl)) {
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(context)) {
            fallbackShare();
            return;
        }

        if (!prepareImageFile()) {
            fallbackShare();

            return;
        }

        HttpClientHolder httpClientHolder = HttpClientHolder.getInstance();
        final OkHttpClient httpClient = httpClientHolder.getClient();
        Call imageCall;

        Request.Builder builder = new Request.Builder().url(imageUrl);
        if (!TextUtils.isEmpty(userAgent)) {
            builder.header("User-Agent", userAgent);
        }
        if (!TextUtils.isEmpty(cookie)) {
            builder.header("cookie", cookie);
        }

        imageCall = httpClient.newCall(builder.build());
        // enqueue runs the request off the calling thread, and the callbacks run on an OkHttp
        // worker thread; the file is written there, while the progress dismissal in shareImageFile
        // is posted through ThreadUtils.post2.
        imageCall.enqueue(new Callback() {

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // The body is never read on this path, so the response is closed here to release
                // it.
                if (!response.isSuccessful()) {
                    response.close();
                    fallbackShare();
                    return;
                }

                InputStream imageSource = null;
                okio.BufferedSink imageSink = null;

                try {
                    final File imageFile = new File(imagePath);
                    imageFile.createNewFile();

                    imageSink = okio.Okio.buffer(okio.Okio.sink(imageFile));

                    imageSource = response.body().byteStream();
                    // Copies in 4 KB chunks until read returns -1; e.g. a 10,000-byte body takes
                    // reads of 4096, 4096 and 1808 bytes.
                    byte[] buffer = new byte[4 * 1024];
                    int count;
                    while ((count = imageSource.read(buffer)) != -1) {
                        imageSink.write(buffer, 0, count);
                    }

                    imageSink.flush();
                    // Sharing starts only after the flush, so the file is complete; if any step
                    // throws, the stack trace is printed and nothing is shared.
                    shareImageFile();

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    IoUtils.closeQuietly(imageSink);
                    IoUtils.closeQuietly(imageSource);
                }

            }

            @Override
            public void onFailure(Call call, IOException e) {
                fallbackShare();
            }
        });
    }

    public final void fallbackShare() {

    }

    public final void shareImageFile() {
        // The share sheet opens only when the path was set and the file exists, but the dismissal
        // below runs in every case.
        if (!TextUtils.isEmpty(imagePath)) {
            final File imageFile = new File(imagePath);
            if (imageFile.exists()) {
                ShareUtils.shareFile(context, imagePath,
                        context.getString(StringResources.share_link_chooser_title));
            }
        }

        ThreadUtils.post2(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
            }
        });
    }


    public final void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }


}
