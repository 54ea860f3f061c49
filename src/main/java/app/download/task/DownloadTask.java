package app.download.task;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import app.download.listener.DownloadListener2;

import app.util.NetworkUtils;

import com.tellalin.tools.downloader.db.DownloadDatabaseHelper;
import com.tellalin.tools.downloader.db.DownloadInfo;
import com.tellalin.tools.downloader.task.StopRequestException;

import app.downloader.AppConfig;
import app.downloader.DownloadStatus;
import app.downloader.log.Logger;

import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.net.ProtocolException;

/**
 * Progress fields here are written by the worker thread in updateSpeed and read on the main thread
 * in notifyProgressThrottled.
 */
public abstract class DownloadTask implements Runnable {

    public final DownloadInfo info;

    public final Context context;

    public final DownloadExecutor executor;

    public final HttpClientHolder httpHolder;

    public final DownloadDatabaseHelper dbHelper;

    public final DownloadListener2 listener;

    /** Handler for running callbacks on the main thread */
    public final Handler mainHandler;

    public DownloadTask(Context context, DownloadInfo info) {
        this.context = context;
        this.info = info;
        executor = DownloadExecutor.getInstance();
        httpHolder = HttpClientHolder.getInstance();
        dbHelper = AppConfig.getInstance().getDatabase();
        mainHandler = new Handler(Looper.getMainLooper());
        // The listener may be null; every notify method checks it before use.
        listener = AppConfig.getInstance().getListener();
    }

    public void onStart() {
        // do nothing
    }

    /**
     * Notify the tasks status has been changed
     */
    public void notifyStatusChanged() {
        if (listener != null) {
            listener.onUpdate(info);
        }
    }

    /**
     * Submits this task to the executor, then calls {@link #onStart()}.
     */
    public void finishTask() {
        // The task is queued before onStart runs, so run() may already be executing on a pool
        // thread when onStart is called.
        executor.execute(this);
        onStart();
    }

    public void notifyUpdate() {
        if (listener != null) {
            listener.onUpdate(info);
        }
    }

    /**
     * Posts a progress update to the main thread.
     */
    public void postProgress() {
        // Throttling and database writes happen on the main thread, so lastNotifyTime is only
        // touched there.
        mainHandler.post(() -> notifyProgressThrottled());
    }

    /** Realtime of the last throttled progress update. */
    public long lastNotifyTime = 0;

    /**
     * Notifies the listener and persists to the database,
     * at most once per second.
     */
    private void notifyProgressThrottled() {
        long now = SystemClock.elapsedRealtime();
        // Strictly greater than 1000 ms: two updates exactly 1000 ms apart merge into one.
        if (now - lastNotifyTime > PROGRESS_BROADCAST_THROTTLE_MS) {
            lastNotifyTime = now;
            if (listener != null) {
                listener.onUpdate(info);
            }
            // Progress is persisted only when the listener is notified, so up to one second of
            // progress can be absent from the database.
            dbHelper.update(info);
        }
    }

    /**
     * Notifies the listener, then updates the database.
     */
    public void updateAndNotify() {
        if (listener != null) {
            listener.onUpdate(info);
        }
        // Unlike postProgress, this is not throttled and runs on the calling thread.
        dbHelper.update(info);
    }

    /** Exponentially smoothed speed in bytes per second. Updated when more than 1s has elapsed. */
    public long speed = 0;

    /** Timestamp of last speed sampling point (realtime milliseconds). */
    public long lastSpeedTime = 0;

    /** Bytes transferred at last sampling point. */
    public long lastBytes = 0;

    /**
     * Computes speed at most once per second (weighted exponential smoothing), then posts
     * progress to the main thread, where it is throttle-persisted to the DB.
     */
    public void updateSpeed() {
        long now = SystemClock.elapsedRealtime();
        long currBytes = info.getCurrentBytes();

        long timeDelta = now - lastSpeedTime;
        // Samples under one second are ignored, so timeDelta is always above 1000 and never zero
        // in the division.
        if (timeDelta > 1000) {
            long bytesDelta = currBytes - lastBytes;
            // bytes per second using elapsed real time
            long speed = (bytesDelta * 1000) / timeDelta;
            if (this.speed == 0) {
                // A measured speed of zero leaves this.speed at zero, so the next sample
                // re-initialises instead of smoothing.
                this.speed = speed; // initialize to current speed
            } else {
                // smooth speed using weighted moving average
                this.speed = (this.speed * 3 + speed) / 4;
            }
            // notify UI and throttle persist
            if (lastSpeedTime != 0) { // skip the first sample
                info.setSpeed(this.speed);
                postProgress();
            }
            lastSpeedTime = now;
            lastBytes = currBytes;
        }
    }

    // ------------------------------ Static helpers ------------------------------

    /**
     * Network type constants
     */
    private static final int TYPE_MOBILE = 1;        // 2G/3G/4G Mobile
    private static final int TYPE_WIFI = 1 << 1;     // WiFi

    /** ms between UI progress updates */
    private static final int PROGRESS_BROADCAST_THROTTLE_MS = 1000;

    public static boolean isNetworkAllowed(Context cx, int currentNetworkType) {
        final NetworkInfo info = NetworkUtils.getNetworkInfo(cx);
        // Mask test: a download allowing TYPE_MOBILE | TYPE_WIFI (3) passes on either; other
        // connection types map to 0 and never pass.
        return (info != null && info.isConnected())
                && (mapNetworkType(info.getType()) & currentNetworkType) != 0;
    }

    /**
     * Checks if current network type is allowed for this download.
     *
     * @param cx Context to get system status.
     * @param currentNetworkType Bit mask of allowed network types.
     * @throws StopRequestException If network is not allowed.
     */
    public static void checkNetworkAllowed(Context cx, int currentNetworkType) throws StopRequestException {
        if (!isNetworkAllowed(cx, currentNetworkType)) {
            // Status 195 is the code this class uses for waiting on the network, distinct from the
            // retry code 194.
            throw new StopRequestException(195, "wait for network");
        }
    }

    /**
     * Maps ConnectivityManager type constants to TYPE_MOBILE and TYPE_WIFI.
     *
     * @param networkType The network type from NetworkInfo.getType().
     * @return Mapped type constant.
     */
    public static int mapNetworkType(int networkType) {
        switch (networkType) {
            case ConnectivityManager.TYPE_MOBILE:
                return TYPE_MOBILE;
            case ConnectivityManager.TYPE_WIFI:
                return TYPE_WIFI;
            default:
                return 0;
        }
    }

    /**
     * Parses Content-Range header to extract total length.
     */
    public static long parseTotalLength(String contentRangeAsso) {
        if (!TextUtils.isEmpty(contentRangeAsso)) {
            // Takes the part after "/", e.g. "bytes 0-99/1000" gives 1000; "*" or a missing part
            // gives -1.
            String[] components = contentRangeAsso.split("/");
            if (components.length > 1) {
                try {
                    return Long.parseLong(components[1]);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        // -1 means unknown length; callers must not treat it as a size.
        return -1;
    }

    /**
     * Safely parses a long value from string.
     */
    public static long parseLongSafe(String value) {
        if (!TextUtils.isEmpty(value)) {
            try {
                return Long.parseLong(value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return -1L;
    }

    /**
     * Checks that the Content-Range header starts at the expected offset.
     */
    public static boolean isValidContentRange(String contentRange, long fromBytes, long toBytes) {
        // Only checks that the first number is "from-" and that there is a "/"; toBytes is not
        // checked.
        return !TextUtils.isEmpty(contentRange) &&
                contentRange.matches("(?s)\\D*" + fromBytes + "-.*") && contentRange.contains("/");
    }

    /**
     * Executes an HTTP request for downloading.
     *
     * @param info The download information object.
     * @param useRange Whether to use Range header for resume.
     * @param filePos Current file position for resume.
     * @param headerExpired Last byte of the requested range; only used when greater than filePos.
     * @param client The HTTP client to use.
     * @return An HTTP response object.
     */
    public Response executeRequest(DownloadInfo info, boolean useRange,
                                             long filePos, long headerExpired,
                                             HttpClientHolder client) throws StopRequestException {
        String userAgent = info.getUserAgent();
        String referer = info.getReferer();
        String finalCookie = info.getCookie();

        Request.Builder builder = new Request.Builder().url(info.getUrl());
        if (!TextUtils.isEmpty(userAgent)) {
            builder.header("User-Agent", userAgent);
        }
        if (!TextUtils.isEmpty(referer)) {
            builder.header("Referer", referer);
        }
        if (!TextUtils.isEmpty(finalCookie)) {
            builder.header("cookie", finalCookie);
        }

        // Add range header for resume support
        if (useRange && filePos >= 0) {
            StringBuilder sb = new StringBuilder();
            sb.append("bytes=").append(filePos).append("-");
            if (headerExpired > filePos) {
                sb.append(headerExpired);
            }
            builder.header("Range", sb.toString());
        }

        Request request = builder.build();
        try {
            return client.getClient().newCall(request).execute();
        } catch (IOException e) {
            String message = e.getMessage();
            if (e instanceof ProtocolException && message != null) {
                if (message.startsWith("Unexpected status line")) {
                    // 494 marks a malformed status line; every other IO failure is reported as
                    // 495.
                    throwStopRequest(info, 494, e.getMessage());
                    // Not reached, since throwStopRequest always throws; the return only satisfies
                    // the compiler.
                    return null;
                }
            }
            throwStopRequest(info, 495, e.getMessage());
        }
        return null;
    }

    /**
     * Throws a StopRequestException based on error code and retry count.
     * If retry count hasn't exceeded limit, schedules retry instead of failing.
     *
     * @param info The download information.
     * @param finalStatus The HTTP status to report.
     * @param message The error message.
     */
    public static void throwStopRequest(DownloadInfo info, int finalStatus, String message) throws StopRequestException {
        Logger.logDebug("throwStopRequestException status=" + finalStatus + " message=" + message);
        // A download already pending retry stops with 194 again without using up another retry.
        if (DownloadStatus.StatusChecks.isWaitingToRetry(info.getStatus())) {
            // waiting for retry
            throw new StopRequestException(194, "waiting for retry");
        }
        int retryCount = info.getRetryCount();
        // The retry count increases only while it is below the configured maximum; after that the
        // real status is thrown.
        if (retryCount < AppConfig.getInstance().getMaxRetries()) {
            info.increaseRetryCount();
            throw new StopRequestException(194, "waiting for retry");
        }
        throw new StopRequestException(finalStatus, message);
    }

}
