/*
 * Builds a folder-naming form from a layout, colours it by the night-mode flag from the web
 * settings, and wraps it in a MaterialDialog when show is called. The constructor reads night mode
 * and then inflates and themes the views, so setCallback and setTargetFolder can run before show.
 * A confirmation can come from the layout's own OK view or from the dialog's positive button, and
 * both hand the current text and the stored folderId to the listener. Tapping the path row starts
 * FolderActivity and passes the night-mode flag along.
 */
package app.bookmark.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import app.bookmark.callback.OnFolderConfirmListener;
import app.ids.AppComponents;
import com.yt.videodownloader.allvideodownloader.R;
import app.resources.ids.ResourceIds;
import app.resources.ids.StringIds;

public class FolderDialog implements View.OnClickListener {
    public Context context;
    public View view;
    /**
     * Stays null until show runs, which is why dismiss checks it first.
     */
    public MaterialDialog dialog;
    public TextView titleView, nameTitleView, pathTitleView, pathValueView, okButton, cancelButton;
    public EditText nameInput;
    public LinearLayout pathContainer, rootLayout, pathForward;
    public OnFolderConfirmListener callback;
    /**
     * Remains 0 until setTargetFolder is called, and that is the value the listener receives.
     */
    public long folderId;
    public String path;
    public boolean nightMode;

    public FolderDialog(Context context) {
        this.context = context;
        // This has to run before initViews, because applyTheme reads nightMode to pick colours and
        // backgrounds.
        loadNightMode();
        initViews(context);
    }

    public final void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public final void loadNightMode() {
        nightMode = AppComponents.getInstance().getWebSettings().isNightMode();
    }

    public final void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The view is inflated with no parent because the MaterialDialog built in show hosts it as
        // its custom view.
        view = inflater.inflate(R.layout.layout_add_folder, null);
        rootLayout = (LinearLayout) view.findViewById(ResourceIds.folder_add_root);
        titleView = (TextView) view.findViewById(ResourceIds.file_title);
        nameTitleView = (TextView) view.findViewById(ResourceIds.file_name_title);
        nameInput = (EditText) view.findViewById(ResourceIds.file_name_value);
        pathTitleView = (TextView) view.findViewById(ResourceIds.file_path_title);
        pathValueView = (TextView) view.findViewById(ResourceIds.file_path_value);
        pathContainer = (LinearLayout) view.findViewById(ResourceIds.file_path_container);
        pathForward = (LinearLayout) view.findViewById(ResourceIds.file_path_forward);
        okButton = (TextView) view.findViewById(ResourceIds.dialog_ok);
        cancelButton = (TextView) view.findViewById(ResourceIds.dialog_cancel);
        // The three registrations send OK, cancel and path-row taps to onClick, which tells them
        // apart by identity.
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        pathContainer.setOnClickListener(this);

        titleView.setText(this.context.getResources().getString(StringIds.add_folder));
        nameTitleView.setText(this.context.getResources().getString(StringIds.folder_name));
        nameInput.setHint(this.context.getResources().getString(StringIds.create_new_folder));
        pathTitleView.setText(this.context.getResources().getString(StringIds.folder_path));
        applyTheme();
    }

    public void setCallback(OnFolderConfirmListener callback) {
        this.callback = callback;
    }

    public void setTargetFolder(long folderId, String path) {
        this.folderId = folderId;
        this.path = path;
        // The string-resource label and the path are joined by a colon, so a label L and the path
        // "/Work" display as "L:/Work".
        String pathText = context.getString(StringIds.folder_path) + ":"
                + this.path;
        pathValueView.setText(pathText);
    }

    public final void applyTheme() {
        // One colour serves every text view recoloured below, and only the backgrounds have
        // separate night drawables.
        int textColor = nightMode ? ContextCompat.getColor(context, R.color.gray_dedede) : ContextCompat.getColor(context, R.color.dark_333333);
        nameInput.setBackgroundResource(nightMode ? R.drawable.bookmark_dialog_file_name_night_bg : R.drawable.bookmark_dialog_file_name_bg);
        pathValueView.setBackgroundResource(nightMode ? R.drawable.bookmark_dialog_file_path_night_bg : R.drawable.bookmark_dialog_file_path_bg);
        pathForward.setBackgroundResource(nightMode ? R.drawable.bookmark_dialog_file_forward_night_bg : R.drawable.bookmark_dialog_file_forward_bg);
        titleView.setTextColor(textColor);
        nameTitleView.setTextColor(textColor);
        nameInput.setTextColor(textColor);
        pathTitleView.setTextColor(textColor);
        pathValueView.setTextColor(textColor);
        cancelButton.setTextColor(textColor);
    }

    public void show() {
        // A new dialog is built on each call. Passing false to customView keeps the form out of a
        // scroll wrapper.
        dialog = new MaterialDialog.Builder(context)
                .customView(view, false)
                .theme(nightMode ? Theme.DARK : Theme.LIGHT)
                .negativeText(context.getResources().getString(StringIds.cancel))
                .positiveText(context.getResources().getString(StringIds.ok))
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction action) {
                        // The dialog is dismissed before the listener runs, so a listener that
                        // opens another dialog is not covered by this one.
                        dismiss();
                        if (action == DialogAction.POSITIVE && callback != null) {
                            callback.onConfirm(nameInput.getText().toString(), folderId);
                        }
                    }
                })
                .build();

        // The window can be null, so the animation style is applied only when one exists.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.dialog_style);
        }
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        if (okButton == view) {
            // On this path the listener runs before the dismiss, which is the reverse of the order
            // used for the dialog button.
            if (callback != null)
                callback.onConfirm(nameInput.getText().toString(), folderId);
            dismiss();
        } else if (view == cancelButton) {
            dismiss();
        } else if (view == pathContainer) {
            // The flag passed as an extra lets the started activity match this dialog's theme.
            context.startActivity(new android.content.Intent(context, com.yt.bookmark.FolderActivity.class).putExtra("nightMode", nightMode));
        }
    }

}
