// Stand-in for the Google Mobile Ads SDK (AdMob, com.google.android.gms:play-services-ads): an ad
// service that cannot be reached here. Nothing ever fills: every load answers "no fill" on the main
// thread. Only the members this app uses.
package com.google.android.gms.ads;

/**
 * Has no domain or cause, which the SDK's AdError carries.
 */
public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
