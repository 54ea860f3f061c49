/*
 * Checks the font-size settings screen and the about page under Robolectric. setUp rebuilds the
 * app's singletons and registers a proxy page settings object, so the tests can see which text
 * zooms a tab's page would receive. The seek bar's value is only stored and pushed to pages when
 * the screen pauses, and only when the user changed it.
 */
package com.yt.videodownloader.settings.font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.KeyEvent;

import com.yt.browser.core.apis.IKWebSettings;
import com.yt.videodownloader.settings.about.AboutActivity;

import app.data.AppServices;
import app.ids.AppComponents;
import app.settings.BrowserPrefs;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The font size screen and the about page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FontSettingActivityTest {

    private BrowserPrefs prefs;
    /** Text zooms a page's web settings received. */
    private final List<Integer> pageZooms = new ArrayList<>();

    @Before
    public void setUp() {
        // The singletons are cleared before init so that each test starts from new components and
        // prefs rather than those left by an earlier test.
        Application app = RuntimeEnvironment.getApplication();
        AppComponents.instance = null;
        AppServices.instance = null;
        BrowserPrefs.instance = null;
        AppComponents.init(app, 0);
        AppServices.init(app);
        prefs = (BrowserPrefs) AppComponents.getInstance().getWebSettings();
        // A page's web settings, as a tab registers them.
        IKWebSettings page = (IKWebSettings) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IKWebSettings.class}, (proxy, method, args) -> {
                    // Records each text zoom. Any other method returns false, 0 or null by its
                    // return type, because a null returned for a primitive return type would throw
                    // when unboxed.
                    if (method.getName().equals("setTextZoom")) pageZooms.add((Integer) args[0]);
                    Class<?> r = method.getReturnType();
                    return r == boolean.class ? Boolean.FALSE : r == int.class ? 0 : null;
                });
        prefs.addWebSettings(page, null);
        // Zooms sent during registration are dropped, so the list holds only what the screen
        // causes.
        pageZooms.clear();
    }

    @Test
    public void draggingTheSeekBarSetsThePageTextSize() {
        ActivityController<FontSettingActivity> controller = Robolectric.buildActivity(FontSettingActivity.class).setup();
        FontSettingActivity activity = controller.get();
        // Progress 10 shows 100% and 14 shows 120%, so each key step is 5%. The loop stops at 14
        // or after four presses.
        assertEquals(10, activity.sizeSeekBar.getProgress());

        // key steps of the user's own move 100% to 120%
        for (int i = 0; i < 4 && activity.sizeSeekBar.getProgress() < 14; i++) {
            activity.sizeSeekBar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        }
        assertEquals("120%", activity.sizeText.getText().toString());
        // The pause stores the value: the prefs then hold 120, the page got 120 last, and a new
        // screen opens at progress 14.
        controller.pause();

        assertEquals(120, prefs.getTextZoom());
        assertEquals(Integer.valueOf(120), pageZooms.get(pageZooms.size() - 1));
        assertEquals(14, Robolectric.buildActivity(FontSettingActivity.class).setup().get().sizeSeekBar.getProgress());
    }

    @Test
    public void onlyTheUsersChangesAreStored() {
        prefs.setFontSizeZoom(150);
        pageZooms.clear();
        ActivityController<FontSettingActivity> controller = Robolectric.buildActivity(FontSettingActivity.class).setup();
        // Opening and leaving the screen without touching it sends no zoom to the page.
        controller.pause();
        assertTrue(pageZooms.isEmpty());

        FontSettingActivity activity = controller.resume().get();
        // Only the force-zoom option changes here. It is stored on pause, and the earlier text
        // zoom of 150 is kept.
        activity.findViewById(com.yt.videodownloader.allvideodownloader.R.id.containerForce).performClick();
        controller.pause();
        assertTrue(prefs.isFontForceZoom());
        assertEquals(150, prefs.getTextZoom());
    }

    @Test
    public void aboutShowsTheVersionAndTheEvaluateRowOpensTheStore() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The label and the version are joined without a space.
        assertEquals("Version info1.0", about.versionInfo.getText().toString());
        about.evaluateLayout.performClick();
        // The evaluate row opens a market URI for the app's own package.
        assertEquals("market://details?id=" + about.getPackageName(),
                shadowOf(about).getNextStartedActivity().getDataString());
    }
}
