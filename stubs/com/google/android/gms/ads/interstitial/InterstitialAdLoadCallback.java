// Stand-in for the Google Mobile Ads SDK (AdMob, com.google.android.gms:play-services-ads): an ad
// service that cannot be reached here. Nothing ever fills: every load answers "no fill" on the main
// thread. Only the members this app uses.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {
    public void onAdLoaded(InterstitialAd interstitialAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
