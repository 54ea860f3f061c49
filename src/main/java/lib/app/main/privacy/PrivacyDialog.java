/*
 * Modal privacy dialog with one accept button and one decline button, both handled by onClick. The
 * dialog closes itself and then reports the answer to the single Listener given with setListener,
 * if any.
 */
package lib.app.main.privacy;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.yt.videodownloader.allvideodownloader.R;

/**
 * The privacy policy a first launch must answer: accept goes on into the app, decline leaves it.
 * Back and taps outside do not close it, so one of the two buttons is the only way out.
 */
public class PrivacyDialog extends Dialog implements View.OnClickListener {

    public interface Listener {
        void onPrivacyAccepted();

        void onPrivacyDeclined();
    }

    public Listener listener;

    public PrivacyDialog(Context context) {
        // Uses the app's DialogStyle theme and the dialog_privacy layout, which must contain both
        // button ids used below.
        super(context, R.style.DialogStyle);
        setContentView(R.layout.dialog_privacy);
        // Turns off Back and taps outside, which would otherwise close the dialog without either
        // answer.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        findViewById(R.id.privacy_accept).setOnClickListener(this);
        findViewById(R.id.privacy_decline).setOnClickListener(this);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * The dialog closes before the listener hears the answer, so a listener that finishes its
     * activity leaves no window behind.
     */
    @Override
    public void onClick(View view) {
        dismiss();
        // With no listener set, a tap just closes the dialog and the answer is lost.
        if (listener == null) {
            return;
        }
        // Any view other than accept counts as a decline; only these two buttons are wired to this
        // handler.
        if (view.getId() == R.id.privacy_accept) {
            listener.onPrivacyAccepted();
        } else {
            listener.onPrivacyDeclined();
        }
    }
}
