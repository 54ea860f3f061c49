// Stand-in for the AppLovin MAX SDK (com.applovin:applovin-sdk): an ad service that cannot be
// reached here. The SDK starts, but nothing ever fills: every load answers "no fill" on the main
// thread. Only the members this app uses.
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.NoFill;

public class MaxAppOpenAd {
    private final String adUnitId;
    private MaxAdListener listener;

    public MaxAppOpenAd(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null) {
            final MaxAdListener l = listener;
            new Handler(Looper.getMainLooper()).post(() -> l.onAdLoadFailed(adUnitId, NoFill.INSTANCE));
        }
    }

    /**
     * Always false here, so showAd is never reached; the SDK reports true once an ad has loaded,
     * and its showAd displays that ad.
     */
    public boolean isReady() {
        return false;
    }

    public void showAd() {
    }
}
