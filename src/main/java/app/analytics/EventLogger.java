/*
 * Static recording hook that Analytics.logEventWithParam calls with each event key and value.
 */
package app.analytics;

import android.content.Context;

public class EventLogger {
    public static void recordEvent(Context context, String action, String desc) {
    }
}
