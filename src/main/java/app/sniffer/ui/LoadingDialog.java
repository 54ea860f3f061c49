/*
 * Shows a fixed 120dp square dialog, centered and not cancelable, that holds a loading animation.
 * showLoading starts the animation and shows the dialog only while the given activity is alive.
 * dismissLoading stops the animation and hides the dialog. Detaching the window releases the
 * animation view.
 */
package app.sniffer.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.yt.commonview.loading.LoadingView;

import app.util.DimensionUtils;
import com.yt.videodownloader.allvideodownloader.R;
import app.ids.ViewIds;

public class LoadingDialog extends Dialog {
    public LoadingView loadingView;

    public LoadingDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_ad_loading_view, null);
        loadingView = (LoadingView) view.findViewById(ViewIds.ads_loading);
        // The content fills the dialog window, and the window is then fixed to 120dp by 120dp
        // below.
        addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Neither back press nor an outside tap closes it; only dismissLoading or dismiss does.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.gravity = Gravity.CENTER;
            attributes.width = DimensionUtils.dpToPx(context, 120f);
            attributes.height = DimensionUtils.dpToPx(context, 120f);
            window.setAttributes(attributes);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        loadingView.release();
    }

    public void showLoading(Activity activity) {
        // Showing is skipped on a destroyed or finishing activity, since adding a window there
        // fails. Nothing happens when activity is null.
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            loadingView.start();
            show();
        }
    }

    public void dismissLoading() {
        // Any exception from stopping or dismissing is printed and swallowed, so callers need no
        // guard. Calling it while not showing does nothing.
        try {
            if (isShowing()) {
                loadingView.stop();
                dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
