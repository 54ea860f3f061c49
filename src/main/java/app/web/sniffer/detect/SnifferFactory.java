/*
 * Returns a site-specific SniffResultListener for a page URL, or null when the URL is empty or no
 * site rule matches, so callers must handle null.
 */
package app.web.sniffer.detect;

import android.text.TextUtils;

import app.browser.webview.BrowserWebView;
import sniffer.dailymotion.DailymotionParser;

import java.util.regex.Pattern;

// Picks a site-specific sniffer for a page URL.
public class SnifferFactory {

    public BrowserWebView webView;

    public SnifferFactory(BrowserWebView webView) {
        this.webView = webView;
    }

    public SniffResultListener createSniffer(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (isDailymotionUrl(url)) {
            return new DailymotionParser(webView);
        }
        return null;
    }

    public final boolean isDailymotionUrl(String url) {
        try {
            Pattern pattern = Pattern.compile("^((http|https)://www.dailymotion.com/video)");
            return pattern.matcher(url).find();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
