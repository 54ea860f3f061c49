/*
 * Robolectric tests that drive MainActivity through its real lifecycle and check what the user
 * would see. setUp clears FileProvider's cached roots, starts the app services and the download
 * manager, then builds and resumes the activity; tearDown destroys whatever activity is current
 * and releases the tab bitmaps. URLs reach the activity the way the search screen sends them:
 * BrowserLauncher starts an intent, the test takes it from the shadow and delivers it with
 * controller.newIntent. Posted work runs only when a test calls idle or frames. Permission
 * requests are answered by capturing the request intent and feeding a result back.
 */
package com.yt.videodownloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatDelegate;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import com.yt.videodownloader.allvideodownloader.R;
import com.yt.videodownloader.settings.SettingsActivity;
import com.yt.videodownloader.ui.bottombar.Bottombar;
import com.yt.videodownloader.ui.findinpage.FindToolbar;
import com.yt.videodownloader.ui.multiwindow.MultiWindowView;
import com.yt.videodownloader.ui.searchinput.SearchInputActivity;

import app.config.FreshServices;
import app.browser.contextmenu.PageInteractionsTest;
import app.download.storage.DownloadManager2;
import app.download.task.LoopbackServer;
import app.events.EventBus;
import app.ids.ViewIds;
import app.newtab.TabViewProvider;
import app.tab.Tab;
import app.util.BrowserLauncher;
import app.web.sniffer.SnifferJsBridge;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The main screen as the user drives it: the home page, a URL loading in a tab, the overflow
 * menu, the window grid, find in page and the back key.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Application app;
    /**
     * Drives the activity's lifecycle; aChosenDarkThemeIsKeptAtTheNextStart replaces it and
     * activity with a second instance, so tearDown acts on whichever one is current.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // FileProvider keeps the roots it resolved for the process; each test has its own files dir.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // The field is read reflectively, so access checks are lifted first; get(null) works only
        // because the field is static, and clearing the map makes the next lookup resolve roots
        // against this test's directories.
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // Both run before buildActivity, so the activity is created with services and the download
        // manager already initialized.
        FreshServices.start(app);
        DownloadManager2.getInstance().init(app);
        // setup() takes the activity through create, start and resume and makes it visible; idle
        // then runs whatever startup posted to the main looper.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    @After
    public void tearDown() {
        // Tests that end with onBackPressed only mark the activity as finishing, so it is not yet
        // destroyed and still goes through this teardown.
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        // Runs after every test, including those that recreate the activity.
        TabViewProvider.releaseBitmaps();
    }

    /**
     * Runs every task already due on the main looper without moving the clock forward.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void frames(long ms) {
        // Moves the looper clock forward by ms and runs tasks as they come due, so delayed
        // animations complete; the tests use 2000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private Tab tab() {
        // The answer changes as tests open new tabs, switch windows or close tabs, so callers read
        // it again instead of keeping an old value.
        return activity.getTabManager().getCurrentTab();
    }

    /** What the search screen does with a URL: hands it to the main screen through BrowserLauncher. */
    private void open(String url) {
        // With false the URL loads into the current tab, which
        // homeShowsThenATypedUrlLoadsWithProgress checks with assertSame; the last test passes
        // true to get a new tab.
        BrowserLauncher.openWeb(activity, url, false);
        // getNextStartedActivity also removes the intent from the shadow's queue, so a later call
        // sees only activities started after this one.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.yt.videodownloader.intent.OPENWEB", intent.getAction());
        // Delivers the intent to the running activity instead of starting another instance.
        controller.newIntent(intent);
        idle();
    }

    /** Taps an item of the overflow menu opened from the toolbar's menu button. */
    private void chooseFromMenu(int itemId) {
        activity.toolbar.menuButton.performClick();
        idle();
        assertTrue(activity.popupMenu.isPopupShowing());
        MenuItem item = activity.popupMenu.menu.findItem(itemId);
        // The item is found by id and handed straight to the popup's selection callback, so the
        // menu's list never has to be laid out.
        activity.popupMenu.popup.onMenuItemSelected(item);
        idle();
    }

    @Test
    public void homeShowsThenATypedUrlLoadsWithProgress() {
        Tab tab = tab();
        assertNotNull(tab);
        assertTrue("the new tab shows the home page", tab.isDisplayed());
        // In home mode the compositor shows the tab switcher's view; after a URL loads, the tab's
        // provider view takes that place.
        assertSame(activity.tabSwitcher.getView(), activity.compositorViewHolder.tabView);
        assertTrue(activity.navbarManager.isHomeMode());

        // Tapping the URL bar opens the search screen.
        activity.toolbar.urlBar.performClick();
        // Consuming the search intent here leaves the queue empty for open(), which expects the
        // next started activity to be the OPENWEB intent.
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchInputActivity.class.getName(), search.getComponent().getClassName());

        open("https://example.com/");
        assertSame(tab, tab());
        assertFalse(tab.isDisplayed());
        assertEquals("https://example.com/", tab.getOriginalUrl());
        assertSame(tab.getProviderView(), activity.compositorViewHolder.tabView);
        assertTrue("loading shows the progress bar", activity.toolbar.progressBar.isStarted());

        // The page reports its progress as it loads, as the web view's client does.
        tab.notifyProgress(60);
        frames(2000);
        float progress = activity.toolbar.progressBar.getProgress();
        // The bar holds progress as a fraction: a report of 60 caps it at 0.6, and after 2000 ms
        // of animation it has moved above 0 without passing that cap.
        assertTrue("bar moved: " + progress, progress > 0f && progress <= 0.6f);
        tab.notifyProgress(100);
        frames(2000);
        // A report of 100 ends the load, which stops the bar and brings back the refresh button.
        assertFalse(activity.toolbar.progressBar.isStarted());
        assertEquals(View.VISIBLE, activity.toolbar.refreshButton.getVisibility());
    }

    @Test
    public void menuItemsActOnThePage() {
        open("https://example.com/a");
        Tab tab = tab();

        chooseFromMenu(R.id.copy_link_menu_id);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://example.com/a", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        chooseFromMenu(R.id.share_menu_id);
        // The chooser comes from the application's shadow and not the activity's, because the
        // share is started through the application context.
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("https://example.com/a"));

        chooseFromMenu(R.id.settings_menu_id);
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        String mobileAgent = tab.getUserAgentString();
        chooseFromMenu(R.id.request_desktop_site_menu_id);
        assertNotSame(mobileAgent, tab.getUserAgentString());
        // assertNotSame only checks that the object changed; this line also requires the text of
        // the user agent to differ.
        assertFalse(mobileAgent.equals(tab.getUserAgentString()));

        open("https://example.com/b");
        chooseFromMenu(R.id.backward_menu_id);
        // Back and forward act on the same tab object, whose history holds both pages.
        assertEquals("https://example.com/a", tab.getOriginalUrl());
        chooseFromMenu(R.id.forward_menu_id);
        assertEquals("https://example.com/b", tab.getOriginalUrl());
        chooseFromMenu(R.id.reload_menu_id);
        assertEquals("https://example.com/b", tab.getOriginalUrl());
    }

    @Test
    public void aChosenDarkThemeIsKeptAtTheNextStart() {
        // The theme value and both night-mode flags are stored, then a full destroy and a fresh
        // setup show that the new activity reads them back.
        activity.userPreferences.setTheme(2);
        activity.userPreferences.setNightMode(true);
        activity.webSettings.setNightMode(true);
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        assertTrue(activity.userPreferences.isNightMode());
        assertTrue(activity.webSettings.isNightMode());
        // the stored theme and the mode outlive this test: later tests start from the default again
        activity.userPreferences.setTheme(0);
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    @Test
    public void windowGridOpensSwitchesAndClosesTabs() {
        open("https://example.com/first");
        Tab first = tab();

        // The window count on the toolbar opens the grid; its add button opens a new tab.
        activity.toolbar.windowContainer.performClick();
        idle();
        MultiWindowView grid = activity.multiWindowManager.multiWindowView;
        // Either the manager reports the container as shown or the grid view itself is visible.
        assertTrue(activity.multiWindowManager.isContainerShown() || grid.getVisibility() == View.VISIBLE);
        grid.addButton.performClick();
        frames(2000);
        // The add button gives two tabs, and the new one becomes current and shows the home page.
        assertEquals(2, activity.getTabManager().getTabCount());
        assertNotSame(first, tab());
        assertTrue(tab().isDisplayed());

        // Tapping the first window switches back to it.
        activity.toolbar.windowContainer.performClick();
        idle();
        // Without a measure and layout pass the RecyclerView has bound no items, and
        // findViewHolderForAdapterPosition would return null.
        layOut(grid.recyclerView);
        clickItem(grid.recyclerView, 0, null);
        frames(2000);
        assertSame(first, tab());

        // The close button of the second window closes that tab.
        activity.toolbar.windowContainer.performClick();
        idle();
        layOut(grid.recyclerView);
        // Position 1 is the tab added by the grid, so closing it leaves only the first tab and
        // keeps it current.
        clickItem(grid.recyclerView, 1, R.id.close);
        frames(2000);
        assertEquals(1, activity.getTabManager().getTabCount());
        assertSame(first, tab());
    }

    private static void layOut(View view) {
        // An exact 1080 by 5000 size is tall enough for both windows to be bound in one pass.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 5000);
    }

    private static void clickItem(androidx.recyclerview.widget.RecyclerView list, int position, Integer childId) {
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        (childId == null ? item : item.findViewById(childId)).performClick();
    }

    @Test
    public void findInPageFindsAndStepsThroughMatches() {
        open("https://example.com/article");
        chooseFromMenu(R.id.find_in_page_menu_id);
        FindToolbar bar = activity.findInPage.findToolbar;
        assertNotNull(bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The toolbar is bound to the tab that was current when find in page was chosen.
        assertSame(tab(), bar.currentTab);

        bar.findQuery.setText("video");
        // The web view answers with the matches it found.
        bar.onFindResultReceived(0, 3, true);
        // The first argument is the active match's index counted from zero and the second is the
        // total, so 0 of 3 shows as 1/3 and, after next, 1 of 3 shows as 2/3.
        assertEquals("1/3", bar.findStatus.getText().toString());
        bar.nextButton.performClick();
        bar.onFindResultReceived(1, 3, true);
        assertEquals("2/3", bar.findStatus.getText().toString());

        bar.closeButton.performClick();
        assertEquals(View.GONE, bar.getVisibility());
    }

    /** The system's permission screen was asked for the permission and hands back the user's answer. */
    private void answerPermission(String permission, int result) {
        Intent ask = shadowOf(activity).getNextStartedActivity();
        // Robolectric records a permission request as a started activity with this action, naming
        // the permissions asked for.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, ask.getAction());
        assertArrayEquals(new String[] {permission}, ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
        if (result == PackageManager.PERMISSION_GRANTED) {
            // Only a grant changes the shadow's state, so later checks of the permission agree
            // with the answer; a denial leaves it ungranted.
            shadowOf(app).grantPermissions(permission);
        }
        // The result is fed back against the captured request intent and reaches the activity as
        // the result of its permission request.
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[] {permission})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {result}));
    }

    @Test
    @Config(shadows = PageInteractionsTest.ShadowNodeWebView.class)
    public void imageShareAsksForStorageThenSharesTheServedImage() throws Exception {
        LoopbackServer server = new LoopbackServer();
        try {
            // The served image body; the share is checked by comparing the shared file with these
            // bytes.
            byte[] image = LoopbackServer.bytes(9000, 5);
            server.bodies.put("/dog.jpg", image);
            // Marks external storage as mounted, since the shared copy is written under the
            // external cache dir.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            open(server.url("/page"));
            // Long-presses an image hit in the tab's web view and picks share image from the
            // context menu.
            PageInteractionsTest.longPressAndChoose(tab(), WebView.HitTestResult.IMAGE_TYPE,
                    server.url("/dog.jpg"), ViewIds.contextmenu_share_image);
            answerPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            // The image is downloaded from the loopback server and written before the chooser
            // starts, so the test polls for up to 20000 ms instead of idling once.
            LoopbackServer.waitFor("share sheet", 20000, () -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Uri stream = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
            // The stream URI's last segment names the copy in the share-image folder, which must
            // match the served image byte for byte.
            File shared = new File(activity.getExternalCacheDir(), "samplebrowser/shareimage/" + stream.getLastPathSegment());
            assertArrayEquals(image, Files.readAllBytes(shared.toPath()));
        } finally {
            server.stop();
        }
    }

    @Test
    public void locationRequestAsksForThePermissionAndThePageGetsTheAnswer() {
        open("http://127.0.0.1:1/map");
        WebChromeClient client = shadowOf((WebView) tab().getView()).getWebChromeClient();
        List<Boolean> answers = new ArrayList<>();
        GeolocationPermissions.Callback callback = (origin, allow, retain) -> answers.add(allow);
        // The first prompt asks the system; a denial is passed to the page's callback as false.
        client.onGeolocationPermissionsShowPrompt("http://127.0.0.1:1/", callback);
        answerPermission(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_DENIED);
        assertEquals(List.of(false), answers);

        // After a refusal the system offers a rationale; the page's next request still asks.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        client.onGeolocationPermissionsShowPrompt("http://127.0.0.1:1/", callback);
        answerPermission(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
        idle();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(List.of(false, true), answers);
    }

    @Test
    @Config(qualifiers = "land")
    public void pageVideosOpenTheQualityListWhoseDismissHidesTheNavigationBarInLandscape() {
        open("http://127.0.0.1:1/clip");
        // The tab's web view exposes the sniffer bridge under the name sumebrowser; it is called
        // the way page script would call it.
        SnifferJsBridge bridge = (SnifferJsBridge) shadowOf((WebView) tab().getView()).getJavascriptInterface("sumebrowser");
        // A list with one MP4 entry is reported for the page, which opens the quality list dialog.
        bridge.onVideoInfoReady("http://127.0.0.1:1/clip", "", "[{\"url\":\"http://127.0.0.1:1/clip.mp4\",\"type\":\"MP4\",\"title\":\"Clip\"}]");
        idle();
        MaterialDialog list = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(list.isShowing());
        list.dismiss();
        idle();
        View decor = activity.getWindow().getDecorView();
        // The test runs with the land qualifier; after the dialog is dismissed the decor view must
        // carry the hide-navigation flag.
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
    }

    @Test
    public void backGoesToThePreviousPageThenHomeThenExitsOnDoublePress() {
        open("https://example.com/one");
        open("https://example.com/two");
        // On a page the bottom bar shows its page row (back, forward, home, tabs).
        Bottombar bar = activity.bottomBar;
        assertEquals(View.VISIBLE, bar.urlBarLayout.getVisibility());
        assertEquals(View.GONE, bar.navBarGroup.getVisibility());
        // Two pages are in history, so back is enabled and forward is not.
        assertTrue(bar.backwardIcon.isEnabled());
        assertFalse(bar.forwardIcon.isEnabled());

        activity.onBackPressed();
        assertEquals("https://example.com/one", tab().getOriginalUrl());
        assertTrue(bar.forwardIcon.isEnabled());
        // A second back leaves the first page for the home page, and the bottom bar switches from
        // its page row to its navigation group.
        activity.onBackPressed();
        assertTrue(tab().isDisplayed());
        assertEquals(View.VISIBLE, bar.navBarGroup.getVisibility());
        assertEquals(View.GONE, bar.urlBarLayout.getVisibility());

        // On the home page, the first press only shows a toast; the activity keeps running until
        // the second press.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.quit_press_back_again), ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backOnTheOnlyTabLeftWithNoHistoryExitsOnDoublePress() {
        Tab first = tab();
        // A page opened in a new tab, then the tab it came from closed in the window grid.
        BrowserLauncher.openWeb(activity, "http://127.0.0.1:1/alone", true);
        controller.newIntent(shadowOf(activity).getNextStartedActivity());
        idle();
        Tab page = tab();
        assertNotSame(first, page);
        // Closing the original tab leaves a tab that opened straight onto a page and has no
        // earlier history.
        activity.getTabManager().closeTab(first);
        idle();
        assertSame(page, tab());
        assertFalse(page.isDisplayed());

        // With nothing to go back to, the first press already shows the quit toast without passing
        // through the home page.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.quit_press_back_again), ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
