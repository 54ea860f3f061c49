/*
 * Gives access to one Handler bound to the main looper, created when the class loads. It is used
 * to post, delay and cancel work, and to run a task on the main thread while the caller waits.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.FutureTask;

public class ThreadUtils {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final Object lock = new Object();

    public static void init() {
    }

    public static boolean isOnMainThread() {
        return getMainHandler().getLooper() == Looper.myLooper();
    }

    public static Handler getMainHandler() {
        synchronized (lock) {
            return mainHandler;
        }
    }

    public static void post2(Runnable runnable) {
        getMainHandler().post(runnable);
    }

    public static void postDelayed2(Runnable runnable, long delayMillis) {
        getMainHandler().postDelayed(runnable, delayMillis);
    }

    public static void removeCallbacks2(Runnable runnable) {
        getMainHandler().removeCallbacks(runnable);
    }

    public static void runOnMainThreadAndWait(Runnable runnable) {
        // Runs inline on the main thread, because posting and then blocking there would wait on a
        // task that can never run; on other threads any failure or interruption is rethrown
        // unchecked.
        if (isOnMainThread()) {
            runnable.run();
        } else {
            FutureTask<?> t = new FutureTask<Void>(runnable, null);
            getMainHandler().post(t);
            try {
                t.get();
            } catch (Exception e) {
                throw new RuntimeException("Exception occured while waiting for runnable", e);
            }
        }
    }
}
