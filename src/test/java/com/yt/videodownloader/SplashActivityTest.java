/*
 * Checks the splash screen's first-launch flow against a freshly initialised AppServices store.
 * Accepting the privacy dialog records acceptance, starts MainActivity with ACTION_MAIN and
 * finishes the splash, and a second launch then skips the dialog. Declining finishes the splash
 * without starting anything and leaves acceptance unset. YtApplication maps stored theme values
 * onto AppCompat night modes.
 */
package com.yt.videodownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatDelegate;

import com.yt.browser.downloadprovider.DownloadManager;
import com.yt.videodownloader.allvideodownloader.R;

import app.data.AppServices;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J1's end: the splash asks a first launch to accept the privacy policy, then goes on to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void freshStores() {
        // AppServices keeps its first instance for the process; each test starts as a fresh install.
        AppServices.instance = null;
        // init then builds the store that both the splash and the assertions read, so acceptance
        // recorded by an earlier test cannot carry over.
        AppServices.init(RuntimeEnvironment.getApplication());
    }

    private static SplashActivity launch() {
        return Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
    }

    private static void waitForStart() {
        // The tests rely on 600 ms of main-looper time being enough for the splash's start of the
        // next activity to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    public void firstLaunchAcceptOpensMainAndLaterLaunchGoesStraightOn() {
        // The start has joined the download records' database.
        assertNotNull(DownloadManager.getInstance().getAllDownloadInfos());
        SplashActivity splash = launch();
        assertTrue(splash.privacyDialog.isShowing());

        splash.privacyDialog.findViewById(R.id.privacy_accept).performClick();
        assertTrue(AppServices.getInstance().getFileStore().isDisclaimerAccepted());
        waitForStart();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.ACTION_MAIN, next.getAction());
        assertTrue(splash.isFinishing());

        // This launch shares the store with the first one, so the recorded acceptance keeps
        // privacyDialog null.
        SplashActivity later = launch();
        assertNull(later.privacyDialog);
        waitForStart();
        assertEquals(MainActivity.class.getName(),
                shadowOf(later).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void declineFinishesWithoutMain() {
        SplashActivity splash = launch();
        splash.privacyDialog.findViewById(R.id.privacy_decline).performClick();
        waitForStart();
        assertTrue(splash.isFinishing());
        // A null next intent means nothing was started at all, not only that MainActivity was not
        // started.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(AppServices.getInstance().getFileStore().isDisclaimerAccepted());
    }

    @Test
    public void storedThemeOneIsLightAndTwoIsDark() {
        YtApplication app = (YtApplication) RuntimeEnvironment.getApplication();
        // applyDefaultNightMode reads the stored theme on each call, so each value is stored
        // before the call. Theme 2 gives MODE_NIGHT_YES and theme 1 gives MODE_NIGHT_NO.
        AppServices.getInstance().getFileStore().setTheme(2);
        app.applyDefaultNightMode();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        AppServices.getInstance().getFileStore().setTheme(1);
        app.applyDefaultNightMode();
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        // the mode is process-wide: later tests start from the default again
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }
}
