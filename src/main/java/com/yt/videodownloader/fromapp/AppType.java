/*
 * Sorts a link into one of a fixed set of apps by comparing its parsed host against each
 * constant's host list. The constants are checked in declaration order, and the first match wins.
 * Other has no hosts and is also the fallback for every failure.
 */
package com.yt.videodownloader.fromapp;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The app a link belongs to, judged from its host; links of the listed apps are fetched through
 * the video detector, any other link is opened as a page.
 */
public enum AppType {
    Facebook("facebook.com", "fb.watch", "fb.com"),
    Instagram("instagram.com", "instagr.am"),
    Tiktok("tiktok.com"),
    Twitter("twitter.com", "x.com"),
    Other();

    /**
     * Other has an empty host list, so the matching loop can never return it; it comes only from
     * the fallbacks.
     */
    private final String[] hosts;

    AppType(String... hosts) {
        this.hosts = hosts;
    }

    /**
     * Matches the link's host or any of its subdomains, e.g. "m.facebook.com" is Facebook but
     * "box.com" is not Twitter. A null, empty or unparsable link is Other.
     */
    public static AppType fromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return Other;
        }
        String host;
        try {
            host = Uri.parse(url.trim()).getHost();
        } catch (Exception e) {
            return Other;
        }
        if (TextUtils.isEmpty(host)) {
            return Other;
        }
        // Lowercasing first lets "M.Facebook.COM" match "facebook.com".
        host = host.toLowerCase(Locale.US);
        for (AppType type : values()) {
            for (String h : type.hosts) {
                // Requiring a dot before the suffix keeps "notfacebook.com" from matching while
                // "m.facebook.com" still does.
                if (host.equals(h) || host.endsWith("." + h)) {
                    return type;
                }
            }
        }
        return Other;
    }
}
