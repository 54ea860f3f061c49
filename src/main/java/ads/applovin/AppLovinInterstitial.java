/*
 * Wraps an AppLovin MAX interstitial that starts loading when constructed, provided the context is
 * an Activity, and forwards load, failure, hide and click events to the AdListener. The SDK
 * initializer is called first if its flag is still unset. With a non-Activity context nothing is
 * loaded and show never displays anything. It provides no view and reports 0 from getType.
 */
package ads.applovin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import app.util.ThreadUtils;
import ads.provider.AdBanner;
import ads.provider.AdListener;

public class AppLovinInterstitial implements AdBanner {
    public final Context context;
    public final AdListener callback;
    public String adUnitId;
    public MaxInterstitialAd interstitialAd;

    public AppLovinInterstitial(Context context, AdListener callback, int adType, String adUnitId) {
        this.context = context;
        this.callback = callback;
        this.adUnitId = adUnitId;
        // Both the MaxInterstitialAd constructor and the initializer take an Activity here, so any
        // other context skips initialization and loading together.
        if (context instanceof Activity) {
            if (!AppLovinInitializer.isInitialized()) {
                AppLovinInitializer.initialize((Activity) context);
            }
            loadAd();
        }
    }

    @Override
    public void show() {
        // Does nothing until loadAd() has created interstitialAd and a load has succeeded.
        if (interstitialAd != null && interstitialAd.isReady()){
            interstitialAd.showAd();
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

    public final void loadAd() {
        if (!TextUtils.isEmpty(adUnitId)){
            // Each call creates a new MaxInterstitialAd, which replaces any earlier one held in
            // interstitialAd.
            interstitialAd = new MaxInterstitialAd(adUnitId, (Activity)context);
            interstitialAd.setListener(new MaxAdListener() {
                @Override
                public void onAdLoaded(MaxAd ad) {
                    callback.onAdLoaded();
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                    // The failure is passed on with the MaxError's own code and message, deferred
                    // through ThreadUtils.postDelayed2 with 100L.
                    ThreadUtils.postDelayed2(() -> {
                        callback.onAdFailed(error.getCode(),error.getMessage());
                    },100L);
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {

                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    // Hiding the ad is reported as onAdClosed, which AdFloatView turns into
                    // onAdDismissed.
                    callback.onAdClosed();
                }

                @Override
                public void onAdClicked(MaxAd ad) {
                    callback.onAdClicked();
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {

                }
            });
            interstitialAd.loadAd();
        }
    }
}
