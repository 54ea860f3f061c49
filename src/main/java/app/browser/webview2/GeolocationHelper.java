/*
 * Decides a page's location request in two stages: first the app's Android location permission,
 * then a choice stored per origin. If the permission is missing on Android M or later, the origin
 * and callback are parked in static fields and the permission flow starts. The activity must later
 * call onPermissionResult, which clears the parked pair and either re-enters handleGeolocation or
 * denies. With the permission present, a stored state answers at once, or a dialog asks and can
 * remember the answer. Because the state is static, only one request can be pending, and a newer
 * one replaces the older.
 */
package app.browser.webview2;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.webkit.GeolocationPermissions;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import app.ids.StringResources;
import app.browser.database.DatabaseProvider;
import app.log.Logger;
import app.permission.PermissionUtils;

public class GeolocationHelper {

    /**
     * Time of the last prompt started in the rationale case; used to allow at most one such prompt
     * per 8000 ms.
     */
    public static long lastRequestTime;
    /** The page's request waiting for the user's answer to the location permission. */
    public static String pendingOrigin;
    /**
     * Parked together with pendingOrigin; onPermissionResult reads and clears both.
     */
    public static GeolocationPermissions.Callback pendingCallback;

    public static void handleGeolocation(final Activity activity, final String origin, final GeolocationPermissions.Callback callback) {
        try {
            final Context context = activity.getApplicationContext();
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    // In the rationale case, repeat prompts are throttled. Two requests 3000 ms
                    // apart give one prompt and one immediate denial; a request 9000 ms later
                    // prompts again.
                    if(System.currentTimeMillis() - lastRequestTime > 8000) {
                        lastRequestTime = System.currentTimeMillis();
                        pendingOrigin = origin;
                        pendingCallback = callback;
                        PermissionUtils.checkActivity(activity, false);
                    } else {
                        callback.invoke(origin, false, false);
                    }
                } else {
                    // Without a rationale, the permission flow starts on every request, with no
                    // throttle.
                    pendingOrigin = origin;
                    pendingCallback = callback;
                    PermissionUtils.checkActivity(activity, false);
                }
            } else {
                try {
                    // stored per-origin choice: 1 allow, 2 deny, 0 ask
                    int state = DatabaseProvider.getInstance().getGeolocationState(origin);
                    if (state == 1) {
                        // The third invoke argument asks WebView to keep the answer beyond the
                        // current page.
                        callback.invoke(origin, true, true);
                    } else if (state == 2) {
                        callback.invoke(origin, false, false);
                    } else if(state == 0) {
                        new MaterialDialog.Builder(activity).title(StringResources.lbspermistitle)
                                .content(String.format(activity.getString(StringResources.lbspermisinfo), origin))
                                .positiveText(StringResources.allow)
                                .negativeText(StringResources.deny)
                                .checkBoxPromptRes(StringResources.remember_my_choice, true, null)
                                .onAny(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        // The remember box starts checked, so unless the user
                                        // unchecks it the answer is stored and later requests from
                                        // this origin skip the dialog.
                                        if (which == DialogAction.POSITIVE){
                                            callback.invoke(origin, true, true);
                                            if(dialog.isPromptCheckBoxChecked()){
                                                DatabaseProvider.getInstance().setGeolocationAllow(origin, true);
                                            }
                                        } else if (which == DialogAction.NEGATIVE){
                                            callback.invoke(origin, false, false);
                                            if(dialog.isPromptCheckBoxChecked()){
                                                DatabaseProvider.getInstance().setGeolocationAllow(origin, false);
                                            }
                                        }
                                    }
                                }).show();
                    }
                } catch (Exception e) {
                    Logger.error("handleGeolocation error=%s", e.toString());
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /** The activity hands on the permission's result: granted asks as usual, refused tells the page no. */
    public static void onPermissionResult(Activity activity, boolean granted) {
        // The pair is read and cleared before acting, so each parked request is answered once even
        // if a result arrives twice.
        String origin = pendingOrigin;
        GeolocationPermissions.Callback callback = pendingCallback;
        pendingOrigin = null;
        pendingCallback = null;
        // No parked request, for example after a duplicate result, leaves nothing to answer.
        if (callback == null) {
            return;
        }
        if (granted) {
            // With the permission now granted, the request goes on to the per-origin check, so the
            // user may still see the site dialog.
            handleGeolocation(activity, origin, callback);
        } else {
            callback.invoke(origin, false, false);
        }
    }
}
