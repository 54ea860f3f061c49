/*
 * Decides what happens when the browser offers a link for download, and starts playback of media
 * in an external app. download sends video and audio MIME types to a play-or-download dialog,
 * except Instagram URLs, which are dropped. Every other type goes straight to
 * DownloadHelper.downloadWithMimeCheck. In the dialog, the play choice goes through playMedia to
 * launchMediaIntent, which fires a VIEW intent. The download choice passes the same nine arguments
 * to the helper unchanged.
 */
package app.media.actions;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;

import app.ids.ViewIds;
import app.ids.StringResources;
import com.yt.videodownloader.allvideodownloader.R;
import app.resources.DownloadHelper;

// Playback and download-choice dialog logic for media links.
public class MediaActions {

    /**
     * Delegates to launchMediaIntent with no checks of its own.
     */
    public static void playMedia(Context context, String url, String mimeType) {
        launchMediaIntent(context, url, mimeType);
    }

    public static boolean isInstagramUrl(String url) {
        // A plain substring test, so any URL that contains the host text anywhere, even in its
        // query, counts. Null or empty gives false.
        return !TextUtils.isEmpty(url) && url.contains("instagram.com");
    }

    /**
     * A prefix test on the raw type: "video/mp4" and "audio/mpeg" pass, "application/x-mpegurl"
     * does not, and null or empty gives false.
     */
    public static boolean isMediaMime(String mimeType) {
        return !TextUtils.isEmpty(mimeType)
                && (mimeType.startsWith("video") || mimeType.startsWith("audio"));
    }

    /**
     * Main download dispatch:
     * - For Instagram media: nothing is done
     * - For regular media: show play/download choice dialog
     * - For other content: direct download
     */
    public static void download(final Activity activity, final String finalUrl,
                                final String referer, final String caption,
                                final String mimeType,
                                final long contentLength, final String contentDisposition,
                                final String userAgent, final String extension) {
        // The media check comes first, so an Instagram URL with a non-media type still reaches the
        // direct download in the else branch.
        if (isMediaMime(mimeType)) {
            if (isInstagramUrl(finalUrl)) {
                // Instagram: no download for media
                return;
            }
            showDownloadChoice(activity, finalUrl, referer, caption, mimeType,
                    contentLength, contentDisposition, userAgent, extension);
        } else {
            DownloadHelper.downloadWithMimeCheck(activity, finalUrl, referer, caption,
                    mimeType, contentLength, contentDisposition, userAgent, extension);
        }
    }

    public static void showDownloadChoice(final Activity activity, final String url,
                                          final String referer, final String caption,
                                          final String mimeType,
                                          final long contentLength, final String contentDisposition,
                                          final String userAgent, final String extension) {
        // Passing false to customView leaves the layout without a scroll view around it. The view
        // must be taken from the built dialog before listeners can be attached.
        final MaterialDialog dialog = new MaterialDialog.Builder(activity)
                .title(StringResources.web_download_titile)
                .titleGravity(GravityEnum.CENTER)
                .customView(R.layout.dlg_download_choice, false)
                .negativeText(StringResources.cancel)
                .build();

        View view = dialog.getCustomView();
        final TextView playButton = (TextView) view.findViewById(ViewIds.video_play);
        final TextView downloadButton = (TextView) view.findViewById(ViewIds.video_download);

        // One listener serves both buttons and tells them apart by reference. Each branch
        // dismisses the dialog only after starting its action.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                if (clicked == playButton) {
                    playMedia(activity, url, mimeType);
                    dialog.dismiss();
                } else if (clicked == downloadButton) {
                    DownloadHelper.downloadWithMimeCheck(activity, url, referer, caption,
                            mimeType, contentLength, contentDisposition, userAgent, extension);
                    dialog.dismiss();
                }
            }
        };

        playButton.setOnClickListener(listener);
        downloadButton.setOnClickListener(listener);
        dialog.show();
    }

    public static void launchMediaIntent(Context context, String url, String mimeType) {
        String mediaType = (!TextUtils.isEmpty(mimeType) && mimeType.startsWith("audio"))
                ? "audio/*" : "video/*";
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setDataAndType(Uri.parse(url), mediaType);
        // When no installed app handles the intent, the exception is only logged, so the caller
        // gets no sign that playback did not start.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
