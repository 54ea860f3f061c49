/*
 * Runs the startup service steps with nothing remote reachable, then checks the resulting
 * defaults. ConfigManager is initialised first because the ad config handed to AdsManager is read
 * from it. The main looper is drained before any assertion, so work that init posted has run. The
 * channel must appear both on ConfigManager and in the common analytics parameters.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.ads.AdsManager;
import app.analytics.Analytics;
import app.data.AppServices;
import app.subscription.BillingManager;

/**
 * YtApplication's service steps, in its order, with no remote config, billing or ad service
 * reachable: the channel comes from the manifest and goes with analytics events, the remote values
 * are empty, the user stays unpaid and no ad slot is filled.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StartServicesTest {

    @Test
    public void servicesStartOfflineUnpaidWithNoAds() {
        Application app = RuntimeEnvironment.getApplication();
        ConfigManager.getInstance().init(app);
        AppServices.init(app);
        BillingManager.getInstance().init(app);
        AdsManager.getInstance().setContext(app);
        AdsManager.getInstance().loadAdsConfig(ConfigManager.getInstance().getAdConfig());
        // Runs the callbacks that the init calls posted to the main thread, so the state checked
        // below is their settled result.
        shadowOf(Looper.getMainLooper()).idle();

        // The channel value comes from the manifest, because no remote config answered.
        assertEquals("google", ConfigManager.getInstance().channel);
        // Every event the app logs carries the channel among its common parameters.
        Bundle event = new Bundle();
        Analytics.addCommonParams(app, event);
        assertEquals("google", event.getString("cid"));
        // No remote values were fetched, so the ad config is an empty string and no splash or home
        // ad can be loaded.
        assertEquals("", ConfigManager.getInstance().getAdConfig());
        assertFalse(BillingManager.getInstance().isReady());
        assertFalse(BillingManager.getInstance().isSubscribed());
        assertFalse(AdsManager.getInstance().isPremium());
        assertNull(AdsManager.getInstance().getSplashAd());
        assertNull(AdsManager.getInstance().getHomeAd());
    }
}
