/*
 * Checks that CrashHandler is the installed default handler, with the Firebase init provider
 * created where super.onCreate runs. Crashes are raised on worker threads and their log text is
 * read back from the app's external "crash" directory. The WAKE_LOCK crash runs first, because
 * once a kill has been recorded the not-killed check could no longer tell the cases apart. The
 * second crash must be both logged and followed by killProcess.
 */
package app.crash;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;
import android.os.Process;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;

/**
 * J18's crash handler, the one YtApplication installs, with Firebase started by its init provider: a worker's
 * crash is recorded and logged, then ends the process, unless it is the WAKE_LOCK error the handler spares.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CrashHandlerTest.ShadowStartingApplication.class, CrashHandlerTest.ShadowEndingProcess.class})
public class CrashHandlerTest {

    /**
     * Android creates the manifest's providers before Application.onCreate; Robolectric only on first use, so
     * Firebase's init provider is asked for where YtApplication.onCreate calls super.onCreate().
     */
    @Implements(Application.class)
    public static class ShadowStartingApplication extends ShadowApplication {
        /**
         * Robolectric injects the Application being shadowed, so the real object's content
         * resolver is used.
         */
        @RealObject Application application;

        @Implementation
        protected void onCreate() {
            // Acquiring a client forces the provider to be created at this point; closing it at
            // once releases the client while the provider stays created.
            application.getContentResolver().acquireContentProviderClient(
                    "com.yt.videodownloader.allvideodownloader.firebaseinitprovider").close();
        }
    }

    /** Android's killProcess(myPid()) does not return: the handler ends there, as its process would. */
    @Implements(Process.class)
    public static class ShadowEndingProcess extends ShadowProcess {
        @Implementation
        protected static void killProcess(int pid) {
            // Lets ShadowProcess record the pid so wasKilled reports it, then throws so the
            // handler stops here instead of running on.
            ShadowProcess.killProcess(pid);
            throw new Error("process killed");
        }
    }

    @Test
    public void workerCrashIsLoggedThenEndsTheProcessUnlessWakeLock() throws Exception {
        // Mounted external storage lets the handler write its logs under getExternalFilesDir,
        // where the test reads them.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        // Only the directory's contents matter; the files' names are never checked.
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(""), "crash");

        // The handler logs this SecurityException but does not kill the process.
        crashOnWorker(new SecurityException("Neither user 10123 nor current process has android.permission.WAKE_LOCK."));
        assertTrue(logs(dir).contains("WAKE_LOCK"));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        // Any other exception is logged with its class and message, and then killProcess is
        // called.
        crashOnWorker(new RuntimeException("worker failed"));
        assertTrue(logs(dir).contains("java.lang.RuntimeException: worker failed"));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    private static void crashOnWorker(RuntimeException e) throws InterruptedException {
        // The exception is uncaught on the worker, so the default handler runs on that thread.
        Thread worker = new Thread(() -> {
            throw e;
        });
        worker.start();
        // join waits until the handler has finished, including the Error thrown from killProcess,
        // before the logs are read.
        worker.join();
    }

    private static String logs(File dir) throws Exception {
        StringBuilder text = new StringBuilder();
        // listFiles returns null when the directory does not exist; this is treated as no files,
        // so the assertion fails instead of throwing.
        File[] files = dir.listFiles();
        for (File file : files == null ? new File[0] : files) {
            // All files are concatenated, so a check passes whichever file a crash was written to.
            text.append(new String(Files.readAllBytes(file.toPath())));
        }
        return text.toString();
    }
}
