/*
 * Opens the app's own web screen with an intent that uses a custom action and is pinned by
 * setPackage to this package. A URL, when given, becomes the intent data along with the new-tab
 * flag, and openWebWithAdBlock also adds the ad-blocking flag. A missing handler is printed rather
 * than thrown.
 */
package app.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class BrowserLauncher {
    private static final String BROWSER_ACTION = "com.yt.videodownloader.intent.OPENWEB";

    public static void openWeb(Context context, String str, boolean z) {
        Intent intent = new Intent(BROWSER_ACTION);
        intent.setPackage(context.getPackageName());
        // The extra flag is added only when the context is not an Activity, because starting an
        // activity from any other context needs it.
        if (!(context instanceof Activity)) {
            intent.addFlags(268435456);
        }
        intent.addFlags(262144);
        // With a null or empty URL, no data or extras are set and the screen opens without a page.
        if (!TextUtils.isEmpty(str)) {
            intent.putExtra("InNewTab", z);
            intent.setData(Uri.parse(str));
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e2) {
            e2.printStackTrace();
        }
    }

    public static void openWebWithAdBlock(Context context, String str, boolean z, boolean z2) {
        Intent intent = new Intent(BROWSER_ACTION);
        intent.setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(268435456);
        }
        intent.addFlags(262144);
        if (!TextUtils.isEmpty(str)) {
            intent.putExtra("InNewTab", z);
            intent.putExtra("BlockAds", z2);
            intent.setData(Uri.parse(str));
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e2) {
            e2.printStackTrace();
        }
    }
}
