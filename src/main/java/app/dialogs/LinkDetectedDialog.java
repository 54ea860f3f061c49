/*
 * Offers to act on a web link found on the clipboard. checkClipboard reads the clipboard text and,
 * for an http link, creates an instance and calls showLinkDialog. showLinkDialog stores the link,
 * classifies it with AppType.fromUrl, fills the layout with a per-app icon and title, then shows a
 * dialog that back press can't close. The link, appType and dialog fields are set there and read
 * by the shared click handler, so that handler only works after showLinkDialog has run. Every
 * button dismisses the dialog: clear wipes the clipboard, and go either opens the link in the
 * browser or hands it to MainActivity.
 */
package app.dialogs;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.button.MaterialButton;
import com.yt.videodownloader.MainActivity;
import com.yt.videodownloader.allvideodownloader.R;
import com.yt.videodownloader.fromapp.AppType;

import app.util.BrowserLauncher;
import app.util.ClipboardUtils;

public class LinkDetectedDialog {
    public final Activity activity;
    public AppType appType;
    public MaterialDialog dialog;
    public String link;

    public LinkDetectedDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * 检查剪贴板，如果有链接，弹出链接检测提示框
     *
     * @param activity Activity
     */
    public static void checkClipboard(Activity activity) {
        String link = ClipboardUtils.getClipboardText(activity);
        if (!TextUtils.isEmpty(link) && link.startsWith("http")) {
            LinkDetectedDialog dialog = new LinkDetectedDialog(activity);
            dialog.showLinkDialog(link);
        }
    }

    public void showLinkDialog(String link) {
        // Returns before touching any field, so an earlier link, appType and dialog stay as they
        // were.
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(link)) return;

        this.link = link;
        this.appType = AppType.fromUrl(link);

        View view = LayoutInflater.from(activity).inflate(R.layout.dlg_link_detected, null);
        AppCompatImageView close = view.findViewById(R.id.close);
        AppCompatImageView appIcon = view.findViewById(R.id.app_icon);
        AppCompatTextView title = view.findViewById(R.id.title);
        AppCompatTextView value = view.findViewById(R.id.value);
        MaterialButton btnClear = view.findViewById(R.id.btn_clear_clipboard);
        MaterialButton btnGo = view.findViewById(R.id.btn_download);

        // One listener serves all three buttons. onButtonClick tells them apart by identity; close
        // matches neither branch, so it only dismisses.
        View.OnClickListener onClickListener = v -> LinkDetectedDialog.this.onButtonClick(btnClear, btnGo, v);
        close.setOnClickListener(onClickListener);
        btnClear.setOnClickListener(onClickListener);
        btnGo.setOnClickListener(onClickListener);

        // link
        value.setText(this.link);

        // title
        if (appType == AppType.Other) {
            // For an unrecognized link the go button reads "open", and the icon keeps whatever
            // image the layout inflated with.
            btnGo.setText(R.string.open);
            title.setText(activity.getString(R.string.link_detected));
        } else if (appType == AppType.Facebook) {
            appIcon.setImageResource(R.mipmap.facebook);
            title.setText(activity.getString(R.string.app_link_detected, "facebook"));
        } else if (appType == AppType.Instagram) {
            appIcon.setImageResource(R.mipmap.instagram);
            title.setText(activity.getString(R.string.app_link_detected, "instagram"));
        } else if (appType == AppType.Tiktok) {
            appIcon.setImageResource(R.mipmap.tiktok);
            title.setText(activity.getString(R.string.app_link_detected, "tiktok"));
        } else if (appType == AppType.Twitter) {
            // An AppType that matches none of these branches leaves the title, icon and button
            // text as inflated.
            appIcon.setImageResource(R.mipmap.xtwitter);
            title.setText(activity.getString(R.string.app_link_detected, "x"));
        }

        // cancelable(false) stops back press and outside taps from closing it, so only the three
        // buttons dismiss it.
        dialog = new MaterialDialog.Builder(activity).backgroundColorRes(R.color.color_dialog_background).customView(view, false).cancelable(false).build();

        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }

        dialog.show();
    }

    private void onButtonClick(MaterialButton btnClear, MaterialButton btnGo, View view) {
        if (view == btnClear) {
            // 删除剪贴板
            ClipboardUtils.clearClipboard(activity, true);
        } else if (view == btnGo) {
            if (appType == AppType.Other) {
                // try to open this link by activity
                ClipboardUtils.clearClipboard(activity, false);
                // Unrecognized links are cleared from the clipboard with the false flag and opened
                // in the browser; the clear button uses true instead.
                BrowserLauncher.openWeb(activity, link, false);
            } else {
                ClipboardUtils.clearClipboard(activity, false);
                // If the host is not MainActivity, a recognized app link is cleared from the
                // clipboard but not opened anywhere.
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).openFromApp(appType, link);
                }
            }
        }

        // Reached for every button, including close, which matches no branch above.
        dialog.dismiss();
    }
}
