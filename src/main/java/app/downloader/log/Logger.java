package app.downloader.log;

import app.logging.AppLog;

/**
 * download api logger.
 */
public class Logger {

    /**
     * Global switch read on every call. When false, errors are dropped too, not just debug output.
     */
    public static boolean enabled = true;

    /**
     * Turn enable and disable logs.
     *
     * @param enabled Turn enable and disable logs
     */
    public static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

    /**
     * Log an error.
     *
     * @param throwable the exception to handle
     * @param format    the string to log
     * @param args      log info
     */
    public static void logError(Throwable throwable, String format, Object... args) {
        if (enabled) {
            AppLog.log(throwable, format, args);
        }
    }

    /**
     * Log a debug message.
     *
     * @param format the string to log
     * @param args   log info
     */
    public static void logDebug(String format, Object... args) {
        if (enabled) {
            // Debug messages share the error path, with a null throwable.
            AppLog.log(null, format, args);
        }
    }

    /**
     * Log a warn message.
     *
     * @param format the string to log
     * @param args   log info
     */
    public static void logWarning(String format, Object... args) {
        if (enabled) {
            // Warnings go through logMessage, which takes no throwable.
            AppLog.logMessage(format, args);
        }
    }
}
