package app.log;

import android.util.Log;

import f.k.a.d_2;

public class Logger {
    public static void error(String str, String str2) {
        // Goes straight to the platform log, unlike the other methods here.
        Log.e(str, str2);
    }

    public static void info(String str, Object... objArr) {
        d_2.a(null, str, objArr);
    }

    public static void initTag() {
        d_2.c("ytweb");
    }

    public static void print(String str, Object... objArr) {
        d_2.b(str, objArr);
    }
}
