/*
 * Uri parses the scheme, which is compared without regard to case against a fixed list. Anything
 * missing from the list is left for another app.
 */
package app.modules.browser.base.web.url;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Which URLs the browser's web view opens itself, as opposed to those handed to another app
 * (intent:, market:, tel:, mailto: and other app schemes).
 */
public class ViewUrlUtils {
    private static final String[] WEB_VIEW_SCHEMES = {
            "http", "https", "about", "javascript", "data", "file", "blob", "content", "yt"
    };

    /**
     * @return true for an empty URL, a URL without a scheme and the schemes a web view loads
     *         itself.
     */
    public static boolean isHandledInternally(String url) {
        if (TextUtils.isEmpty(url)) {
            return true;
        }
        // A bare host name without a scheme has an empty scheme and counts as internal. "HTTPS"
        // matches "https", while a URL such as "tel:123" returns false.
        String scheme = Uri.parse(url).getScheme();
        if (TextUtils.isEmpty(scheme)) {
            return true;
        }
        for (String webScheme : WEB_VIEW_SCHEMES) {
            if (webScheme.equalsIgnoreCase(scheme)) {
                return true;
            }
        }
        return false;
    }
}
