/*
 * Drives MainActivity with incoming intents through onNewIntent and reads which URL the current
 * tab holds afterwards. A VIEW link, or a link found inside shared text, should open in a new tab.
 * javascript: URLs, even in mixed case or after a leading space, and text with no link should
 * leave the current tab and the tab count as they were.
 */
package app.intent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.yt.videodownloader.MainActivity;

import app.config.FreshServices;
import app.download.storage.DownloadManager2;
import app.newtab.TabViewProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * J15: a link or shared text from another app, handed to MainActivity, opens in a tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IntentHandlerTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Started before the activity is built, so the activity's setup runs with them in place.
        FreshServices.start(app);
        DownloadManager2.getInstance().init(app);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Runs the tasks the activity posted to the main looper during setup, so each test starts
        // from a settled state.
        idle();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        // Releases the static bitmaps kept by TabViewProvider so they do not carry into the next
        // test.
        TabViewProvider.releaseBitmaps();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String arrive(Intent intent) {
        // Delivers the intent as onNewIntent, then runs the main looper because handling may be
        // posted. The result is the current tab's original URL, so a refused intent returns
        // whatever URL was current before.
        controller.newIntent(intent);
        idle();
        return activity.getTabManager().getCurrentTab().getOriginalUrl();
    }

    @Test
    public void linkAndSharedTextOpenInATab() {
        assertEquals("https://example.com/watch",
                arrive(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/watch"))));

        int tabs = activity.getTabManager().getTabCount();
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Look at this https://example.org/clip?id=7 it is great");
        assertEquals("https://example.org/clip?id=7", arrive(send));
        // One more tab than before shows the shared link opened a new tab rather than replacing
        // the current one.
        assertEquals(tabs + 1, activity.getTabManager().getTabCount());
    }

    @Test
    public void javascriptLinksAndTextWithoutLinksAreRefused() {
        String before = arrive(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/a")));
        int tabs = activity.getTabManager().getTabCount();
        // The scheme check must ignore case here, and must ignore leading whitespace in the custom
        // OPENWEB action below.
        assertEquals(before, arrive(new Intent(Intent.ACTION_VIEW, Uri.parse("JavaScript:alert(1)"))));
        assertEquals(before, arrive(new Intent("com.yt.videodownloader.intent.OPENWEB", Uri.parse(" javascript:alert(1)"))));
        assertEquals(before, arrive(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "no link here")));
        // None of the refused intents added a tab.
        assertEquals(tabs, activity.getTabManager().getTabCount());
    }
}
