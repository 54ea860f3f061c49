/*
 * Installs itself as the process-wide uncaught exception handler and, for each crash, reports it
 * to Firebase Crashlytics and writes a log file of device details plus the stack trace to external
 * storage. After that it either passes the crash on to the previous handler, ignores it as a known
 * harmless error, or kills the process. init must run before any crash, since the save path needs
 * the stored context and the hand-off needs the previous handler.
 */
package app.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Process;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import app.util.StorageUtils;
import app.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Shared handler; getInstance creates it on first call without locking, and init must still be
     * called on it.
     */
    public static CrashHandler instance;
    public Thread.UncaughtExceptionHandler defaultHandler;
    public Context context;
    public String stackTrace;

    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        // The previous default handler is captured before being replaced, so crashes that could
        // not be saved can still be handed on to it.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {

        Logger.error("CrashHandler", "uncaughtException " + throwable);
        // Hands the crash to the previous handler only when recording or saving failed, such a
        // handler exists and the error is not a known harmless one; otherwise falls through to
        // the checks below.
        if (!handleException(throwable) && defaultHandler != null && !isGmsResultsError(throwable) && !isWakeLockError(throwable)) {
            // handleException has already run for every crash here, harmless ones included. For
            // example, a failed save of a WAKE_LOCK error skips this branch and returns just
            // below, while a successfully saved ordinary crash skips it and reaches the kill.
            defaultHandler.uncaughtException(thread, throwable);

            return;
        }
        // Known harmless errors must not kill the process
        if (isGmsResultsError(throwable) || isWakeLockError(throwable)) {
            return;
        }
        try {
            // An interrupt is ignored so the kill below still follows.
            Thread.sleep(500);
        } catch (InterruptedException e) {
        }
        Process.killProcess(Process.myPid());
        // Further stop in case killProcess returns.
        System.exit(1);
    }

    /**
     * True only for an IllegalStateException whose top stack frame mentions com.google.android.gms
     * and whose toString, which is the class name plus message, contains "Results have already
     * been set". A null throwable or an empty trace gives false.
     */
    public final boolean isGmsResultsError(Throwable throwable) {
        if (throwable != null) {
            if (throwable.getStackTrace() != null) {
                if (throwable.getStackTrace().length > 0 && (throwable instanceof IllegalStateException)) {
                    String traceString = throwable.getStackTrace()[0].toString();
                    String msgString = throwable.toString();
                    if (traceString != null && msgString != null && traceString.contains("com.google.android.gms") && msgString.contains("Results have already been set")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Unlike the check above, any throwable type matches if WAKE_LOCK appears in either its top
     * stack frame or its toString.
     */
    public final boolean isWakeLockError(Throwable throwable) {
        if (throwable != null) {
            if (throwable.getStackTrace() != null) {
                if (throwable.getStackTrace().length > 0) {
                    String traceString = throwable.getStackTrace()[0].toString();
                    String msgString = throwable.toString();
                    if (traceString != null && msgString != null && (traceString.contains("WAKE_LOCK") || msgString.contains("WAKE_LOCK"))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Recording to Crashlytics comes first, so the crash is reported even when the file save
     * fails. Any Exception from either step yields false, which lets the previous handler take
     * over.
     */
    public final boolean handleException(Throwable throwable) {
        if (throwable == null) {
            return false;
        }
        try {
            FirebaseCrashlytics.getInstance().recordException(throwable);
            return saveCrashLog(throwable);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * If the package lookup fails, the version keys are left out and only the build fields remain.
     */
    public final HashMap<String, String> collectDeviceInfo(Context context) {
        HashMap<String, String> info = new HashMap<>();
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 1);
            info.put("version_name", pi.versionName);
            info.put("version_code", pi.versionCode + "");
        } catch (PackageManager.NameNotFoundException e) {
        }
        info.put("model", Build.MODEL);
        info.put("sdk_int", Build.VERSION.SDK_INT + "");
        info.put("product", Build.PRODUCT);
        info.put("brand", Build.BRAND);
        return info;
    }

    /**
     * printStackTrace also writes any causes, so the returned text holds the full chain.
     */
    public final String getStackTraceString(Throwable throwable) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        throwable.printStackTrace(printWriter);
        printWriter.close();
        return writer.toString();
    }

    /**
     * Sets the default time zone of the whole JVM as well, so later date formatting anywhere in
     * the process uses this zone. The pattern uses only digits and hyphens, so the result fits in
     * a file name.
     */
    public final String getCurrentTimestamp() {
        long time = System.currentTimeMillis();
        System.setProperty("user.timezone", "Asia/Shanghai");
        TimeZone tz = TimeZone.getTimeZone("Asia/Shanghai");
        TimeZone.setDefault(tz);
        return new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date(time));
    }

    /**
     * Builds one key=value line per device field, in HashMap order, which is not fixed. The stack
     * trace follows and is also kept in the stackTrace field. Returns true only once the bytes are
     * written.
     */
    public final boolean saveCrashLog(Throwable throwable) {
        StringBuilder sb = new StringBuilder();
        HashMap<String, String> deviceInfo = collectDeviceInfo(context);
        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
            sb.append(((String) entry.getKey()) + "=" + ((String) entry.getValue()) + "\n");
        }
        stackTrace = getStackTraceString(throwable);
        sb.append(stackTrace);
        String fileName = "crash-" + getCurrentTimestamp() + ".log";
        // When external storage is not mounted, nothing is written and false is returned.
        boolean exist = "mounted".equals(Environment.getExternalStorageState());
        if (!exist) {
            return false;
        }
        String path;
        FileOutputStream fos = null;
        if (StorageUtils.useAppExternalFilesDir()) {
            path = context.getExternalFilesDir("") + "/crash/";
        } else {
            path = Environment.getExternalStorageDirectory() + "/android/data/" + context.getPackageName() + "/crash/";
        }
        File dir = new File(path);
        if (!dir.exists()) {
            // The result of mkdirs is not checked; if the directory is still missing, opening the
            // file throws and false is returned.
            dir.mkdirs();
        }
        try {
            fos = new FileOutputStream(path + fileName);
            fos.write(sb.toString().getBytes());
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
            return true;
        } catch (Exception e2) {
            Logger.error("CrashHandler", "save exception error " + e2);
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e3) {
                }
            }
            return false;
        } catch (Throwable th) {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e4) {
                }
            }
            throw th;
        }
    }
}
