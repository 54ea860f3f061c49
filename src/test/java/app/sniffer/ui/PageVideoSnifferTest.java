/*
 * Serves a page with a video element from a local HTTP server and loads it in a tab built by
 * ActivityViewImpl. The test plays the part of the page scripts by calling the JavaScript bridges
 * directly. The reported sources light up the tab's FloatResourceView, and its dialog lists the
 * qualities. Downloading the chosen quality adds a download record and starts DownloadService. The
 * image bridge then reports two images, which are queued as well. setUp must start the server and
 * initialise the services and download records before the tab is created.
 */
package app.sniffer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sun.net.httpserver.HttpServer;
import com.tellalin.tools.downloader.DownloadService;
import com.tellalin.tools.downloader.db.DownloadInfo;
import com.yt.browser.core.impl.tabmodel.TabModel;
import com.yt.browser.core.impl.view.YtWebPage;
import com.yt.browser.core.impl.view.video.FloatResourceView;
import com.yt.browser.core.impl.view.video.VideoQualityModel;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.data.AppServices;
import app.download.media.DownloadInitializer;
import app.downloader.AppConfig;
import app.events.BusEvent;
import app.events.EventBus;
import app.ids.AppComponents;
import app.tab.Tab;
import app.ui.tab.ActivityViewImpl;
import app.web.sniffer.SnifferJsBridge;
import sniffer.jsbridge.ImageJsBridge;

/**
 * A page with a video in a tab: the page script reports the video's sources through the bridge,
 * the floating button shows the count, its dialog lists the qualities and the chosen one is queued
 * as a download.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, sdk = 35)
public class PageVideoSnifferTest {
    private HttpServer server;
    private Activity activity;
    private Tab tab;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which url() reads back. Every path gets the
        // same page.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = ("<html><head><title>Clip</title></head><body><video>"
                    + "<source src=\"/clip.mp4\"><source src=\"/clip.m3u8\"></video></body></html>")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // As the application does at start, on this test's own download records.
        AppConfig.instance = new AppConfig();
        AppComponents.init(activity.getApplicationContext(), 0);
        AppServices.init(activity.getApplicationContext());
        DownloadInitializer.init(activity.getApplication());
        // Registered so onEvent below receives bus events during the test.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop(0);
    }

    /** What the main screen does when a page reports videos: the current tab shows them. */
    @Subscribe
    public void onEvent(BusEvent event) {
        // Acts on the tab for two event codes. The tab must already be set by the test before such
        // events are posted.
        if (event.getCode() == 770) {
            tab.flushCookies();
        } else if (event.getCode() == 784) {
            tab.clearCache();
        }
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * Depth-first search in child order. Returns the view itself or the first descendant of the
     * given type, or null when there is none.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void reportedVideoIsCountedListedAndDownloaded() throws Exception {
        ActivityViewImpl window = new ActivityViewImpl(activity, 0);
        tab = window.createTab(url("/page"), TabModel.TabLaunchType.FROM_MENU_OR_OVERVIEW, null, false);
        WebView webView = (WebView) tab.getView();
        ShadowWebView shadow = Shadow.extract(webView);
        // The shadow exposes the client the tab installed. Calling its start and finish callbacks
        // by hand stands in for a page load.
        WebViewClient client = shadow.getWebViewClient();
        client.onPageStarted(webView, url("/page"), null);
        client.onPageFinished(webView, url("/page"));

        ViewParent parent = webView.getParent();
        // Climbs from the WebView to the enclosing YtWebPage, where the floating button lives. The
        // loop assumes such an ancestor exists.
        while (!(parent instanceof YtWebPage)) {
            parent = parent.getParent();
        }
        FloatResourceView button = find((View) parent, FloatResourceView.class);
        assertNotNull(button);
        // Nothing found yet: the button offers help.
        button.videoIcon.performClick();
        // With nothing reported yet, the video icon opens the no-video dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof NoVideoDialog);
        ShadowDialog.getLatestDialog().dismiss();

        // The injected script reads the page's <video> sources and reports them.
        String html;
        try (InputStream in = new URL(url("/page")).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The two src values are read in page order, mp4 first, and made absolute against the
        // server.
        Matcher src = Pattern.compile("src=\"([^\"]+)\"").matcher(html);
        assertTrue(src.find());
        String mp4 = url(src.group(1));
        assertTrue(src.find());
        String m3u8 = url(src.group(1));
        // The bridge is looked up by the name under which the tab registered it.
        SnifferJsBridge bridge = (SnifferJsBridge) shadow.getJavascriptInterface("sumebrowser");
        bridge.onVideoFound(url("/page"), url("/page"),
                "[{\"url\":\"" + m3u8 + "\",\"type\":\"360p\",\"title\":\"Clip\"},"
                        + "{\"url\":\"" + mp4 + "\",\"type\":\"480p\",\"title\":\"Clip\",\"size\":\"1048576\"}]");
        // Reports are handled through the main looper, so the looper is run before the button is
        // checked.
        ShadowLooper.idleMainLooper();
        assertTrue(button.isVideoActivated());
        assertEquals(View.VISIBLE, button.videoCountView.getVisibility());
        // Two sources of one clip count as one video.
        assertEquals("1", button.videoCountView.getText().toString());

        button.videoIcon.performClick();
        ShadowLooper.idleMainLooper();
        SnifferVideoDialog dialog = (SnifferVideoDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        List<VideoQualityModel> qualities = dialog.qualityAdapter.getData();
        assertEquals(2, qualities.size());
        assertEquals("480p", qualities.get(0).getQualityInfo().getQuality());
        // 480p is listed first even though it was reported second.
        assertEquals("360p", qualities.get(1).getQualityInfo().getQuality());

        // Pick the stream, then download.
        dialog.recyclerView.measure(0, 0);
        dialog.recyclerView.layout(0, 0, 1080, 600);
        dialog.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Position 1 is the 360p entry, the m3u8 stream.
        assertEquals(1, dialog.selectedIndex);
        dialog.downloadLayout.performClick();
        ShadowLooper.idleMainLooper();

        Intent service = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        List<DownloadInfo> rows = AppConfig.getInstance().getAllDownloads();
        assertEquals(1, rows.size());
        assertEquals(url("/clip.m3u8"), rows.get(0).getUrl());
        assertTrue(rows.get(0).getIsM3u8());
        // The record keeps the m3u8 URL and flag, while the saved file name ends in .mp4.
        assertTrue(rows.get(0).getFileName().endsWith(".mp4"));

        // The image script reports two images; all are checked and queued.
        ((ImageJsBridge) shadow.getJavascriptInterface("UmeImageDownloadJs")).onImageListFetched(
                "{\"image_url_list\":[\"" + url("/a.jpg") + "\",\"" + url("/b.jpg") + "\"]}");
        ShadowLooper.idleMainLooper();
        assertEquals("2", button.imageCountView.getText().toString());
        button.imageIcon.performClick();
        SnifferImageDialog images = (SnifferImageDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, images.imageAdapter.getData().size());
        images.checkAllView.performClick();
        images.downloadButton.performClick();
        // Check-all then download adds both images to the one video record, giving three.
        assertEquals(3, AppConfig.getInstance().getAllDownloads().size());
    }
}
