/*
 * Turns a night-mode style on or off in a page by injecting script into the WebView, with a switch
 * that suppresses both. The enable script comes from an updatable file under the app's private
 * "update" directory, with a bundled raw resource as fallback. It is cached in a static field
 * after first use.
 */
package app.web.sniffer.nightmode;

import android.content.Context;
import android.text.TextUtils;

import app.ids.StringResources2;
import app.browser.webview.BrowserWebView;
import app.util.AssetUtils;
import app.util.FileUtils2;

// Night mode CSS + JS injection helpers.
public class NightModeHelper {

    // Scripts are loaded once and cached.
    public static String cachedNightModeCss;
    /**
     * Built on the first disable and reused after that.
     */
    public static String cachedDisableNightModeJs;

    // Prefers the updated night mode file, falls back to the bundled resource
    public static String loadNightModeCss(Context context) {
        // getDir creates the "update" directory if it is missing; mode 0 makes it private.
        String downloaded = FileUtils2.readTextFile(context.getDir("update", 0) + "/nightmode/nightmode.dat");
        return TextUtils.isEmpty(downloaded) ? AssetUtils.readRawResource(context, StringResources2.bose_night_mode) : downloaded;
    }

    public static void applyNightMode(Context context, BrowserWebView webView, boolean nightModeOn, boolean isDisabled) {
        // When disabled, nothing is injected either way, so the page keeps whatever style it
        // already has.
        if (!isDisabled) {
            if (nightModeOn) {
                if (TextUtils.isEmpty(cachedNightModeCss)) {
                    cachedNightModeCss = loadNightModeCss(context);
                }
                webView.injectScript(cachedNightModeCss, true);
            } else {
                if (TextUtils.isEmpty(cachedDisableNightModeJs)) {
                    // Removes the page element with this fixed style id if one exists, and does
                    // nothing otherwise.
                    cachedDisableNightModeJs = "javascript:(function(){var css=document.getElementById('zte_night_mode_style');if(css){css.parentNode.removeChild(css);}}());";
                }
                webView.injectScript(cachedDisableNightModeJs, true);
            }
        }
    }
}
