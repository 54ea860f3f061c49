/*
 * Keeps one MAX app-open ad and shows it on activity starts while it reports ready. The showing
 * flag is set before showAd and cleared in onAdHidden or onAdDisplayFailed. Those two callbacks
 * also request the next ad, so the ad object is reused for every show.
 */
package com.yt.videodownloader.adview.applovin;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;

/**
 * The AppLovin MAX splash (app-open) ad of the "splash" slot. Loading starts when it is built; the
 * next activity that starts while an ad is ready shows it, and a new one is loaded when it is hidden.
 */
public class AppLovinSplashAds implements Application.ActivityLifecycleCallbacks, MaxAdListener {
    public final MaxAppOpenAd appOpenAd;
    /**
     * Set before showAd, not in onAdDisplayed, so another activity starting while the ad comes up
     * does not show it twice.
     */
    public boolean showing;

    public AppLovinSplashAds(Application application, String adUnitId) {
        appOpenAd = new MaxAppOpenAd(adUnitId, application);
        appOpenAd.setListener(this);
        application.registerActivityLifecycleCallbacks(this);
        // The first load starts in the constructor. A failed load is not retried here, and isReady
        // stays false so onActivityStarted shows nothing.
        appOpenAd.loadAd();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Both a show already in progress and an ad not yet loaded skip the show.
        if (!showing && appOpenAd.isReady()) {
            showing = true;
            appOpenAd.showAd();
        }
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        // The flag is cleared and the next ad is loaded as soon as this one closes.
        showing = false;
        appOpenAd.loadAd();
    }

    @Override
    public void onAdClicked(MaxAd ad) {
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        // A failed display is handled like a close, so the next start can try again once a new ad
        // has loaded.
        showing = false;
        appOpenAd.loadAd();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
