/*
 * Asks the user for credentials when a WebView page requests HTTP authentication, and resolves the
 * pending HttpAuthRequest with them. The dialog inflates its own input layout, and every way out
 * of it ends the request. Confirm passes the typed username and password to setCredentials; the
 * cancel button, back press or an outside tap call cancel. Any exception while building or showing
 * the dialog is logged and swallowed, which leaves the request unresolved.
 */
package app.web.auth;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import app.ids.ViewIds;
import app.ids.StringResources;
import com.yt.videodownloader.allvideodownloader.R;
import app.browser.webview.HttpAuthRequest;
import app.log.Logger;

// HTTP auth dialog for WebView requests.
public class HttpAuthDialog {

    /**
     * Show the HTTP authentication dialog for WebView requests.
     */
    public static void show(Activity activity, final HttpAuthRequest httpAuthRequest) {
        try {
            LayoutInflater layoutInflater = LayoutInflater.from(activity);
            // Inflated with no parent, so the layout's root attributes are not applied against a
            // container.
            View dialogView = layoutInflater.inflate(R.layout.dlg_httpauth, null);

            final EditText usernameInput = (EditText) dialogView.findViewById(ViewIds.et_username);
            final EditText passwordInput = (EditText) dialogView.findViewById(ViewIds.et_password);

            StringBuilder titleBuilder = new StringBuilder(activity.getString(StringResources.http_auth_title));
            titleBuilder.append(" ").append(httpAuthRequest.getUsername())
                    .append(" ").append(httpAuthRequest.getPassword());

            new MaterialDialog.Builder(activity)
                    .title(titleBuilder.toString())
                    .customView(dialogView, false)
                    .positiveText(StringResources.confirm)
                    .negativeText(StringResources.cancel)
                    .cancelable(true)
                    .cancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            httpAuthRequest.cancel();
                        }
                    })
                    .autoDismiss(false)
                    .onAny(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            if (which == DialogAction.POSITIVE) {
                                // Empty fields are passed on as empty strings; nothing stops a
                                // blank login from being sent.
                                String username = usernameInput.getText().toString();
                                String password = passwordInput.getText().toString();
                                httpAuthRequest.setCredentials(username, password);
                                dialog.dismiss();
                            } else if (which == DialogAction.NEGATIVE) {
                                httpAuthRequest.cancel();
                                dialog.dismiss();
                            }
                        }
                    })
                    .show();
        } catch (Exception e) {
            Logger.error("handleHttpAuth error=%s", e.toString());
        }
    }
}
