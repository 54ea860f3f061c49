/*
 * Builds store links for an app package. It shares the web link for this app and opens the store
 * app first, with the web page as the fallback.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Store links: the link shared for this app, and opening an app's store page.
 */
public class ShareLinkHelper {

    public static final String MARKET_DETAILS = "market://details?id=";
    /**
     * This https form opens in any browser, so it also works where no store app is installed.
     */
    public static final String WEB_DETAILS = "https://play.google.com/store/apps/details?id=";

    /**
     * The web store page of this app, e.g. https://play.google.com/store/apps/details?id=pkg.
     */
    public static String getShareLink(Context context) {
        return WEB_DETAILS + context.getPackageName();
    }

    /**
     * Opens the store app on the package's page; without a store app the web page opens instead.
     */
    public static void openAppMarket(Context context, String packageName) {
        // The package name is appended without checks, so an empty name gives a link with an empty
        // id.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_DETAILS + packageName));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // With no activity for the market: scheme, startActivity throws, and the catch retries the
        // same intent with the web link.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            try {
                // Only the data changes, so the new-task flag set above stays on the retry.
                intent.setData(Uri.parse(WEB_DETAILS + packageName));
                context.startActivity(intent);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }
}
