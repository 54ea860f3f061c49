/*
 * Feeds scan results to QrResultHandler.handleActivityResult and inspects the activities it starts
 * through the Robolectric application shadow. A link is sent to the app as an OPENWEB intent,
 * whether it comes with the scanner's own result code or from a zxing result. Plain text is shown
 * in CaptureResultActivity, whose search button fires a web search that the manifest routes to
 * MainActivity. Results with another request code, the cancel code or an empty link start nothing.
 */
package app.intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.SearchManager;
import android.content.Intent;

import com.google.zxing.client.android.Intents;
import com.google.zxing.integration.android.IntentIntegrator;
import com.yt.videodownloader.allvideodownloader.R;
import com.yt.videodownloader.qrcode.CaptureResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * J15: a scanned QR code with a link opens it in the browser; one with text shows the text,
 * whose search button searches it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QrResultHandlerTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private Intent nextStarted() {
        // Pops the oldest started activity from the shadow's queue and returns null once the queue
        // is empty. Each call therefore consumes one start.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void scannedTextIsShownAndSearched() {
        Intent scan = new Intent().putExtra(Intents.Scan.RESULT, "blue whale");
        QrResultHandler.handleActivityResult(app, IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, scan);
        Intent shown = nextStarted();
        // Text with no link goes to the result screen.
        assertEquals(CaptureResultActivity.class.getName(), shown.getComponent().getClassName());

        // The result screen is built from exactly the intent the handler started, so it reads the
        // text the handler put in.
        CaptureResultActivity activity = Robolectric.buildActivity(CaptureResultActivity.class, shown).setup().get();
        assertEquals("blue whale", activity.resultText.getText().toString());
        activity.findViewById(R.id.qr_result_search).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_WEB_SEARCH, search.getAction());
        assertEquals("blue whale", search.getStringExtra(SearchManager.QUERY));
        assertEquals("com.yt.videodownloader.MainActivity",
                app.getPackageManager().resolveActivity(search, 0).activityInfo.name);
    }

    @Test
    public void resultRules() {
        // The scanner's own result 101 with a link opens it with a scheme added, in the app.
        QrResultHandler.handleActivityResult(app, 1, 101, new Intent().putExtra("qr_url", "example.com/a"));
        Intent open = nextStarted();
        assertEquals("com.yt.videodownloader.intent.OPENWEB", open.getAction());
        assertEquals("http://example.com/a", open.getDataString());
        // Setting the package confines the open intent to this app.
        assertEquals(app.getPackageName(), open.getPackage());

        // A zxing result with a link opens it too.
        Intent scan = new Intent().putExtra(Intents.Scan.RESULT, "https://example.org/v");
        QrResultHandler.handleActivityResult(app, IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, scan);
        assertEquals("https://example.org/v", nextStarted().getDataString());

        // 102 (scan cancelled), an empty 101, and another request's result start nothing.
        QrResultHandler.handleActivityResult(app, 1, 102, new Intent().putExtra("qr_url", "example.com"));
        QrResultHandler.handleActivityResult(app, 1, 101, new Intent().putExtra("qr_url", ""));
        QrResultHandler.handleActivityResult(app, 7, Activity.RESULT_OK, scan);
        // A single null after the three calls shows none of them started anything, because every
        // earlier start was already taken off the queue.
        assertNull(nextStarted());
    }
}
