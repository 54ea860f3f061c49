/*
 * Exercises each row of the settings screen through its real views. A row is clicked, the dialog
 * it opens is read from ShadowDialog, and an item or button in that dialog is clicked. The test
 * then checks both the row's text and the store the rest of the app reads. setUp starts the app's
 * services and the downloader before any activity opens, and resets AppCompatDelegate's static
 * night mode. Downloads go through a LoopbackServer made on first use and stopped in tearDown, and
 * through a DownloadService built by hand from the intent the download starts.
 */
package com.yt.videodownloader.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.tellalin.tools.downloader.DownloadService;
import com.tellalin.tools.downloader.db.DownloadDatabaseHelper;
import com.tellalin.tools.downloader.db.DownloadInfo;
import com.yt.dataprovider.database.SearchEngine;
import com.yt.videodownloader.MainActivity;
import com.yt.videodownloader.SplashActivity;
import com.yt.videodownloader.YtApplication;
import com.yt.videodownloader.allvideodownloader.R;
import com.yt.videodownloader.settings.about.AboutActivity;
import com.yt.videodownloader.settings.font.FontSettingActivity;

import app.config.FreshServices;
import app.browser.database.DatabaseProvider;
import app.data.AppServices;
import app.download.media.DownloadInitializer;
import app.download.storage.DownloadManager2;
import app.download.task.LoopbackServer;
import app.downloader.AppConfig;
import app.ids.AppComponents;
import app.resources.DownloadHelper;
import app.settings.BrowserPrefs;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Each section of SettingsActivity: shown value, the user's change, and where the app reads it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingsActivityTest {

    private Application app;
    private LoopbackServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        FreshServices.start(app);
        DownloadInitializer.init(app);
        // The default night mode is static in AppCompatDelegate, so a theme test that sets it
        // would otherwise carry into the next test.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    @After
    public void tearDown() {
        // Only tests that called download have a server, because download creates it on first use.
        if (server != null) {
            server.stop();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SettingsActivity open() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private static MaterialDialog tap(View row) {
        row.performClick();
        idle();
        // Whatever dialog was shown last is returned, so a row that opens no MaterialDialog makes
        // this cast fail.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** Taps the item at index in a list dialog. */
    private static void choose(MaterialDialog dialog, int index) {
        // A dialog's list is not laid out here, so it has no view holders until it is measured and
        // placed below.
        android.support.v7.widget.RecyclerView list = dialog.getRecyclerView();
        // A height of 5,000 px leaves room for every item in the lists used here;
        // findViewHolderForAdapterPosition returns null for an index that was not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        list.findViewHolderForAdapterPosition(index).itemView.performClick();
        idle();
    }

    /** Types a folder into the download folder dialog and confirms it. */
    private static void enterFolder(SettingsActivity activity, String path) {
        MaterialDialog dialog = tap(activity.downloadPathLayout);
        // The input field starts with the current folder, and this text replaces it.
        dialog.getInputEditText().setText(path);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    /** Downloads a file from a loopback server as a page's download does, and waits for it to finish. */
    private DownloadInfo download(SettingsActivity activity, String name, byte[] body) throws Exception {
        if (server == null) {
            // One server serves every download in a test; each call only adds a new body under its
            // own path.
            server = new LoopbackServer();
        }
        server.bodies.put("/" + name, body);
        String url = server.url("/" + name);
        // The content length passed is the body's real size, as a page's download would report it.
        DownloadHelper.downloadFromUrl(activity, name, url, "agent", null, "application/octet-stream", body.length, null, null, null);
        // The helper starts DownloadService only through an intent, which Robolectric records; the
        // test builds the service from that intent and delivers it as start id 1.
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // the record as the database holds it, read through a fresh session each time
        LoopbackServer.waitFor(name, 20000, () -> new DownloadDatabaseHelper(app).load(url).getStatus() == 200);
        service.destroy();
        // The record is read again after the service is destroyed, so it reflects what was finally
        // written.
        return new DownloadDatabaseHelper(app).load(url);
    }

    private boolean notificationPosted(DownloadInfo download) {
        // The download's notification is posted under its database id, so null here means none was
        // shown.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(download.getId().intValue()) != null;
    }

    @Test
    public void themeChoiceIsStoredAndTheAppsNightModeFollows() {
        // Theme codes as the rows show them: 0 is System default, 1 is Light and 2 is Dark.
        AppServices.getInstance().getFileStore().setTheme(1);
        SettingsActivity activity = open();
        assertEquals("Light", activity.themeValue.getText().toString());

        choose(tap(activity.themeLayout), 2);
        assertEquals("Dark", activity.themeValue.getText().toString());
        assertEquals(2, AppServices.getInstance().getFileStore().getTheme());
        // Choosing Dark writes both the theme code and the night flag that other screens read.
        assertTrue(AppServices.getInstance().getFileStore().isNightMode());

        // the app restarts from its launcher, and the application applies the stored theme
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // A new application object reads the stored theme, as after a real restart, and code 2
        // maps to MODE_NIGHT_YES.
        new YtApplication().applyDefaultNightMode();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void systemThemeFollowsTheSystemsNightMode() {
        AppServices.getInstance().getFileStore().setTheme(2);
        AppServices.getInstance().getFileStore().setNightMode(true);
        SettingsActivity activity = open();
        // With theme 0 the night flag follows the current configuration, which is not night here,
        // so the stored flag and the web settings' flag both turn off even though the flag was
        // true before.
        choose(tap(activity.themeLayout), 0);
        assertEquals("System default", activity.themeValue.getText().toString());
        assertEquals(0, AppServices.getInstance().getFileStore().getTheme());
        assertFalse(AppServices.getInstance().getFileStore().isNightMode());
        assertFalse(AppComponents.getInstance().getWebSettings().isNightMode());
    }

    @Test
    public void fontSizeRowShowsTheZoomAndOpensTheFontScreen() {
        ((BrowserPrefs) AppComponents.getInstance().getWebSettings()).setFontSizeZoom(120);
        SettingsActivity activity = open();
        assertEquals("120%", activity.fontSizeValue.getText().toString());
        activity.fontSizeLayout.performClick();
        assertEquals(FontSettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void languageChoiceRestartsTheAppInThatLanguage() {
        // every language offered besides English ships its own strings
        String[] codes = app.getResources().getStringArray(R.array.support_language_code);
        for (int i = 1; i < codes.length; i++) {
            Configuration config = new Configuration(app.getResources().getConfiguration());
            config.setLocale(Locale.forLanguageTag(codes[i]));
            assertNotEquals(codes[i], "Settings", app.createConfigurationContext(config).getString(R.string.settings));
        }
        SettingsActivity activity = open();
        // Index 1 of the language list is stored as es.
        choose(tap(activity.languageLayout), 1);
        assertEquals("es", AppServices.getInstance().getFileStore().getAppLanguage());
        // the app restarts to take it up
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // After the restart, a new settings screen and a new MainActivity both come up in Spanish,
        // so the stored language is applied when screens are built.
        assertEquals("Ajustes", open().toolbarTitle.getText().toString());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Inicio", ((TextView) main.findViewById(R.id.navbar_home)).getText().toString());
        assertEquals("Descargas", ((TextView) main.findViewById(R.id.navbar_download)).getText().toString());
        assertEquals("Pestaña nueva", main.toolbar.urlBar.getText().toString());
    }

    @Test
    public void togglesStoreNotificationsAdBlockAndRestoreTabs() {
        SettingsActivity activity = open();
        assertTrue(activity.notificationToggle.isChecked());
        assertTrue(activity.adBlockToggle.isChecked());
        assertTrue(activity.restoreTabsToggle.isChecked());

        // Clicking each row, not the switch itself, flips its toggle and writes the new value.
        activity.notificationLayout.performClick();
        activity.adBlockLayout.performClick();
        activity.restoreTabsLayout.performClick();

        assertFalse(DownloadManager2.getInstance().isNotificationEnabled());
        assertFalse(AppComponents.getInstance().getWebSettings().isAdBlockEnabled());
        assertFalse(AppComponents.getInstance().getWebSettings().isRestoreTabOnStart());
        // A new screen reads all three values back from their stores.
        SettingsActivity again = open();
        assertFalse(again.notificationToggle.isChecked());
        assertFalse(again.adBlockToggle.isChecked());
        assertFalse(again.restoreTabsToggle.isChecked());
    }

    @Test
    public void searchEngineChoiceBecomesTheCurrentEngine() {
        // Order fields 0 and 1 put Bing at index 1 in the dialog.
        SearchEngine google = new SearchEngine(null, "Google", "google.com", "", "https://www.google.com/search?q=%s", "utf-8", "", 0, "", "", true);
        SearchEngine bing = new SearchEngine(null, "Bing", "bing.com", "", "https://www.bing.com/search?q=%s", "utf-8", "", 1, "", "", false);
        AppServices.getInstance().getRepository().saveEngines(Arrays.asList(google, bing));
        AppServices.getInstance().getRepository().setCurrentEngine("Google");
        SettingsActivity activity = open();
        assertEquals("Google", activity.searchEngineValue.getText().toString());

        MaterialDialog dialog = tap(activity.searchEngineLayout);
        choose(dialog, 1);
        // The choice is checked only after the positive button, which applies it to both the row
        // and the repository.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertEquals("Bing", activity.searchEngineValue.getText().toString());
        assertEquals("Bing", AppServices.getInstance().getRepository().getCurrentEngine().getSearch_engine_name());
    }

    @Test
    public void userAgentChoiceIsWhatPagesGet() {
        SettingsActivity activity = open();
        assertEquals("Default", activity.userAgentValue.getText().toString());
        choose(tap(activity.userAgentLayout), 1);
        assertEquals("Desktop", activity.userAgentValue.getText().toString());
        BrowserPrefs prefs = (BrowserPrefs) AppComponents.getInstance().getWebSettings();
        assertEquals(1, prefs.getUserAgentIndex());
        // Index 1 is the desktop agent, whose string carries a Windows NT platform token.
        assertTrue(prefs.getUserAgent(prefs.getUserAgentIndex()).contains("Windows NT"));
    }

    @Test
    public void downloadCountThreadsAndFolder() {
        SettingsActivity activity = open();
        assertEquals("3", activity.downloadCountValue.getText().toString());
        assertEquals("5", activity.threadCountValue.getText().toString());
        assertEquals(DownloadManager2.getInstance().getDownloadPath(), activity.downloadPathValue.getText().toString());

        // Both lists count from 1, so index 4 gives 5 tasks and index 7 gives 8 threads.
        choose(tap(activity.downloadCountLayout), 4);
        choose(tap(activity.threadCountLayout), 7);
        assertEquals("5", activity.downloadCountValue.getText().toString());
        assertEquals("8", activity.threadCountValue.getText().toString());
        // The choice has to reach both DownloadManager2 and AppConfig.
        assertEquals(5, DownloadManager2.getInstance().getMaxTaskNum());
        assertEquals(8, DownloadManager2.getInstance().getMaxThreadNum());
        assertEquals(5, AppConfig.getInstance().getMaxTasks());
        assertEquals(8, AppConfig.getInstance().getMaxThreadsPerTask());
    }

    @Test
    public void notificationSwitchDecidesWhetherADownloadPostsANotification() throws Exception {
        SettingsActivity activity = open();
        // The switch itself is clicked here: off for the first download, then back on for the
        // second.
        activity.notificationToggle.performClick();
        // Each download gets its own name and URL, so the two records and their notification ids
        // stay apart.
        assertFalse(notificationPosted(download(activity, "quiet.bin", LoopbackServer.bytes(40_000, 1))));
        activity.notificationToggle.performClick();
        assertTrue(notificationPosted(download(activity, "shown.bin", LoopbackServer.bytes(40_000, 2))));
    }

    @Test
    public void downloadFolderRefusesAnUnwritableFolderThenTakesANewOneWhereDownloadsLand() throws Exception {
        String before = DownloadManager2.getInstance().getDownloadPath();
        File plainFile = new File(app.getFilesDir(), "plain.txt");
        // Because this is a regular file, no folder beneath it can ever be created.
        Files.write(plainFile.toPath(), new byte[1]);
        SettingsActivity activity = open();
        assertEquals(before, tap(activity.downloadPathLayout).getInputEditText().getText().toString());

        enterFolder(activity, plainFile.getPath() + "/videos");
        // The app shows its own toast layout, so the message is read from its tv_toast view.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast);
        assertEquals("This folder can't be made or written to", toast.getText().toString());
        // A refused folder leaves both the stored path and the row unchanged.
        assertEquals(before, DownloadManager2.getInstance().getDownloadPath());
        assertEquals(before, activity.downloadPathValue.getText().toString());

        File folder = new File(app.getFilesDir(), "My videos");
        enterFolder(activity, folder.getPath());
        // The accepted path is stored with a trailing slash added.
        assertEquals(folder.getPath() + "/", activity.downloadPathValue.getText().toString());
        assertEquals(folder.getPath() + "/", open().downloadPathValue.getText().toString());
        byte[] body = LoopbackServer.bytes(50_000, 3);
        // The download record's save path is the new folder, and the file there holds exactly the
        // served bytes.
        assertEquals(folder.getPath() + "/", download(activity, "clip.mp4", body).getSavePath());
        assertArrayEquals(body, Files.readAllBytes(new File(folder, "clip.mp4").toPath()));
    }

    @Test
    public void aboutRowOpensTheAboutPage() {
        SettingsActivity activity = open();
        activity.aboutLayout.performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rateRowOpensTheStorePageOnTheWebWithNoStoreApp() {
        // only installed activities start: no store app here, and the app itself is a browser
        shadowOf(app).checkActivities(true);
        SettingsActivity activity = open();
        activity.evaluateLayout.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), intent.getDataString());
    }

    @Test
    public void clearRecordsAsksThenClearsTheDefaultChoices() {
        DatabaseProvider.getInstance().addVisit("Page", "https://example.com/");
        AppServices.getInstance().getDatabaseService().insertSearchKeyword("cats");
        // The cookie is set to show that the default choices leave cookies alone.
        CookieManager.getInstance().setCookie("https://example.com/", "a=1");
        SettingsActivity activity = open();

        MaterialDialog dialog = tap(activity.clearRecordsLayout);
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // The dialog opens with items 0, 1 and 2 checked.
        assertEquals(Arrays.asList(0, 1, 2), Arrays.asList(dialog.getSelectedIndices()));
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();

        // After the defaults are confirmed, the page's visit history and all search keywords are
        // gone.
        assertEquals(0, DatabaseProvider.getInstance().searchHistory("https://example.com/", "Page", 86_400_000L).size());
        assertTrue(AppServices.getInstance().getDatabaseService().getAllSearchHistory().isEmpty());
        // Cookies have their own item, left unchecked.
        assertEquals("a=1", CookieManager.getInstance().getCookie("https://example.com/"));
    }

    @Test
    public void clearDataTouchesOnlyTheChosenRecords() {
        DatabaseProvider.getInstance().addVisit("Page", "https://example.com/");
        AppServices.getInstance().getDatabaseService().insertSearchKeyword("cats");
        CookieManager.getInstance().setCookie("https://example.com/", "a=1");
        SettingsActivity activity = open();

        MaterialDialog dialog = tap(activity.clearRecordsLayout);
        // With only item 1 checked, search keywords are cleared while the visit and the cookie
        // stay.
        dialog.setSelectedIndices(new Integer[]{1});
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertEquals(1, DatabaseProvider.getInstance().searchHistory("https://example.com/", "Page", 86_400_000L).size());
        assertTrue(AppServices.getInstance().getDatabaseService().getAllSearchHistory().isEmpty());
        assertEquals("a=1", CookieManager.getInstance().getCookie("https://example.com/"));

        dialog = tap(activity.clearRecordsLayout);
        // Item 5 alone clears cookies and nothing else, so the visit still counts one.
        dialog.setSelectedIndices(new Integer[]{5});
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertNull(CookieManager.getInstance().getCookie("https://example.com/"));
        assertEquals(1, DatabaseProvider.getInstance().searchHistory("https://example.com/", "Page", 86_400_000L).size());
    }
}
