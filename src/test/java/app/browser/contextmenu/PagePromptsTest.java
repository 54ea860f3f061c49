/*
 * Exercises prompts a page can raise by calling the tab's WebChromeClient and WebViewClient
 * callbacks the way a web engine would, then answering the dialog, chooser or service that
 * follows. setUp grants location and storage permissions, initialises AppComponents and
 * AppServices, and opens one tab whose WebView and shadow the tests share; tearDown turns night
 * mode off in the shared web settings. The image tests reuse
 * PageInteractionsTest.longPressAndChoose with the shadow registered in @Config and fetch real
 * bytes from a LoopbackServer. The file input and camera tests register a media store provider
 * first through standInMediaStore.
 */
package app.browser.contextmenu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.provider.MediaStore;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.tellalin.tools.downloader.DownloadService;
import com.yt.browser.core.impl.tabmodel.TabModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboWebSettings;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import com.yt.videodownloader.allvideodownloader.R;

import app.data.AppServices;
import app.download.media.DownloadInitializer;
import app.download.storage.DownloadManager2;
import app.downloader.AppConfig;
import app.download.task.LoopbackServer;
import app.ids.AppComponents;
import app.ids.ViewIds;
import app.settings.BrowserPrefs;
import app.ssl.SslHelper;
import app.webkit.impl.ChromeClientAdapter;
import app.tab.Tab;
import app.ui.tab.ActivityViewImpl;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * J12's other page prompts through a tab: location, file input, full screen, the error page, night
 * mode, the certificate view and the image long-press menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, sdk = 35, shadows = PageInteractionsTest.ShadowNodeWebView.class)
public class PagePromptsTest {

    /**
     * Built fresh by setUp for every test: one tab on a port 1 page, its WebView, and the shadow
     * through which the tests play the engine's callbacks.
     */
    private Activity activity;
    private ActivityViewImpl window;
    private Tab tab;
    private WebView webView;
    private ShadowWebView shadow;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The location and storage permissions the prompts and downloads use are granted before
        // the tab exists.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppComponents.init(activity.getApplicationContext(), 0);
        AppServices.init(activity.getApplicationContext());
        window = new ActivityViewImpl(activity, 0);
        tab = window.createTab("http://127.0.0.1:1/page", TabModel.TabLaunchType.FROM_MENU_OR_OVERVIEW, null, false);
        webView = (WebView) tab.getView();
        shadow = Shadow.extract(webView);
    }

    @After
    public void tearDown() {
        ((BrowserPrefs) AppComponents.getInstance().getWebSettings()).setNightMode(false);
    }

    @Test
    public void locationRequestAsksAndTheRememberedAllowAnswersTheNextOne() {
        List<String> answers = new ArrayList<>();
        // Records the origin and the allow flag of each answer; retain is not recorded.
        GeolocationPermissions.Callback callback = (origin, allow, retain) -> answers.add(origin + " " + allow);
        // The page's WebView asks the app only while location is on in its settings.
        assertTrue(((RoboWebSettings) webView.getSettings()).getGeolocationEnabled());
        shadow.getWebChromeClient().onGeolocationPermissionsShowPrompt("http://127.0.0.1:1/", callback);
        ShadowLooper.idleMainLooper();
        MaterialDialog prompt = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The prompt's text names the origin asking.
        assertTrue(prompt.getContentView().getText().toString().contains("http://127.0.0.1:1/"));
        // The callback is not answered until the user chooses.
        assertTrue(answers.isEmpty());
        prompt.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(List.of("http://127.0.0.1:1/ true"), answers);

        // "Remember my choice" starts checked: the next request from the origin is answered at once.
        shadow.getWebChromeClient().onGeolocationPermissionsShowPrompt("http://127.0.0.1:1/", callback);
        ShadowLooper.idleMainLooper();
        // Two equal answers with the same latest dialog show that the second request was answered
        // from the stored choice without a prompt.
        assertEquals(List.of("http://127.0.0.1:1/ true", "http://127.0.0.1:1/ true"), answers);
        assertSame(prompt, ShadowDialog.getLatestDialog());
    }

    @Test
    public void fileInputOpensTheChooserAndTheChosenFileGoesBackToThePage() {
        List<Uri[]> chosen = new ArrayList<>();
        // A plain request to open one file of any type, with no capture.
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[] {"*/*"}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return null; }
        };
        ValueCallback<Uri[]> callback = chosen::add;
        // The media store provider is registered before the chooser is opened.
        standInMediaStore();
        // Returning true tells the WebView that the client keeps the callback until a result
        // arrives.
        assertTrue(shadow.getWebChromeClient().onShowFileChooser(webView, callback, params));
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(chosen.isEmpty());

        Uri file = Uri.parse("content://files/report.pdf");
        // The result is delivered through the tab as the activity would forward it; the callback
        // then receives one array holding only the chosen uri.
        tab.onActivityResult(11, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(1, chosen.size());
        assertArrayEquals(new Uri[] {file}, chosen.get(0));
    }

    @Test
    public void cameraInputWithNoCameraAppFallsBackToTheChooserAndItsCancelAnswersThePage() throws Exception {
        List<Uri> answers = new ArrayList<>();
        // No app takes the camera intent, so the chooser the handler falls back to is what starts.
        shadowOf(activity.getApplication()).checkActivities(true);
        // Only the chooser action gets a resolving activity, so it can start while the camera
        // intent cannot.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER), new ResolveInfo());
        standInMediaStore();
        try {
            ((ChromeClientAdapter) shadow.getWebChromeClient()).openFileChooser(answers::add, "image/*;capture=camera");
            // The single-uri openFileChooser path, given a camera capture accept type, falls back
            // to a chooser started for result.
            assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
            assertTrue(answers.isEmpty());

            tab.onActivityResult(11, Activity.RESULT_CANCELED, null);
            assertEquals(1, answers.size());
            // A cancel answers the page with null instead of leaving the callback waiting.
            assertNull(answers.get(0));
        } finally {
            // Turned off in finally so a failing assertion does not leave activity checking on for
            // the application.
            shadowOf(activity.getApplication()).checkActivities(false);
            // The cancel resolved the camera file through FileProvider, which keeps this test's roots.
            java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            // The field is private, hence setAccessible, and static, hence get(null).
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
        }
    }

    /**
     * The camera intent needs a media store row; a device's media store takes the path, the fake
     * one refuses it, so a plain one stands in.
     */
    private static void standInMediaStore() {
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
            @Override public String getType(Uri u) { return null; }
            @Override public Uri insert(Uri u, ContentValues v) { return Uri.withAppendedPath(u, "1"); }
            @Override public int delete(Uri u, String s, String[] a) { return 0; }
            @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
    }

    @Test
    public void videoFullScreenShowsOverTheWindowAndLeaves() {
        // Any view can play the video surface the engine would hand over.
        View video = new FrameLayout(activity);
        List<String> hidden = new ArrayList<>();
        shadow.getWebChromeClient().onShowCustomView(video, () -> hidden.add("hidden"));
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The video is not added to the decor directly but to a container that is.
        assertSame(decor, video.getParent().getParent());

        shadow.getWebChromeClient().onHideCustomView();
        // Leaving full screen detaches the video from that container and calls the engine's
        // callback once.
        assertNull(video.getParent());
        assertEquals(List.of("hidden"), hidden);
    }

    @Test
    public void failedLoadShowsTheErrorPageForTheFailingUrl() {
        // The url the tab last loaded is passed as the failing url.
        String failing = shadow.getLastLoadedUrl();
        shadow.getWebViewClient().onReceivedError(webView, -2, "net::ERR_CONNECTION_REFUSED", failing);
        ShadowWebView.LoadDataWithBaseURL page = shadow.getLastLoadDataWithBaseURL();
        assertNotNull(page);
        // The error page is loaded as data with the failing url as its base url.
        assertEquals(failing, page.baseUrl);
        // It holds a button that reloads the window, and no %msg placeholder is left in it.
        assertTrue(page.data.contains("<button onclick=\"window.location.reload()\">"));
        assertFalse(page.data.contains("%msg"));
    }

    @Test
    public void nightModeDarkensTheOpenPage() {
        ((BrowserPrefs) AppComponents.getInstance().getWebSettings()).setNightMode(true);
        // Turning night mode on reaches the already open page: a script is evaluated in it and the
        // WebView background turns black.
        assertTrue(shadow.getLastEvaluatedJavascript().contains("zte_night_mode_style"));
        assertEquals(Color.BLACK, shadow.getBackgroundColor());

        ((BrowserPrefs) AppComponents.getInstance().getWebSettings()).setNightMode(false);
        // Turning it off evaluates a script that removes a node, and the background goes back to
        // white.
        assertTrue(shadow.getLastEvaluatedJavascript().contains("removeChild"));
        assertEquals(Color.WHITE, shadow.getBackgroundColor());
    }

    @Test
    public void certificateWarningOpensTheCertificateFacts() {
        // The subject holds both a common name and an organisation so the details view can be
        // checked for each; validity runs from the epoch for 365 days of 86400000 ms.
        SslCertificate certificate = new SslCertificate("CN=127.0.0.1, O=Loopback Org", "CN=Test CA",
                new Date(0), new Date(86400000L * 365));
        shadow.getWebViewClient().onReceivedSslError(webView, new SslErrorHandler() { },
                new SslError(SslError.SSL_UNTRUSTED, certificate, "https://127.0.0.1:1/page"));
        ShadowLooper.idleMainLooper();
        MaterialDialog warning = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The warning's details button opens a second dialog with the certificate facts.
        warning.getCustomView().findViewById(ViewIds.btn_certificate_details).performClick();
        ShadowLooper.idleMainLooper();
        MaterialDialog details = (MaterialDialog) ShadowDialog.getLatestDialog();
        View facts = details.getCustomView();
        // allText gathers the text of every TextView, so the checks do not depend on how the
        // details view is laid out.
        String text = allText(facts);
        assertTrue(text, text.contains("127.0.0.1") && text.contains("Loopback Org") && text.contains("Test CA"));
        // 365 days after the epoch is 1971-01-01 in UTC; in a time zone west of UTC the same
        // instant is still 1970-12-31, so either date passes.
        assertTrue(text, text.contains("1971-01-01") || text.contains("1970-12-31"));
    }

    @Test
    public void certificateWarningRemembersTheTickedChoiceForTheHost() {
        SslCertificate certificate = new SslCertificate("CN=127.0.0.1", "CN=Test CA",
                new Date(0), new Date(86400000L * 365));
        SslError error = new SslError(SslError.SSL_UNTRUSTED, certificate, "https://127.0.0.1:3/page");
        List<String> answers = new ArrayList<>();
        // Records each proceed; the warning's positive button and the stored choice both reach it.
        SslErrorHandler handler = new SslErrorHandler() {
            @Override public void proceed() { answers.add("proceed"); }
        };
        shadow.getWebViewClient().onReceivedSslError(webView, handler, error);
        ShadowLooper.idleMainLooper();
        MaterialDialog warning = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) warning.getCustomView().findViewById(R.id.checkbox)).setChecked(true);
        // With the box ticked, the positive answer is both given and stored for the host.
        warning.getActionButton(DialogAction.POSITIVE).performClick();

        // The next tab's client asks the stored decision, which answers at once.
        assertFalse(SslHelper.handleSslError(activity, handler, error, null, false));
        assertEquals(List.of("proceed", "proceed"), answers);
        assertSame(warning, ShadowDialog.getLatestDialog());
    }

    @Test
    public void certificateWarningCancelledAsksAgainAtTheHostsNextError() {
        SslCertificate certificate = new SslCertificate("CN=127.0.0.1", "CN=Test CA",
                new Date(0), new Date(86400000L * 365));
        SslError error = new SslError(SslError.SSL_UNTRUSTED, certificate, "https://127.0.0.1:4/page");
        List<String> answers = new ArrayList<>();
        SslErrorHandler handler = new SslErrorHandler() {
            @Override public void proceed() { answers.add("proceed"); }
            @Override public void cancel() { answers.add("cancel"); }
        };
        shadow.getWebViewClient().onReceivedSslError(webView, handler, error);
        ShadowLooper.idleMainLooper();
        MaterialDialog warning = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Unlike the location prompt, the remember box starts unticked here.
        assertFalse(((CheckBox) warning.getCustomView().findViewById(R.id.checkbox)).isChecked());
        // Cancelling with the box unticked stores nothing for the host.
        warning.getActionButton(DialogAction.NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();

        // The page's next request to the host meets the same error: the user is asked again.
        shadow.getWebViewClient().onReceivedSslError(webView, handler, error);
        ShadowLooper.idleMainLooper();
        // The first answer was a cancel, and no proceed has been given since.
        assertFalse(answers.contains("proceed"));
        MaterialDialog again = (MaterialDialog) ShadowDialog.getLatestDialog();
        // A new warning is showing for the repeated error.
        assertTrue(again != warning && again.isShowing());
    }

    @Test
    public void imageLongPressSaveWritesTheServedBytesIntoTheDownloadFolder() throws Exception {
        AppConfig.instance = new AppConfig();
        DownloadInitializer.init(activity.getApplication());
        // Cleared so getNextStartedService below returns the service this save starts.
        shadowOf(activity.getApplication()).clearStartedServices();
        LoopbackServer server = new LoopbackServer();
        ServiceController<DownloadService> service = null;
        try {
            byte[] image = LoopbackServer.bytes(20000, 3);
            server.bodies.put("/cat.jpg", image);
            server.types.put("/cat.jpg", "image/jpeg");
            // Reuses the long-press helper with an image hit and picks the save item.
            PageInteractionsTest.longPressAndChoose(tab, WebView.HitTestResult.IMAGE_TYPE,
                    server.url("/cat.jpg"), ViewIds.contextmenu_save_image);
            MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
            // The confirm dialog's download action queues the image.
            confirm.getCustomView().findViewById(ViewIds.download_action).performClick();
            // The request goes out with the tab's user agent, not the page's address.
            String userAgent = tab.getUserAgentString();
            assertFalse(userAgent == null || userAgent.isEmpty() || userAgent.equals(tab.getRealUrl()));
            // The queued download carries that user agent.
            assertEquals(userAgent, AppConfig.getInstance().getAllDownloads().get(0).getUserAgent());

            Intent start = shadowOf(activity.getApplication()).getNextStartedService();
            // Robolectric records started services without running them, so the service is built
            // from the recorded intent and its start command is run by hand.
            service = Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
            File saved = new File(DownloadManager2.getInstance().getDownloadPath(), "cat.jpg");
            // The download completes asynchronously; the test polls until the queued entry's
            // status is 200.
            LoopbackServer.waitFor("download done", 20000,
                    () -> AppConfig.getInstance().getAllDownloads().get(0).getStatus() == 200);
            // The saved file is named after the url's last path segment and must hold the served
            // bytes.
            assertArrayEquals(image, Files.readAllBytes(saved.toPath()));
        } finally {
            if (service != null) {
                // The service is destroyed only if it was built.
                service.destroy();
            }
            // The loopback server is stopped whatever the outcome.
            server.stop();
        }
    }

    @Test
    public void imageLongPressShareFetchesTheImageAndOffersItToOtherApps() throws Exception {
        LoopbackServer server = new LoopbackServer();
        try {
            byte[] image = LoopbackServer.bytes(9000, 5);
            server.bodies.put("/dog.jpg", image);
            // External storage is reported as mounted so the image can be written under the
            // external cache dir.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            PageInteractionsTest.longPressAndChoose(tab, WebView.HitTestResult.IMAGE_TYPE,
                    server.url("/dog.jpg"), ViewIds.contextmenu_share_image);
            // The image is fetched before the share sheet starts, so the test polls for the
            // started activity instead of reading it at once.
            LoopbackServer.waitFor("share sheet", 20000,
                    () -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            // The chooser wraps an ACTION_SEND intent whose stream is a content uri.
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("content", stream.getScheme());
            // That uri's last segment names the cached copy under samplebrowser/shareimage, which
            // must hold the served bytes.
            File shared = new File(activity.getExternalCacheDir(), "samplebrowser/shareimage/" + stream.getLastPathSegment());
            assertArrayEquals(image, Files.readAllBytes(shared.toPath()));
        } finally {
            server.stop();
        }
    }

    /**
     * Walks the view tree depth first and joins the text of each TextView, each followed by a
     * newline; views that are neither a TextView nor a ViewGroup add nothing.
     */
    private static String allText(View view) {
        if (view instanceof TextView) {
            // A TextView ends the walk, so a subclass such as a button adds its own text without
            // its children being visited.
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(allText(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
