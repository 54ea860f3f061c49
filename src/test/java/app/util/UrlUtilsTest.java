/*
 * Checks, through a handful of fixed examples, the URL helpers that browsing and downloads use:
 * how a download file name is built, which strings count as web URLs or IP addresses, adding a
 * scheme, and taking a host out of a URL.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The URL and file-name rules that browsing and downloads rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UrlUtilsTest {

    @Test
    public void downloadFileNameComesFromDispositionThenPathThenGeneric() {
        // A folder inside the disposition filename is dropped, so only report.pdf is kept.
        assertEquals("report.pdf", UrlUtils.buildDownloadFileName(
                "http://h/x", "attachment; filename=\"dir/report.pdf\"", "application/pdf"));
        assertEquals("clip.mp4", UrlUtils.buildDownloadFileName(
                "http://h/v/clip.mp4?token=1", null, "video/mp4"));
        assertEquals("downloadfile.bin", UrlUtils.buildDownloadFileName("http://h/dir/", null, null));
        // Only the name's last extension is treated as one, so my.clip.mp4 keeps its inner dot.
        assertEquals("my.clip.mp4", UrlUtils.buildDownloadFileName("http://h/v/my.clip.mp4", null, null));
    }

    @Test
    public void webUrlAndIpRules() {
        // Surrounding spaces are allowed, and a bare domain counts, but an rtsp scheme or a space
        // inside does not.
        assertTrue(UrlUtils.isWebUrl(" https://example.com/a "));
        assertTrue(UrlUtils.isWebUrl("example.com"));
        assertFalse(UrlUtils.isWebUrl("rtsp://example.com/s"));
        assertFalse(UrlUtils.isWebUrl("two words"));
        assertTrue(UrlUtils.isIpAddress("192.168.1.20"));
        assertFalse(UrlUtils.isIpAddress("example.com"));
        assertEquals("IP", UrlUtils.getHostInitial("10.0.0.1"));
        assertEquals("http://a.com", UrlUtils.addHttpScheme("a.com"));
        assertEquals("b.com", UrlUtils.getHostFromUrl("https://a.b.com/x"));
        assertEquals("www.example.de", UrlUtils.getHostFromUrl("https://www.example.de/path?q=1"));
    }
}
