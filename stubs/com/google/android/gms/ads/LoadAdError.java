// Stand-in for the Google Mobile Ads SDK (AdMob, com.google.android.gms:play-services-ads): an ad
// service that cannot be reached here. Nothing ever fills: every load answers "no fill" on the main
// thread. Only the members this app uses.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
