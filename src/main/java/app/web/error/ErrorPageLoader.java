/*
 * Builds and shows a localized error page in the browser's WebView when a page fails to load. It
 * picks one of two message sets depending on whether the device reports a network connection at
 * the moment of the call. It then reads a raw HTML template and fills its placeholders by plain
 * string replacement. The result is loaded with the given base URL as both the base URL and the
 * history URL.
 */
package app.web.error;

import android.content.Context;
import android.net.Uri;

import app.ids.StringResources2;
import app.ids.StringResources;
import app.browser.webview.BrowserWebView;
import app.util.AssetUtils;
import app.util.NetworkUtils;

// Handles network check + error page asset loading + placeholder substitution.
public class ErrorPageLoader {

    /**
     * Load the appropriate error page based on network state.
     */
    public static void loadErrorPage(Context context, BrowserWebView webView,
                                     int statusCode, String baseUrl, boolean hasNetwork) {
        if (NetworkUtils.isNetworkConnected(context)) {
            // Network is available but page load failed
            String errorTitle = context.getString(StringResources.error_page_title_open_page_failed);
            // Wrapped in dashes, so a label "You can try" becomes "-You can try-".
            String tryLabel = "-" + context.getString(StringResources.error_page_massage_you_can_try) + "-";
            String checkConnection = context.getString(StringResources.error_page_massage_check_connection);
            String pageNotAvailable = context.getString(StringResources.error_page_message_not_available);
            String refreshLabel = context.getString(StringResources.error_page_message_refresh);

            // The original URL is reduced to its host only to decide whether to show the page; the
            // host is never put into the template.
            String currentUrl = webView.getOriginalUrl();
            try {
                Uri uri = Uri.parse(currentUrl);
                currentUrl = uri.getHost();
            } catch (Exception e) {
                // keep original URL
            }

            // A URL without a host, or one that failed to parse, leaves this null, and then no
            // error page is loaded in the connected case.
            if (currentUrl != null) {
                try {
                    String errorHtml = AssetUtils.readRawResource(context, StringResources2.error);
                    // Each replacement is literal and replaces every occurrence. A placeholder
                    // that is not listed here stays in the HTML as written.
                    errorHtml = errorHtml
                            .replace("%msgtitle%", errorTitle)
                            .replace("%msgrefresh%", refreshLabel)
                            .replace("%msgpagetitle%", pageNotAvailable)
                            .replace("%msgvalue1%", tryLabel)
                            .replace("%msgvalue2%", " - " + checkConnection + "<br/>");
                    // The base URL is also passed as the history URL, so the error page takes the
                    // failed address's place in back and forward navigation.
                    webView.loadDataWithBaseURL(baseUrl, errorHtml, "text/html", "UTF-8", baseUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // No network at all
            try {
                String errorTitle = context.getString(StringResources.error_page_title_no_network);
                String tryLabel = "-" + context.getString(StringResources.error_page_massage_you_can_try) + "-";
                String turnOffAirplane = context.getString(StringResources.error_page_massage_turn_off_airplane);
                String checkSignal = context.getString(StringResources.error_page_massage_check_signal);
                String checkConnection = context.getString(StringResources.error_page_massage_check_connection);
                String pageNotAvailable = context.getString(StringResources.error_page_message_not_available);
                String refreshLabel = context.getString(StringResources.error_page_message_refresh);

                // The offline branch loads the page without the host check used above.
                String errorHtml = AssetUtils.readRawResource(context, StringResources2.error);
                // Here the second value lists three hints joined by <br/> instead of one.
                errorHtml = errorHtml
                        .replace("%msgtitle%", errorTitle)
                        .replace("%msgrefresh%", refreshLabel)
                        .replace("%msgpagetitle%", pageNotAvailable)
                        .replace("%msgvalue1%", tryLabel)
                        .replace("%msgvalue2%", " - " + turnOffAirplane + "<br/>"
                                + " - " + checkSignal + "<br/>"
                                + " - " + checkConnection);
                webView.loadDataWithBaseURL(baseUrl, errorHtml, "text/html", "UTF-8", baseUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
