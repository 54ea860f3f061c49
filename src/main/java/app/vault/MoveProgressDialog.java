/*
 * Shows a non-cancelable, centered dialog in one of two states: a spinning loader with the count
 * of files being moved, or a finished state with the moved count and an OK button. Callers set the
 * file count and listener, then call setMode, which redraws the chosen state through refresh. OK
 * dismisses the dialog before notifying the listener. The loader is released when the dialog
 * leaves the window.
 */
package app.vault;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.button.MaterialButton;
import com.yt.commonview.loading.LoadingView;
import com.yt.videodownloader.allvideodownloader.R;

import app.util.DimensionUtils;

import java.util.Locale;

public class MoveProgressDialog extends Dialog {

    /**
     * Any mode value other than this one shows the finished state.
     */
    private static final int MODE_MOVING = 1;

    public Context context;

    public View loadingContainer;
    public LoadingView loadingView;
    public AppCompatTextView loadingCountText;

    public View movedContainer;
    public AppCompatTextView movedCountText;
    public MaterialButton okButton;

    public int fileCount;
    public int mode = MODE_MOVING;

    public OnOkListener okListener;

    public MoveProgressDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;

        // Inflated without a parent and then attached with addContentView, so the dialog supplies
        // the layout params below.
        View root = LayoutInflater.from(context).inflate(R.layout.vault_add_dialog, null);

        loadingContainer = root.findViewById(R.id.ll_loading_container);
        loadingView = root.findViewById(R.id.loading_view);
        loadingCountText = root.findViewById(R.id.tv_loading_file_count);

        movedContainer = root.findViewById(R.id.ll_moved_container);
        movedCountText = root.findViewById(R.id.tv_moved_file_count);
        okButton = root.findViewById(R.id.btn_moved_ok);

        okButton.setOnClickListener(this::onOkClicked);

        addContentView(root, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // Both flags keep the dialog up until OK is pressed, so back presses and outside taps
        // cannot hide it during a move.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.CENTER;
            // The width is the screen width minus 70dp, leaving about 35dp on each side of the
            // centered window.
            layoutParams.width = DimensionUtils.getScreenWidth(context) - DimensionUtils.dp2px(context, 70f);
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
    }

    public final void refresh() {
        if (mode == MODE_MOVING) {
            loadingContainer.setVisibility(View.VISIBLE);
            movedContainer.setVisibility(View.GONE);
            // Locale.US keeps the formatted count in ASCII digits whatever the device language.
            String text = String.format(Locale.US, context.getString(R.string.vault_move_file_count), fileCount);
            loadingCountText.setText(text);
            loadingView.start();
        } else {
            movedContainer.setVisibility(View.VISIBLE);
            loadingContainer.setVisibility(View.GONE);
            String text = String.format(Locale.US, context.getString(R.string.vault_moved_file_count), fileCount);
            movedCountText.setText(text);
            loadingView.stop();
        }
    }

    /**
     * Only stores the count; it appears after the next refresh, for example through setMode.
     */
    public MoveProgressDialog setFileCount(int count) {
        fileCount = count;
        return this;
    }

    public MoveProgressDialog setOkListener(OnOkListener listener) {
        okListener = listener;
        return this;
    }

    public MoveProgressDialog setMode(int mode) {
        this.mode = mode;
        refresh();
        return this;
    }

    private void onOkClicked(View view) {
        // Dismissing first means the listener runs after the dialog starts closing, so the
        // listener may open another dialog or finish the activity.
        dismiss();
        if (okListener != null) {
            okListener.onOk();
        }
    }

    public void showIfAlive(Activity activity) {
        // Showing a dialog for a destroyed or finishing activity can fail with a bad window token,
        // so show is skipped in that case.
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            show();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Frees the loading animation when the dialog's window goes away.
        loadingView.release();
    }

    public interface OnOkListener {
        void onOk();
    }
}
