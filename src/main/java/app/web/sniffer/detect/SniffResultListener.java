/*
 * Callback through which a site-specific sniffer reports a found video URL for a session.
 */
package app.web.sniffer.detect;

// Callback of a site-specific sniffer.
public interface SniffResultListener {
    void onResult(String sessionId, String videoUrl);
}
