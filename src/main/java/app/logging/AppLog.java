/*
 * All output goes to android.util.Log under one tag. The level depends on the entry point: log
 * sends errors when a throwable is given and debug lines otherwise, logMessage sends warnings, and
 * debug and d send debug lines. Every formatted entry point builds its text through format.
 */
package app.logging;

import android.util.Log;

import java.util.Locale;

/**
 * Log output of the download engine, written to the platform log under one tag. Messages are
 * format strings with arguments, as in String.format; a format that does not fit its arguments is
 * logged as written.
 */
public class AppLog {
    public static final String TAG = "Downloader";

    public static void log(Throwable throwable, String format, Object... args) {
        if (throwable != null) {
            Log.e(TAG, format(format, args), throwable);
        } else {
            Log.d(TAG, format(format, args));
        }
    }

    public static void logMessage(String format, Object... args) {
        Log.w(TAG, format(format, args));
    }

    public static void debug(String format, Object... args) {
        Log.d(TAG, format(format, args));
    }

    public static void d(String message) {
        // String.valueOf turns a null message into the text "null".
        Log.d(TAG, String.valueOf(message));
    }

    public static String format(String format, Object... args) {
        if (format == null) {
            return "null";
        }
        // With no arguments the format is returned untouched, so a literal '%' in a plain message
        // cannot throw.
        if (args == null || args.length == 0) {
            return format;
        }
        try {
            // Locale.US keeps number formatting the same on every device. A mismatch such as
            // format("%d items", "x") throws and falls back to "%d items".
            return String.format(Locale.US, format, args);
        } catch (Exception e) {
            return format;
        }
    }
}
