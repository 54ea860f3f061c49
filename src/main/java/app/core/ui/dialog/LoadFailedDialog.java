/*
 * A themed dialog that sets its layout in the constructor and dismisses itself when its only
 * button is tapped.
 */
package app.core.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.yt.videodownloader.allvideodownloader.R;

/**
 * Tells the user that the plans and prices could not be fetched (no store or no network); its
 * button closes it. Callers listen for the dismiss to leave the screen.
 */
public class LoadFailedDialog extends Dialog implements View.OnClickListener {

    public LoadFailedDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);
        setContentView(R.layout.dialog_load_failed);
        // setContentView has to run first, or findViewById finds no button here.
        findViewById(R.id.load_failed_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
