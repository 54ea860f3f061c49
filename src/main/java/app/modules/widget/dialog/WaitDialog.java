/*
 * A handler on the main looper runs dismiss when the timeout expires. setTimeout cancels any
 * pending timeout, shows the dialog, starts the loading animation and schedules a new timeout.
 * dismiss cancels the timeout and stops the animation before closing the window. setTimeout can be
 * called again to extend the wait.
 */
package app.modules.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.yt.commonview.loading.LoadingView;
import com.yt.videodownloader.allvideodownloader.R;

/**
 * A small "Loading…" dialog shown while an ad loads. setTimeout shows it and closes it by itself
 * after that many milliseconds unless dismiss came first. Back and outside taps do not close it.
 */
public class WaitDialog extends Dialog {
    /**
     * The main looper makes the timeout's dismiss run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * This one Runnable instance is what every removeCallbacks call matches against, so a new
     * lambda here would leave old timeouts pending.
     */
    private final Runnable timeoutTask = this::dismiss;
    private final LoadingView loadingView;

    public WaitDialog(Context context) {
        super(context, R.style.DialogStyle);
        View view = View.inflate(context, R.layout.commonview_wait_dialog, null);
        loadingView = view.findViewById(R.id.commonview_wait_loading);
        setContentView(view);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Shows the dialog (unless its activity is finishing) and schedules its dismissal after
     * timeoutMs.
     */
    public void setTimeout(long timeoutMs) {
        // Cancelling first means a repeat call restarts the countdown. setTimeout(3000) followed
        // one second later by setTimeout(5000) closes the dialog 5000 ms after the second call.
        handler.removeCallbacks(timeoutTask);
        Activity activity = findActivity(getContext());
        // The earlier timeout is already cancelled by now, so this return leaves nothing
        // scheduled. With no Activity in the context chain, the check is skipped.
        if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
            return;
        }
        if (!isShowing()) {
            show();
        }
        // The animation restarts even when the dialog was already showing.
        loadingView.start();
        handler.postDelayed(timeoutTask, timeoutMs);
    }

    @Override
    public void dismiss() {
        handler.removeCallbacks(timeoutTask);
        // The animation is stopped even when the window is not showing.
        loadingView.stop();
        if (!isShowing()) {
            return;
        }
        try {
            super.dismiss();
        } catch (IllegalArgumentException e) {
            // The window was already gone with its activity.
        }
    }

    /**
     * Unwraps ContextWrapper layers until it reaches an Activity. An application context ends the
     * loop and returns null.
     */
    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
