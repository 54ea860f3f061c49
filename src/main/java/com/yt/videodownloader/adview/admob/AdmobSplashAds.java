/*
 * Holds at most one loaded app-open ad and shows it on the next activity start. The loaded ad, the
 * loading flag and the static showingAd form a small state machine. loadAd runs only when nothing
 * is loading and no ad is waiting. showAdIfAvailable hands the waiting ad off, and the full-screen
 * callback clears showingAd and starts the next load.
 */
package com.yt.videodownloader.adview.admob;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * The AdMob splash (app-open) ad of the "splash" slot. init loads one ad; the next activity that
 * starts after it has loaded shows it, once, and a new one is loaded when it is dismissed.
 * isShowingAd is true while one is on screen.
 */
public class AdmobSplashAds implements Application.ActivityLifecycleCallbacks {
    /**
     * The flag is static, so it is shared by every instance and can be read without a reference.
     * Only the full-screen callback changes it.
     */
    public static boolean showingAd;

    public Application application;
    public String adUnitId;
    public AppOpenAd appOpenAd;
    /**
     * true from the start of AppOpenAd.load until either load callback runs.
     */
    public boolean loading;

    public static boolean isShowingAd() {
        return showingAd;
    }

    public void init(Application application, String adUnitId) {
        this.application = application;
        this.adUnitId = adUnitId;
        // Registering here ties every later activity start to showAdIfAvailable; init must run
        // before an ad can ever be shown.
        application.registerActivityLifecycleCallbacks(this);
        loadAd();
    }

    public final void loadAd() {
        // One request at a time, and none while an unshown ad is waiting.
        if (loading || appOpenAd != null || TextUtils.isEmpty(adUnitId)) {
            return;
        }
        loading = true;
        AppOpenAd.load(application, adUnitId, new AdRequest.Builder().build(), new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                // Both load callbacks clear loading. A failed load leaves appOpenAd null, so
                // nothing shows until loadAd is called again.
                loading = false;
                appOpenAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                loading = false;
            }
        });
    }

    public final void showAdIfAvailable(Activity activity) {
        if (showingAd || appOpenAd == null) {
            return;
        }
        // The ad is taken and the field cleared before show(). This way, a second activity start
        // before the ad appears finds nothing to show, and the next loadAd is not blocked by the
        // spent ad.
        AppOpenAd ad = appOpenAd;
        appOpenAd = null;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                // showingAd turns true only once the ad is actually on screen, not when show() is
                // called.
                showingAd = true;
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                showingAd = false;
                // Dismissal and failure to show both lead to loading a replacement right away.
                loadAd();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                showingAd = false;
                loadAd();
            }
        });
        ad.show(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        showAdIfAvailable(activity);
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
