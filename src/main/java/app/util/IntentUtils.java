/*
 * Decides whether a URL or typed text should leave the browser. handleSpecialUrl maps the fixed
 * schemes tel, mailto, sms, smsto and market to dial, send-to or view intents.
 * handleExternalScheme first checks typed text against SCHEME_PATTERN, then lets browser schemes
 * fall through, then tries handleSpecialUrl, and finally parses anything else as an intent URI.
 * Every launch goes through startSafely, which adds a new-task flag outside an Activity and turns
 * a start failure into false.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Hands non-web URLs (mail, phone, sms, store, app schemes) to other apps.
 */
public class IntentUtils {

    /**
     * A scheme followed by ':' and no blank, e.g. "mailto:a@b.c" or "market://details?id=x".
     */
    public static final Pattern SCHEME_PATTERN = Pattern.compile("^[a-zA-Z][a-zA-Z0-9+.\\-]*:\\S+$");

    /**
     * Schemes the browser itself loads; they are never sent to another app.
     */
    public static final String[] BROWSER_SCHEMES = {
            "http", "https", "file", "about", "javascript", "data", "content", "blob", "yt"
    };

    /**
     * Opens tel:, mailto:, sms:, smsto: and market: links in the matching app. Returns true when
     * the url has one of these schemes (it is handled here, even if no app takes it), false for
     * any other url.
     */
    public static boolean handleSpecialUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // The lower-case copy is used only to match the scheme. The url in its original case goes
        // into Uri.parse.
        String lower = url.toLowerCase(Locale.US);
        Intent intent;
        if (lower.startsWith("tel:")) {
            intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
        } else if (lower.startsWith("mailto:") || lower.startsWith("sms:") || lower.startsWith("smsto:")) {
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
        } else if (lower.startsWith("market:")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        } else {
            return false;
        }
        // The result of the launch is ignored: true means only that the scheme was recognised.
        startSafely(context, intent);
        return true;
    }

    /**
     * Text typed in the search box that is a URI with a scheme of another app (not a web page) is
     * opened in that app. Returns true when it was handed on, false when the text should be
     * searched or loaded instead.
     */
    public static boolean handleExternalScheme(Context context, String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        // Trimming first lets a scheme with spaces around it, such as " mailto:x ", still match
        // the pattern. Blanks inside the text never match.
        String term = text.trim();
        if (!SCHEME_PATTERN.matcher(term).matches()) {
            return false;
        }
        String scheme = term.substring(0, term.indexOf(':')).toLowerCase(Locale.US);
        for (String browserScheme : BROWSER_SCHEMES) {
            if (browserScheme.equals(scheme)) {
                return false;
            }
        }
        // Known schemes are handled by a fixed intent here and never reach parseUri.
        if (handleSpecialUrl(context, term)) {
            return true;
        }
        try {
            // URI_INTENT_SCHEME makes "intent:" texts carry their own action, data and extras.
            // Other schemes become a plain view intent on that URI.
            Intent intent = Intent.parseUri(term, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // With the component and selector cleared, the target is chosen by resolving the
            // action, data and categories, not by a class named in the text.
            intent.setComponent(null);
            intent.setSelector(null);
            // If no activity resolves, false lets the caller search or load the text instead of
            // showing a failed launch.
            if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
                return false;
            }
            return startSafely(context, intent);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean startSafely(Context context, Intent intent) {
        try {
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK. Any
            // failure, such as no handler, is printed and becomes false.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
