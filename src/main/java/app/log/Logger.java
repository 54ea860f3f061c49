/*
 * Thin logging wrappers: error writes through android.util.Log, while info and print go to the
 * orhanobut Logger, info at error level with a null throwable.
 */
package app.log;

import android.util.Log;

public class Logger {
    public static void error(String str, String str2) {
        Log.e(str, str2);
    }

    public static void info(String str, Object... objArr) {
        com.orhanobut.logger.Logger.e(null, str, objArr);
    }

    public static void initTag() {
        com.orhanobut.logger.Logger.t("ytweb");
    }

    public static void print(String str, Object... objArr) {
        com.orhanobut.logger.Logger.d(str, objArr);
    }
}
