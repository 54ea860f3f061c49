/*
 * Closes Closeables without throwing. close prints any failure and closeQuietly drops it, and both
 * skip null.
 */
package app.util;

import java.io.Closeable;

/**
 * Closing of streams, readers and other closeables in finally blocks.
 */
public class IoUtils {

    /**
     * Closes the given object; null is ignored and a failure is printed.
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                // The failure is printed, not thrown, so a finally block that calls this never
                // replaces an earlier exception.
                e.printStackTrace();
            }
        }
    }

    /**
     * Closes the given object; null is ignored and a failure is dropped silently.
     */
    public static void closeQuietly(Closeable closeable) {
        // Use this variant where a close failure is expected and not worth logging.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
