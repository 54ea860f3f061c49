/*
 * Drives the clipboard link offer and the video lookup that follows it, against a local HTTP
 * server standing in for the extract API. setUp starts the server, points the
 * "sniffer.extract.baseUrl" property at it and builds a new VideoFetcher so that client uses that
 * address. The test shows the offer, checks that clearing the clipboard closes it, and then runs
 * VideoDetector. It polls the main looper until the detector has a video, and checks that the
 * result dialog lists the title and both qualities.
 */
package app.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.yt.videodownloader.allvideodownloader.R;
import com.yt.videodownloader.fromapp.AppType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import app.data.AppServices;
import app.ids.AppComponents;
import app.sniffer.ui.SnifferVideoDialog;
import sniffer.social.api.VideoFetcher;

/**
 * A video link on the clipboard is offered when the app opens; taking the offer asks the extract
 * API (a server on this machine) and shows the video's qualities.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, sdk = 35)
public class CopiedLinkOfferTest {
    /**
     * Put on the clipboard and echoed back by the server as the video's webUrl.
     */
    private static final String LINK = "https://www.tiktok.com/@someone/video/7";
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, which is read back for the base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/extract/yt", exchange -> {
            // Reads the whole request body before answering; the body's contents are not checked.
            exchange.getRequestBody().readAllBytes();
            // Canned reply with two qualities, which is why the result dialog's adapter holds
            // exactly 2 entries. The quality URLs point at port 1 and are only counted here.
            byte[] out = ("{\"success\":true,\"data\":{\"id\":\"7\",\"title\":\"Dance\",\"webUrl\":\"" + LINK + "\","
                    + "\"duration\":\"15\",\"qualities\":["
                    + "{\"url\":\"http://127.0.0.1:1/7_540.mp4\",\"type\":\"mp4\",\"size\":\"2097152\",\"quality\":\"540x960\"},"
                    + "{\"url\":\"http://127.0.0.1:1/7_360.mp4\",\"type\":\"mp4\",\"size\":\"1048576\",\"quality\":\"360x640\"}]}}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        // The base URL ends with a slash and this server serves only the path "/extract/yt".
        System.setProperty("sniffer.extract.baseUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        // The client reads the base URL when made.
        VideoFetcher.instance = new VideoFetcher();
    }

    @After
    public void tearDown() {
        System.clearProperty("sniffer.extract.baseUrl");
        // stop(0) shuts the server down without waiting for open exchanges.
        server.stop(0);
    }

    @Test
    public void copiedTiktokLinkIsOfferedAndItsQualitiesShown() throws Exception {
        // setup() takes the activity through create, start and resume, so dialogs can be shown on
        // it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The services are initialised here, after the activity exists, because they need its
        // application context.
        AppComponents.init(activity.getApplicationContext(), 0);
        AppServices.init(activity.getApplicationContext());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("link", LINK));

        // What the main screen does after it resumes.
        LinkDetectedDialog.checkClipboard(activity);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        // The offer shows the copied link, and its title names the app the link belongs to.
        assertEquals(LINK, ((TextView) offer.findViewById(R.id.value)).getText().toString());
        assertEquals("tiktok link detected", ((TextView) offer.findViewById(R.id.title)).getText().toString());

        // Clearing the clipboard closes the offer.
        offer.findViewById(R.id.btn_clear_clipboard).performClick();
        assertFalse(offer.isShowing());
        // A missing clip gives the text "null", so the check passes if the clipboard is empty or
        // holds any other text.
        assertFalse(LINK.equals(String.valueOf(clipboard.getPrimaryClip() == null ? null
                : clipboard.getPrimaryClip().getItemAt(0).getText())));

        // Taking the offer of an app link: the main screen's detector asks the extract API.
        VideoDetector detector = new VideoDetector(activity);
        // detect shows the loading dialog at once and gets its answer from the server off the main
        // thread.
        detector.detect(AppType.Tiktok, LINK);
        assertTrue(detector.loadingDialog.isShowing());
        // Polls for up to 200 × 25 ms, about 5 s, of real time, idling the main looper each round
        // so posted results can set detector.video.
        for (int i = 0; i < 200 && detector.video == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // Moves the main looper's clock on 8 s, so delayed main-thread work such as closing the
        // loading dialog runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertFalse(detector.loadingDialog.isShowing());
        // The newest dialog must be the result dialog; any other type would fail the cast.
        SnifferVideoDialog result = (SnifferVideoDialog) ShadowDialog.getLatestDialog();
        assertTrue(result.isShowing());
        assertEquals("Dance", result.nameText.getText().toString());
        assertEquals(2, result.qualityAdapter.getData().size());
    }
}
