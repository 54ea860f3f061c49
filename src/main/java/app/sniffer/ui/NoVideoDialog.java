/*
 * Shows a bottom sheet with a message and an OK button that closes it. The sheet opens fully
 * expanded and also closes on an outside tap.
 */
package app.sniffer.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import com.yt.videodownloader.allvideodownloader.R;
import app.ids.ViewIds;

public class NoVideoDialog extends BottomSheetDialog {
    public View contentView;


    public NoVideoDialog(@NonNull Context context) {
        super(context, R.style.Sniffer_DialogStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.dialog_no_video_view, null);
        contentView.findViewById(ViewIds.no_video_ok).setOnClickListener(this::onOkClicked);
        setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setDismissWithAnimation(true);
        setCanceledOnTouchOutside(true);
        // The bottom sheet container only exists once setContentView has wrapped the content, so
        // this lookup must come after it. Skipping the collapsed state makes a downward drag hide
        // the sheet instead of collapsing it.
        BottomSheetBehavior<?> behavior = BottomSheetBehavior.from((FrameLayout) findViewById(ViewIds.design_bottom_sheet));
        behavior.setSkipCollapsed(true);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    private void onOkClicked(View view) {
        dismiss();
    }
}
