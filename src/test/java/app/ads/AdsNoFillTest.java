/*
 * Drives the shared ad manager singleton with one fixed JSON config and checks both the load path
 * and its guard cases. The first test follows a screen's ad request through its wait dialog, SDK
 * start-up and every configured source, then lets idle time pass until all sources have failed and
 * the screen is left alone. The second checks parsing of bad input, the validity rule for a slot
 * with no sources, the immediate failure callback, and the premium switch. Both tests share the
 * singleton, so its slots and subscription flag are reset after each one.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.yt.videodownloader.adview.model.AdsConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

import ads.admob.AdMobInitializer;
import ads.core.AdFloatView;
import ads.core.AdLoadListener;
import app.data.AppServices;
import app.modules.widget.dialog.WaitDialog;
import app.ui.list.VideoSelectDialog;

/**
 * J14: the ad config loads into its slots; a screen that asks for an ad starts the SDK and tries
 * each source in turn; with no ad service none fills, the wait dialog goes and the screen goes on.
 * Then the config's switches: a paid user gets no slots, bad config changes nothing, a slot with
 * no source reports failure at once.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsNoFillTest {
    /**
     * Three slots: the download slot with two sources, a home slot whose source list is empty, and
     * a position the tests never read back. There is no splash entry, which is why the splash
     * getter stays null.
     */
    static final String CONFIG = "{\"version\":3,\"ads_config\":["
            + "{\"pos\":\"video_download\",\"max\":5,\"timeout\":60000,\"source\":"
            + "[{\"name\":\"google\",\"id\":\"native-unit\"},{\"name\":\"applovin\",\"id\":\"max-unit\"}]},"
            + "{\"pos\":\"home\",\"max\":2,\"source\":[]},"
            + "{\"pos\":\"somewhere_else\",\"source\":[{\"name\":\"google\",\"id\":\"x\"}]}]}";

    /**
     * The manager is a singleton that outlives each test, so this clears every slot and the paid
     * flag. Without it, the null check after loading "not json" would pass or fail depending on
     * which test ran first.
     */
    @After
    public void clearSlots() {
        AdsManager ads = AdsManager.getInstance();
        ads.splashAd = ads.homeAd = ads.playerAd = ads.videoDownloadAd = null;
        ads.openUrlAd = ads.privateFolderAd = ads.fileManagerAd = null;
        AppServices.getInstance().getAnalyticsStore().setSubscribed(false);
    }

    @Test
    public void theDownloadDialogAsksForAnAdAndNoneFills() {
        AdsManager.getInstance().loadAdsConfig(CONFIG);
        AdsConfig config = AdsManager.getInstance().getVideoDownloadAd();
        // Two entries show both sources in the download slot were parsed, in order, before any
        // loading starts.
        assertEquals(2, config.getSource().size());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoSelectDialog dialog = new VideoSelectDialog(activity, new ArrayList<>());
        dialog.loadAd();
        // The wait dialog has to be showing right after loadAd, before any looper time passes.
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait instanceof WaitDialog);
        assertTrue(wait.isShowing());
        assertTrue(AdMobInitializer.isInitialized());

        // Two seconds of main-looper time is enough for each queued attempt to run and fail,
        // because no ad service answers here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AdFloatView loader = dialog.adLoader;
        // An index of 2 with a two-source list means the loader has moved past both sources and
        // has none left to try.
        assertEquals(2, loader.sourceIndex);
        assertFalse(loader.loaded);
        assertNull(loader.getView());
        assertFalse(wait.isShowing());
        // The activity is not finishing, so a failed ad leaves the screen open rather than closing
        // it.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theConfigSwitches() {
        AdsManager ads = AdsManager.getInstance();
        // Both an empty string and JSON without an ads_config array parse to null rather than an
        // empty list.
        assertNull(ads.parseAdsConfigs(""));
        assertNull(ads.parseAdsConfigs("{\"version\":1}"));
        ads.loadAdsConfig("not json");
        // Loading text that is not JSON leaves the slot null. This holds only because the
        // after-step cleared it before this test.
        assertNull(ads.getVideoDownloadAd());

        ads.loadAdsConfig(CONFIG);
        assertNotNull(ads.getVideoDownloadAd());
        AdsConfig home = ads.getHomeAd();
        // A slot with an empty source list is parsed and stored, but it reports itself as not
        // valid.
        assertFalse(home.isValid());
        assertNull(ads.getSplashAd());

        // The count is kept in a one-element array so the anonymous listener can change it.
        int[] failures = {0};
        AdLoadListener counting = new AdLoadListener() {
            public void onAdLoaded() { }
            // A -1 code adds 1 and any other code adds 100, so a total of 1 proves exactly one
            // failure and that its code was -1.
            public void onAdFailed(int code) { failures[0] += code == -1 ? 1 : 100; }
            public void onAdClicked() { }
            public void onAdDismissed() { }
        };
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // No looper idling follows, so the failure has to be reported synchronously from inside
        // loadNextSource.
        new AdFloatView(activity, 1, home, counting).loadNextSource();
        assertEquals(1, failures[0]);
        // A network named in the config but with no ad class here (pangle) fails the same way.
        AdsConfig pangle = ads.parseAdsConfigs("{\"ads_config\":[{\"pos\":\"home\",\"source\":[{\"name\":\"pangle\",\"id\":\"p\"}]}]}").get(0);
        new AdFloatView(activity, 1, pangle, counting).loadNextSource();
        assertEquals(2, failures[0]);

        // A paid user (set here by the test's own call) gets no ad slot at all.
        AppServices.getInstance().getAnalyticsStore().setSubscribed(true);
        assertTrue(ads.isPremium());
        // The config is still loaded, yet the getters return null once the user is premium.
        assertNull(ads.getVideoDownloadAd());
        assertNull(ads.getHomeAd());
    }
}
