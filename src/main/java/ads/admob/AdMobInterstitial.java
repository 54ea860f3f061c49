/*
 * Loads an AdMob interstitial as soon as it is constructed, first initializing the SDK if the
 * shared flag is unset, and reports load, failure and dismissal to the AdListener. show works only
 * after a successful load has stored the ad, and only when the context is an Activity; otherwise
 * it does nothing. It has no view and reports 0 from getType.
 */
package ads.admob;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import app.util.ThreadUtils;
import ads.provider.AdBanner;
import ads.provider.AdListener;

public class AdMobInterstitial implements AdBanner {
    public final Context context;
    public final AdListener callback;
    public String adUnitId;
    public InterstitialAd interstitialAd;

    public AdMobInterstitial(Context context, AdListener callback, int adType, String adUnitId) {
        this.context = context;
        this.callback = callback;
        this.adUnitId = adUnitId;
        if (!AdMobInitializer.isInitialized()){
            AdMobInitializer.initialize(context);
        }
        loadAd();
    }

    @Override
    public void show() {
        // This stays null until onAdLoaded runs, so calling show too early does nothing instead of
        // failing.
        if (interstitialAd != null) {
            if (context instanceof Activity) {
                interstitialAd.show((Activity) context);
            }
        }
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public void destroy() {

    }

    public final void loadAd(){
        // An empty or null unit id skips the request entirely, so no callback of any kind is sent.
        if (!TextUtils.isEmpty(adUnitId)){
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(context, adUnitId, adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // Handle the error.
                    ThreadUtils.postDelayed2(() -> {
                        // The failure report is deferred through ThreadUtils.postDelayed2 with
                        // 100L instead of being made inside the SDK callback.
                        callback.onAdFailed(loadAdError.getCode(), loadAdError.getMessage());
                    },100L);
                }

                @Override
                public void onAdLoaded(InterstitialAd ad) {
                    super.onAdLoaded(ad);
                    interstitialAd = ad;
                    // The dismiss callback is attached before onAdLoaded is reported, so a
                    // listener that shows the ad at once still gets onAdClosed.
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            callback.onAdClosed();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            super.onAdShowedFullScreenContent();
                        }
                    });
                    callback.onAdLoaded();
                }
            });
        }
    }
}
