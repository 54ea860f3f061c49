/*
 * Drives a tab's WebView under Robolectric by calling the callbacks a web engine would call: the
 * long-click listener, the WebViewClient's auth and certificate handlers, the download listener
 * and the script bridge. Each test then works the dialog or side effect that follows. setUp builds
 * an activity, initialises AppComponents and AppServices on its application context, and creates
 * the ActivityViewImpl through which each test opens its own tab. The nested shadow is also
 * registered by PagePromptsTest, whose image tests call longPressAndChoose from here. Only the 401
 * test talks to a real socket, a JDK HttpServer on a free port.
 */
package app.browser.contextmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Message;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.widget.TextView;
import android.webkit.WebView;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.sun.net.httpserver.HttpServer;
import com.yt.browser.core.impl.tabmodel.TabModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import app.browser.database.DatabaseProvider;
import app.data.AppServices;
import app.download.media.DownloadInitializer;
import app.downloader.AppConfig;
import app.ids.AppComponents;
import app.ids.ViewIds;
import app.tab.Tab;
import app.web.sniffer.SnifferJsBridge;
import app.ui.tab.ActivityViewImpl;

import com.tellalin.tools.downloader.db.DownloadInfo;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;

/**
 * J12 through the tab and its page: a long press on a link offers a menu whose items open a tab and
 * copy; a page answering 401 asks for credentials in the auth dialog and the retry carries them; a
 * certificate error asks before going on, unless a choice is stored for the host; a download the page
 * meets goes on with its served name and the site's cookie.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, sdk = 35, shadows = PageInteractionsTest.ShadowNodeWebView.class)
public class PageInteractionsTest {

    /** Answers requestFocusNodeHref as an engine does: the touched link's url and text. */
    @Implements(WebView.class)
    public static class ShadowNodeWebView extends ShadowWebView {
        /**
         * Robolectric runs this in place of WebView.requestFocusNodeHref. It fills the message's
         * data bundle and sends it, so the handler that owns the message runs once the main looper
         * is idled.
         */
        @Implementation
        protected void requestFocusNodeHref(Message msg) {
            // The url comes from whatever hit test result was set on the shadow, so a test picks
            // the element by setting that result first; the title is always the same.
            msg.getData().putString("url", getHitTestResult().getExtra());
            msg.getData().putString("title", "Linked page");
            msg.sendToTarget();
        }
    }

    /**
     * Rebuilt by setUp before every test: a fresh activity and the window that owns the tabs.
     */
    private Activity activity;
    private ActivityViewImpl window;

    @Before
    public void setUp() {
        // setup() carries the activity through create, start and resume, so dialogs shown from it
        // have a live window.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppComponents.init(activity.getApplicationContext(), 0);
        AppServices.init(activity.getApplicationContext());
        window = new ActivityViewImpl(activity, 0);
    }

    /** Long-presses the link in the tab's page and taps the menu item with the given id. */
    private void longPressLinkAndChoose(Tab tab, String link, int itemId) {
        longPressAndChoose(tab, WebView.HitTestResult.SRC_ANCHOR_TYPE, link, itemId);
    }

    /** Long-presses an element of the given hit type (a link, an image) and taps a menu item. */
    public static void longPressAndChoose(Tab tab, int hitType, String extra, int itemId) {
        WebView webView = (WebView) tab.getView();
        ShadowNodeWebView shadow = Shadow.extract(webView);
        // The hit test result is set before the long click, so both the listener and the href
        // request see this element.
        shadow.setHitTestResult(ShadowWebView.createHitTestResult(hitType, extra));
        // WebView hands a long press to its engine, which calls the view's listener; play that part.
        shadow.getOnLongClickListener().onLongClick(webView);
        // Idling the main looper runs whatever the listener posted, so the menu dialog exists
        // before getLatestDialog is read.
        ShadowLooper.idleMainLooper();
        MaterialDialog menu = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertNotNull(menu);
        View list = menu.getRecyclerView();
        // The menu items live in a RecyclerView, which creates item views only during layout;
        // without this measure and layout, findViewById would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1000, 2000);
        View item = list.findViewById(itemId);
        assertNotNull(item);
        // Another idle follows the click so the chosen action has run before the caller asserts.
        item.performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void longPressOnLinkOpensItInNewTabAndCopiesIt() {
        String page = "http://127.0.0.1:1/page";
        String link = "http://127.0.0.1:1/linked";
        Tab tab = window.createTab(page, TabModel.TabLaunchType.FROM_MENU_OR_OVERVIEW, null, false);

        longPressLinkAndChoose(tab, link, ViewIds.contextmenu_open_in_new_tab);
        // Opening in a new tab keeps the first tab, switches to the new one and gives it the link
        // as its original url.
        assertEquals(2, window.getTabCount());
        Tab opened = window.getCurrentTab();
        assertNotSame(tab, opened);
        assertEquals(link, opened.getOriginalUrl());
        // The model holds the new tab at index 1, after the tab it was opened from.
        assertSame(opened, window.getModel().getTab(1));

        // A second press on the new tab with a different link checks that copy puts that link, not
        // the earlier one, on the primary clip.
        longPressLinkAndChoose(opened, link + "2", ViewIds.contextmenu_copy_link_address);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link + "2", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void pageAnswering401AsksForCredentialsAndTheRetryCarriesThem() throws Exception {
        // Built the same way the handler below builds its retry header, so a match proves the
        // typed name and password reached the request unchanged.
        String expected = "Basic " + Base64.getEncoder().encodeToString("ann:s3cret".getBytes(StandardCharsets.UTF_8));
        // Port 0 lets the system pick a free port, read back through getAddress when building the
        // page url.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The server answers 200 only when the Authorization header equals the expected value,
            // otherwise 401; the Basic challenge names the realm the client is later given.
            boolean ok = expected.equals(exchange.getRequestHeaders().getFirst("Authorization"));
            exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"members\"");
            // A length of -1 means the response has no body.
            exchange.sendResponseHeaders(ok ? 200 : 401, -1);
            exchange.close();
        });
        server.start();
        try {
            String page = "http://127.0.0.1:" + server.getAddress().getPort() + "/private";
            Tab tab = window.createTab(page, TabModel.TabLaunchType.FROM_MENU_OR_OVERVIEW, null, false);
            WebView webView = (WebView) tab.getView();
            ShadowNodeWebView shadow = Shadow.extract(webView);
            // The engine fetches the page, gets 401 and asks the client; proceed retries with the answer.
            HttpURLConnection first = (HttpURLConnection) new URL(shadow.getLastLoadedUrl()).openConnection();
            // The first fetch carries no credentials, so it gets 401.
            assertEquals(401, first.getResponseCode());
            List<Integer> retries = new ArrayList<>();
            // Plays the engine's part: proceed makes the retry itself and records its status code,
            // turning any I/O failure into a test failure.
            HttpAuthHandler handler = new HttpAuthHandler() {
                @Override
                public void proceed(String username, String password) {
                    try {
                        HttpURLConnection retry = (HttpURLConnection) new URL(page).openConnection();
                        retry.setRequestProperty("Authorization", "Basic " + Base64.getEncoder()
                                .encodeToString((username + ":" + password).getBytes(StandardCharsets.UTF_8)));
                        retries.add(retry.getResponseCode());
                    } catch (Exception e) {
                        throw new AssertionError(e);
                    }
                }
            };
            // The client is given the host and realm; the dialog title is checked below to hold
            // both, separated by a space.
            shadow.getWebViewClient().onReceivedHttpAuthRequest(webView, handler, "127.0.0.1", "members");
            ShadowLooper.idleMainLooper();

            MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.getTitleView().getText().toString().contains("127.0.0.1 members"));
            ((EditText) dialog.getCustomView().findViewById(ViewIds.et_username)).setText("ann");
            ((EditText) dialog.getCustomView().findViewById(ViewIds.et_password)).setText("s3cret");
            // Tapping the positive button should pass the two field values to proceed exactly
            // once.
            dialog.getActionButton(DialogAction.POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            // A single retry that got 200 proves the header matched.
            assertEquals(List.of(200), retries);
        } finally {
            // stop(0) shuts the server down at once; it sits in finally so a failed assertion does
            // not leave the port bound.
            server.stop(0);
        }
    }

    @Test
    public void pageDownloadGoesOnWithTheServedNameAndTheSiteCookie() {
        // A new AppConfig is set before the downloader is initialised, so the list read back at
        // index 0 comes from this instance.
        AppConfig.instance = new AppConfig();
        DownloadInitializer.init(activity.getApplication());
        String file = "http://127.0.0.1:1/files/get?id=7";
        // The cookie is stored for the file's own url; the queued download is expected to carry
        // it.
        CookieManager.getInstance().setCookie(file, "sid=42");
        Tab tab = window.createTab("http://127.0.0.1:1/page", TabModel.TabLaunchType.FROM_MENU_OR_OVERVIEW, null, false);
        ShadowNodeWebView shadow = Shadow.extract(tab.getView());
        // The engine hands a download it meets to the page's listener.
        shadow.getDownloadListener().onDownloadStart(file, "Mozilla/5.0",
                "attachment; filename=\"report.pdf\"", "application/pdf", 2048);
        // Idling lets the download dialog be shown before it is read.
        ShadowLooper.idleMainLooper();

        View info = ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView();
        // The name comes from the Content-Disposition header, not from the url, whose last path
        // segment is get.
        assertEquals("report.pdf", ((TextView) info.findViewById(app.resources.ViewIds.title_edit)).getText().toString());
        // Tapping the download action queues the download, which is then read back with its url,
        // name and cookie.
        info.findViewById(app.resources.ViewIds.download_action).performClick();
        DownloadInfo queued = AppConfig.getInstance().getAllDownloads().get(0);
        assertEquals(file, queued.getUrl());
        assertEquals("report.pdf", queued.getFileName());
        assertEquals("sid=42", queued.getCookie());
    }

    @Test
    public void imageFoundByThePageScriptIsQueuedWithItsNameAndReferer() {
        AppConfig.instance = new AppConfig();
        DownloadInitializer.init(activity.getApplication());
        String page = "http://127.0.0.1:1/gallery";
        Tab tab = window.createTab(page, TabModel.TabLaunchType.FROM_MENU_OR_OVERVIEW, null, false);
        WebView webView = (WebView) tab.getView();
        ShadowNodeWebView shadow = Shadow.extract(webView);
        // onPageStarted runs first, and the bridge is looked up only after it.
        shadow.getWebViewClient().onPageStarted(webView, page, null);
        // The sniffer script in the page reports an image through the bridge the client installed.
        SnifferJsBridge bridge = (SnifferJsBridge) shadow.getJavascriptInterface("sumebrowser");
        // The arguments are the page url, the referer and the image url; the queued file is named
        // after the last path segment of the image url, cat.jpg, and keeps that referer.
        bridge.onImageInfoReady(page, "http://127.0.0.1:1/", "http://127.0.0.1:1/img/cat.jpg");
        ShadowLooper.idleMainLooper();
        DownloadInfo queued = AppConfig.getInstance().getAllDownloads().get(0);
        assertEquals("http://127.0.0.1:1/img/cat.jpg", queued.getUrl());
        assertEquals("cat.jpg", queued.getFileName());
        assertEquals("http://127.0.0.1:1/", queued.getReferer());
    }

    /**
     * Records each proceed or cancel in order, so a test can check both which answer was given and
     * that it was given once.
     */
    private static class RecordingSslHandler extends SslErrorHandler {
        final List<String> calls = new ArrayList<>();

        @Override
        public void proceed() {
            calls.add("proceed");
        }

        @Override
        public void cancel() {
            calls.add("cancel");
        }
    }

    @Test
    public void certificateErrorAsksBeforeGoingOnAndAStoredRefusalCancels() {
        Tab tab = window.createTab("https://127.0.0.1:1/page", TabModel.TabLaunchType.FROM_MENU_OR_OVERVIEW, null, false);
        WebView webView = (WebView) tab.getView();
        ShadowNodeWebView shadow = Shadow.extract(webView);
        // Valid from the epoch to the moment it is built; the error below pairs it with
        // SSL_UNTRUSTED.
        SslCertificate certificate = new SslCertificate("127.0.0.1", "Test CA", new Date(0), new Date());

        RecordingSslHandler handler = new RecordingSslHandler();
        shadow.getWebViewClient().onReceivedSslError(webView, handler,
                new SslError(SslError.SSL_UNTRUSTED, certificate, "https://127.0.0.1:1/page"));
        ShadowLooper.idleMainLooper();
        MaterialDialog warning = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The warning's content text names the kind of error.
        assertEquals("The certificate is not from a trusted authority.",
                ((TextView) warning.getCustomView().findViewById(ViewIds.content)).getText().toString());
        // Nothing is answered while the warning waits for the user.
        assertTrue(handler.calls.isEmpty());
        warning.getActionButton(DialogAction.POSITIVE).performClick();
        // Only proceed is called, and once.
        assertEquals(List.of("proceed"), handler.calls);

        // A refusal stored for a host settles its next error without asking.
        DatabaseProvider.getInstance().setSslException("bad.test", SslError.SSL_UNTRUSTED, false);
        RecordingSslHandler refused = new RecordingSslHandler();
        // The error now comes from bad.test, whose stored refusal for the same error kind applies.
        shadow.getWebViewClient().onReceivedSslError(webView, refused,
                new SslError(SslError.SSL_UNTRUSTED, certificate, "https://bad.test/page"));
        ShadowLooper.idleMainLooper();
        // The stored refusal cancels at once.
        assertEquals(List.of("cancel"), refused.calls);
        // The latest dialog is still the first warning, so no new one was shown for this host.
        assertSame(warning, ShadowDialog.getLatestDialog());
    }
}
