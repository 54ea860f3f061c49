/*
 * A Dialog is inflated from its layout and styled with DialogStyle. Night mode only recolours the
 * background, title and message, and day mode keeps the layout's own colours. Both buttons close
 * the dialog, and Delete also calls clearAll. The listener is read when a click or dismissal
 * happens, so it can be set after construction.
 */
package app.main.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.yt.videodownloader.allvideodownloader.R;

/**
 * Asks whether to clear every record of a list (history, most visited, search history). Delete
 * closes the dialog and calls the listener's clearAll; Cancel only closes it. The listener hears
 * onDialogDismissed whichever way it closes.
 */
public class FolderPickerDialog extends Dialog {
    /**
     * May be null, and every callback checks for that.
     */
    private FolderPickerListener listener;

    public FolderPickerDialog(Context context, boolean nightMode) {
        super(context, R.style.DialogStyle);
        View view = View.inflate(context, R.layout.commonview_clear_dialog, null);
        setContentView(view);
        if (nightMode) {
            int textColor = ContextCompat.getColor(context, R.color.commonview_text_night);
            view.findViewById(R.id.commonview_clear_root).setBackgroundColor(ContextCompat.getColor(context, R.color.commonview_panel_bg_night));
            ((TextView) view.findViewById(R.id.commonview_clear_title)).setTextColor(textColor);
            ((TextView) view.findViewById(R.id.commonview_clear_message)).setTextColor(textColor);
        }
        view.findViewById(R.id.commonview_clear_cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.commonview_clear_ok).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.clearAll();
            }
        });
        // This also fires when the dialog is cancelled, for example with Back, because a cancel
        // ends in a dismiss.
        setOnDismissListener(d -> {
            if (listener != null) {
                listener.onDialogDismissed();
            }
        });
    }

    public void setListener(FolderPickerListener listener) {
        this.listener = listener;
    }

    public interface FolderPickerListener {
        /** The user confirmed: delete every record. */
        void clearAll();

        /**
         * The default body is empty, so listeners that only care about clearAll need not implement
         * it.
         */
        default void onDialogDismissed() {
        }
    }
}
