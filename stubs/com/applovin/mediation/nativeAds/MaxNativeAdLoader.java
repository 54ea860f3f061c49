// Stand-in for the AppLovin MAX SDK (com.applovin:applovin-sdk): an ad service that cannot be
// reached here. The SDK starts, but nothing ever fills: every load answers "no fill" on the main
// thread. Only the members this app uses.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.NoFill;

public class MaxNativeAdLoader {
    private final String adUnitId;
    private MaxNativeAdListener listener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null) {
            final MaxNativeAdListener l = listener;
            new Handler(Looper.getMainLooper()).post(() -> l.onNativeAdLoadFailed(adUnitId, NoFill.INSTANCE));
        }
    }

    /**
     * Frees nothing here, unlike the SDK, which destroys the given native ad's resources.
     */
    public void destroy(MaxAd ad) {
    }
}
