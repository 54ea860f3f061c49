/*
 * Runs a social video lookup for a URL while a loading dialog is shown, then shows either the
 * found video in a SnifferVideoDialog or a failure dialog. detect resets the state, shows the
 * loading dialog, schedules timeoutTask for 8000 ms later and starts VideoFetcher. The fetch
 * callback stores the result in video, which timeoutTask reads when it fires. A success dismisses
 * any failure dialog and calls showResult, which cancels the timer. A failure only clears video
 * and leaves the timer to show the failed dialog, whose download button posts event 777 with the
 * link.
 */
package app.dialogs;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.button.MaterialButton;
import com.yt.browser.core.impl.js.sniffer.social.SocialVideo;
import com.yt.videodownloader.allvideodownloader.R;
import com.yt.videodownloader.fromapp.AppType;

import app.sniffer.ui.SnifferVideoDialog;
import app.util.ThreadUtils;
import app.events.BusEvent;
import app.events.EventBus;
import app.log.Logger;
import sniffer.social.api.VideoFetcher;

public class VideoDetector {
    public Activity activity;

    public MaterialDialog failedDialog;
    public MaterialDialog loadingDialog;
    public String link;

    public SocialVideo video;

    public VideoDetector(Activity activity) {
        this.activity = activity;


    }

    public void detect(AppType appType, String url) {
        link = url;
        // Cleared before the fetch starts, so timeoutTask can't pick up a video from an earlier
        // call.
        video = null;
        // showLoadingDialog overwrites the loadingDialog field, so a dialog left from a previous
        // detect is closed first while it can still be reached.
        dismissLoadingDialog();
        showLoadingDialog();
        // If no result has arrived when this timer fires 8000 ms later, the failed dialog is shown.
        // A success shows the result as soon as it arrives.
        ThreadUtils.postDelayed2(timeoutTask, 8000L);
        VideoFetcher videoFetcher = VideoFetcher.getInstance();
        videoFetcher.fetchVideo(url, new VideoFetcher.VideoCallback<SocialVideo>(){

            @Override
            public void onFailure(int statusCode, String text) {
                // A failure dismisses nothing: the loading dialog stays until timeoutTask fires
                // and replaces it with the failed dialog.
                Logger.print("VideoApi_fail: code=%d,msg=%s",statusCode,text);
                video = null;
            }

            @Override
            public void onSuccess(SocialVideo result) {
                // Stored before the hop to the UI thread, so a timer that fires in between finds
                // the result.
                video = result;
                activity.runOnUiThread(() -> {
                    // Skips all dialog work if the activity is finishing or destroyed.
                    if (activity.isFinishing() || activity.isDestroyed()) return;
                    dismissFailedDialog();
                    showResult(result);
                });
            }
        });

    }

    /**
     * The deadline check: with no video it replaces the loading dialog with the failed dialog;
     * with a stored video it calls showResult.
     */
    public final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (video == null) {
                dismissLoadingDialog();
                showFailedDialog();
            } else {
                showResult(video);
            }
        }
    };

    public void showResult(SocialVideo video){
        // Cancels the pending deadline, so a result shown early is not followed by the timeout
        // branch.
        ThreadUtils.removeCallbacks2(timeoutTask);
        dismissLoadingDialog();
        SnifferVideoDialog dialog = new SnifferVideoDialog(activity);
        dialog.setVideo(video);
        dialog.show();
    }

    /**
     * Does nothing when no loading dialog has been built or it is already hidden, so detect can
     * call it on the first run.
     */
    public final void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public final void showFailedDialog() {
        // Returns without building a dialog when the activity is gone; failedDialog keeps any
        // earlier instance.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;

        View view = LayoutInflater.from(activity).inflate(R.layout.dlg_detect_failed, null);
        View close = view.findViewById(R.id.close);
        MaterialButton btnGo = view.findViewById(R.id.btn_download);

        close.setOnClickListener(this::onFailedCloseClicked);
        btnGo.setOnClickListener(this::onFailedDownloadClicked);

        // Unlike the loading dialog, this one closes on back press or on a tap outside it.
        failedDialog = new MaterialDialog.Builder(activity).backgroundColorRes(R.color.color_dialog_background).customView(view, false).cancelable(true).canceledOnTouchOutside(true).build();

        Window window = failedDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }

        failedDialog.show();
    }


    public final void showLoadingDialog() {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;

        View view = LayoutInflater.from(activity).inflate(R.layout.dlg_detecting_videos, null);
        MaterialButton btnCancel = view.findViewById(R.id.btn_cancel);

        btnCancel.setOnClickListener(this::onLoadingCancelClicked);

        // Not cancelable, so only the cancel button or the methods here can dismiss it.
        loadingDialog = new MaterialDialog.Builder(activity).backgroundColorRes(R.color.color_dialog_background).customView(view, false).cancelable(false).canceledOnTouchOutside(false).build();

        Window window = loadingDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }

        loadingDialog.show();
    }

    private void onLoadingCancelClicked(View v) {
        // Cancel only hides the dialog. The fetch and the timer keep running, so the failed dialog
        // or a result can still appear afterwards.
        loadingDialog.dismiss();
    }

    private void onFailedDownloadClicked(View v) {
        failedDialog.dismiss();
        // Posts a BusEvent with code 777 that carries the URL from the latest detect call.
        EventBus.getInstance().post(new BusEvent(777, link));
    }

    private void onFailedCloseClicked(View v) {
        dismissFailedDialog();
    }

    /**
     * Checked like dismissLoadingDialog, so onSuccess can call it when no failure dialog was ever
     * built.
     */
    public final void dismissFailedDialog() {
        if (failedDialog != null && failedDialog.isShowing()) {
            failedDialog.dismiss();
        }
    }
}
