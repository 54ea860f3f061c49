/*
 * Downloads one file described by an EDownloadInfo record over HTTP with OkHttp, optionally split
 * into up to three byte ranges fetched in parallel, then moves or copies the result to its save
 * path. start stores the context and notifier and submits the worker to a shared cached pool. run
 * holds a partial wake lock, may probe the server through pingCheck/pingHead for size, MIME type
 * and range support, then calls downloadInParts, which starts one SegmentTask per range and waits
 * on a CountDownLatch. Segments write into one file at their own offsets, keep per-segment byte
 * counts in thread_no1..3 so a later run can resume, and end through StopException statuses
 * persisted with saveInfo. The volatile stopped flag and the stored record reloaded by loadInfo
 * are the shared state that carries pause, cancel, delete and failure between threads.
 */
package com.yt.browser.downloadprovider;

import android.content.Context;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StatFs;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.yt.browser.downloadprovider.dao.EDownloadInfo;

import app.shared.browser.download.notify.DownloadNotifier;
import app.download.media.NightModeUtils;
import app.resources.KeyCodeChecks;
import app.download.storage.DownloadManager2;
import app.resources.core.storage.ExpandUtils;
import app.logging.AppLog;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Each instance handles one download record and runs on the static executor once start submits it.
 */
public class DownloadWorker implements Runnable {

    /**
     * In-memory snapshot given to the constructor; size, thread count and MIME type are updated
     * here and in the stored record, while status checks read the stored record through loadInfo.
     */
    public EDownloadInfo downloadInfo;

    /**
     * Set only by start, before the worker is submitted; run, updateSpeed and checkRetry
     * dereference it, so run relies on start having been called.
     */
    public Context context;

    public DownloadNotifier notifier;

    /**
     * Volatile so that when one segment thread sets it, the read loops of the other segments see
     * it and return; checkRetry also uses it so only the first failing segment records a retry.
     */
    public volatile boolean stopped;

    // 下载使用线程池
    public static ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * One client per worker with a 30 s connect and 50 s read/write timeout, used by the probe
     * requests and by every segment.
     */
    public OkHttpClient client;

    public DownloadWorker(EDownloadInfo info) {
        // 创建okhttp client
        client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(50, TimeUnit.SECONDS)
                .writeTimeout(50, TimeUnit.SECONDS)
                .build();
        stopped = false;

        downloadInfo = info;
    }

    /**
     * Copies the temp file to save_path/file_name with a channel transfer, then deletes the
     * source; run uses this when the save path is outside external storage.
     */
    public final void copyTempFile() throws IOException {
        File src = getTempFile();

        File dest = new File(downloadInfo.getSave_path(),
                downloadInfo.getFile_name());

        // When both paths resolve to the same file there is nothing to copy, and returning here
        // also keeps the delete below from removing it.
        if (dest.equals(src))
            return;

        // Parent folders are created first, since FileOutputStream does not create them.
        File destFileDir = dest.getParentFile();
        if (!destFileDir.exists()) {
            destFileDir.mkdirs();
        }

        // An existing target gets a free "(n)" name, and the stored record is updated so it points
        // at the copy rather than the older file.
        if (dest.exists()) {
            String newFileName = uniqueFileName(dest);
            dest = new File(dest.getParent(), newFileName);

            EDownloadInfo newInfo = loadInfo();
            newInfo.setFile_name(newFileName);
            saveInfo(newInfo);
        }

        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            inChannel = new FileInputStream(src).getChannel();
            outChannel = new FileOutputStream(dest).getChannel();
            // transferFrom copies from position 0 up to the source size, so the destination ends
            // up the same length as the temp file.
            outChannel.transferFrom(inChannel, 0, inChannel.size());
        } finally {
            // Close failures are swallowed so they cannot hide an exception from the transfer or
            // stop the other channel from closing.
            if (outChannel != null) {
                try {
                    outChannel.close();
                } catch (IOException e) {
                }
            }
            if (inChannel != null) {
                try {
                    inChannel.close();
                } catch (IOException e) {
                }
            }
        }

        // The source is removed only after the transfer returned without throwing; a failed copy
        // leaves it in place.
        if (src.exists())
            src.delete();
    }

    public void start(Context context, DownloadNotifier notifier) {
        this.context = context;
        this.notifier = notifier;
        executor.execute(this);
    }

    /**
     * Segments write straight into this path, and whether it exists is what downloadInParts and
     * SegmentTask use to decide between a fresh start and a resume.
     */
    public final File getTempFile() {
        return new File(downloadInfo.getSave_path(), downloadInfo.getFile_name());
    }
    

    /**
     * Ends a download with a status to persist; status 0 means stop without writing any status,
     * which checkState uses when the record is gone or deleted.
     */
    public class StopException extends RuntimeException {

        public int errorStatus;

        public StopException(int errorStatus, String message) {
            super(message);
            this.errorStatus = errorStatus;
        }

        public int getErrorStatus() {
            return errorStatus;
        }

        @Override
        public Throwable fillInStackTrace() {
            // Returning this skips capturing the stack, so throwing it in the read loop is cheap;
            // its printStackTrace output shows no frames.
            return this;
        }
    }

    // Content-Range : bytes ${start}-${end}/${content-length}
    public final Long parseRangeLength(String value) {
        // Takes the total after the slash, e.g. "bytes 14529535-18404807/18404808" gives 18404808;
        // empty input gives 0, and a non-numeric total such as "*" throws NumberFormatException,
        // which both callers catch.
        if (TextUtils.isEmpty(value))
            return 0L;
        String[] segments = value.split("/");
        return segments.length > 1 ? Long.parseLong(segments[1]) : 0L;
    }

    /**
     * Splits total_bytes evenly across threadCount SegmentTasks and blocks until every task has
     * counted down the latch.
     */
    public final void downloadInParts(int threadCount) {
        if (threadCount <= 0)
            throw new IllegalArgumentException("thread nums invalid");

        final CountDownLatch ct = new CountDownLatch(threadCount);
        // E.g. 10,000,000 bytes and 3 threads give len 3,333,333 and ranges 0 to 3,333,333,
        // 3,333,333 to 6,666,666, and 6,666,666 with end 0, meaning open-ended to the end of the
        // file.
        long len = downloadInfo.getTotal_bytes() / threadCount;

        // An unknown total (0) is allowed only for a single segment, which then starts at 0 with
        // an open end.
        if (len == 0 && threadCount != 1)
            throw new IllegalArgumentException("thread nums invalid since 0 count");

        // Without a temp file any stored segment counts are stale, so they are cleared in the
        // store and in memory; SegmentTask reads the in-memory values to offset its start.
        if (!getTempFile().exists()) {
            EDownloadInfo c = loadInfo();
            c.setThread_no1(0L);
            c.setThread_no2(0L);
            c.setThread_no3(0L);
            saveInfo(c);
            downloadInfo.setThread_no1(0L);
            downloadInfo.setThread_no2(0L);
            downloadInfo.setThread_no3(0L);
        }

        // Only indexes 0 to 2 have stored counters, so a fourth or later segment cannot resume.
        for (int i = 0; i < threadCount; i++) {
            executor.execute(new SegmentTask(
                    i,
                    i * len,
                    (i == threadCount - 1) ? 0 : (i + 1) * len,
                    ct));
        }

        try {
            // Every SegmentTask path counts down, including skipped and failed ones; an interrupt
            // is only logged and run continues as if the wait had finished.
            ct.await();
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }

        AppLog.debug("check all thread done as countDownLatch reached");
    }

    /**
     * Free space is available blocks times block size, e.g. 1,000 blocks of 4,096 bytes give
     * 4,096,000; the result is true only when free strictly exceeds totalBytes.
     */
    public final boolean hasEnoughSpace(String dir, long totalBytes) {
        try {
            StatFs stat = new StatFs(dir);
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            long free = availableBlocks * blockSize;
            return (free - totalBytes) > 0;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // If StatFs throws, for instance on a missing directory, space is reported as sufficient
        // and the caller carries on.
        return true;
    }

    @Override
    public void run() {
        try {
            // context and notifier come from start; this whole method is wrapped so any failure is
            // only logged.
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock wakeLock = null;

            notifier.update(context, downloadInfo.getDownloadId());

            try {
                // A partial wake lock keeps the CPU running through the blocking transfers; the
                // finally below releases it on every exit from this block.
                wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "download:normal");
                wakeLock.acquire();

                // check for wifi constraints
                if (NightModeUtils.checkNetworkAllowed(context, downloadInfo) <= 0)
                    throw new StopException(103, "wifi not available");

                AppLog.debug("check pre download target url %s ", downloadInfo.getLink_url());
                AppLog.debug("check pre download thread count %s ", downloadInfo.getThread_count());

                // Only single-stream records are probed; pingHead may raise thread_count to 2 or 3
                // and sets total_bytes, which the next lines read.
                if (downloadInfo.getThread_count() <= 1) {
                    AppLog.debug("downloading run, ping check");
                    pingCheck();
                    AppLog.debug("downloading run, ping done");
                }

                AppLog.debug("downloading run, go up with thread " + downloadInfo.getThread_count());

                // The transfer runs when the size is still unknown or fewer bytes than total are
                // recorded; a fully recorded download goes straight to the finish handling.
                if ((downloadInfo.getTotal_bytes() <= 0) || (downloadInfo.getTotal_bytes() > downloadInfo.getCurrentProgress())) {
                    AppLog.debug("downloading run, downloading start");
                    downloadInParts(downloadInfo.getThread_count());
                    AppLog.debug("downloading run, downloading done");
                }
            } catch (StopException e) {
                e.printStackTrace();
                AppLog.debug("downloading end with StopException " + e.getMessage());
                // Status 0 comes from a deleted record, so nothing is written back.
                if (e.getErrorStatus() != 0) {
                    EDownloadInfo c = loadInfo();
                    c.setCurrent_status(e.getErrorStatus());
                    saveInfo(c);
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppLog.debug("downloading end with other Exception " + e.getMessage());
                // Any other failure is stored as 120, the value checkState treats as a pause.
                EDownloadInfo c = loadInfo();
                if (c != null) {
                    c.setCurrent_status(120);
                    saveInfo(c);
                }
            } finally {
                if (wakeLock != null)
                    wakeLock.release();
            }

            // Segments wrote their status to the store, so the record is reloaded instead of
            // trusting downloadInfo.
            EDownloadInfo c = loadInfo();

            if (c == null) {
                // 已删除
            } else if (c.isDeleted()) {
                c.setIs_notification_shown( false);
                DownloadManager.getInstance().getDownloadInfoDao().update(c);

                NightModeUtils.getNotificationManager(context).cancel(c.getDownloadId());
                DownloadManager.getInstance().getNotifier().cancel(c.getDownloadId());

            } else {
                // finish status, move to next step
                if (c.getCurrent_status() == 130) {
                    // An IOException from the move or copy stores 123 on the reloaded record.
                    try {
                        // Without mounted external storage the file cannot be finished and 122 is
                        // stored.
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            // Inside external storage the temp file is renamed in place; any other
                            // save path goes through a space check and copyTempFile.
                            if (c.getSave_path().startsWith(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                                File src = getTempFile();
                                File dest = new File(downloadInfo.getSave_path(), downloadInfo.getFile_name());

                                File destFileDir = dest.getParentFile();
                                if (!destFileDir.exists())
                                    destFileDir.mkdirs();

                                // A different existing file at the target is kept, and the
                                // download takes a "(n)" name that is saved on c with the status
                                // below.
                                if (dest.exists() && !dest.equals(src)) {
                                    String newFileName = uniqueFileName(dest);
                                    dest = new File(dest.getParent(), newFileName);

                                    c.setFile_name(newFileName);
                                }

                                src.renameTo(dest);

                                // 160 is one of the three statuses the notifier branch below
                                // treats as final, together with 143 and 144.
                                c.setCurrent_status(160);
                                saveInfo(c);

                                // With gallery sync on and supported, ExpandUtils.expand gets the
                                // final path, name and MIME type, and its returned name is stored
                                // in the expand field.
                                if (DownloadManager2.getInstance().isSyncToGallery() && ExpandUtils.isSupported()) {
                                    String eName = ExpandUtils.expand(context,
                                            dest.getAbsolutePath(), c.getFile_name(), c.getMime_type());
                                    c.setExpand(eName);
                                    saveInfo(c);
                                }
                            } else {
                                // 121 is the status checkRetry stores with "not enough space".
                                if (!hasEnoughSpace(c.getSave_path(), c.getTotal_bytes())) {
                                    c.setCurrent_status(121);
                                    saveInfo(c);
                                } else {
                                    copyTempFile();
                                    // copyTempFile may have saved a new file name, so c is
                                    // reloaded before writing 160; saving the old copy would
                                    // overwrite that name.
                                    c = loadInfo();
                                    c.setCurrent_status(160);
                                    saveInfo(c);
                                }
                            }
                        } else {
                            c.setCurrent_status(122);
                            saveInfo(c);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        c.setCurrent_status(123);
                        saveInfo(c);
                    }
                }

                // Statuses 144, 143 and 160 end the notification with finish; anything else, such
                // as a pause or retry, refreshes it with update.
                if ((c.getCurrent_status() == 144) ||
                        (c.getCurrent_status() == 143) ||
                        (c.getCurrent_status() == 160)
                        ) {

                    notifier.finish(context, downloadInfo.getDownloadId());

                    // Completed downloads that have notifications off or are hidden from the list
                    // end here without further work.
                    if ((c.getCurrent_status() == 160) &&
                            (!c.getIs_show_notify() || c.getIs_hide_from_list())) {
                        return;
                    }
                } else {
                    notifier.update(context, downloadInfo.getDownloadId());
                }
            }
        } catch (Exception e) {
            // Catches anything escaping the steps above, such as a failing reload or notifier
            // call, and only logs it.
            e.printStackTrace();
            AppLog.debug("downloading end with exception %s ", e.getMessage());
        }
    }

    /**
     * Downloads one byte range into the shared temp file and records its progress in the thread
     * counter matching its index.
     */
    public class SegmentTask implements Runnable {

        /**
         * When true, download sends a Range header for start..end.
         */
        public boolean resumed = false;
        public int index;
        public long start;
        public long end;
        public CountDownLatch latch;
        /**
         * Each task owns six threads used only to save progress and notify outside the read loop;
         * run shuts it down when the task ends.
         */
        public ExecutorService pool = Executors.newFixedThreadPool(6);

        public SegmentTask(int index, long start, long end, CountDownLatch latch) {
            this.index = index;
            this.latch = latch;
            // With several segments the latch count is above 1 when tasks are built, so they
            // request ranges; a lone segment sends Range only when a partial temp file exists.
            this.resumed = (latch.getCount() > 1) || getTempFile().exists();

            this.start = start;
            this.end = end;

            // The start moves past bytes already written by this index, e.g. range start 3,333,333
            // with thread_no2 500,000 resumes at 3,833,333.
            switch (index) {
                case 0:
                    if (downloadInfo.getThread_no1() > 0)
                        this.start += downloadInfo.getThread_no1();
                    break;
                case 1:
                    if (downloadInfo.getThread_no2() > 0)
                        this.start += downloadInfo.getThread_no2();
                    break;
                case 2:
                    if (downloadInfo.getThread_no3() > 0)
                        this.start += downloadInfo.getThread_no3();
                    break;
                default:
                    break;
            }
        }

        /**
         * Called for every buffer read; it sets stopped before throwing so sibling segments also
         * leave their loops.
         */
        public final void checkState() {
            EDownloadInfo c = loadInfo();
            // A missing or deleted record throws status 0, so run writes nothing back.
            if ((c == null) || c.isDeleted()) {
                stopped = true;
                throw new StopException(0, "delete by user action");
            }

            int status = c.getCurrent_status();
            if (KeyCodeChecks.isCode143(status)) {
                stopped = true;
                throw new StopException(143, "cancel by user action");
            }

            if (KeyCodeChecks.isCode120(status)) {
                stopped = true;
                throw new StopException(120, "pause by user action");
            }
        }

        /**
         * Samples speed at most about once a second while bytes keep arriving, and returns true
         * when c was handed to the pool so the caller loads a new record instead of changing the
         * one being saved.
         */
        public final boolean updateSpeed(EDownloadInfo c) {
            long currentTimeMillis = System.currentTimeMillis();
            long timestampDiff = currentTimeMillis - c.getLast_sample_time();
            long currentBytes = c.getCurrentProgress();
            long bytesDiff = currentBytes - c.getLast_sample_bytes();

            if (Math.abs(timestampDiff) > 1000 && bytesDiff > 0) {
                // E.g. 2,000,000 new bytes over 2,000 ms give 1,000,000 B/s; with an old speed of
                // 600,000 the smoothed value is (1,800,000 + 1,000,000) / 4 = 700,000.
                long speed = bytesDiff * 1000L / timestampDiff;
                long oldSpeed = c.getSpeed_bytes();
                if (oldSpeed == 0) {
                    c.setSpeed_bytes(speed);
                } else {
                    c.setSpeed_bytes((oldSpeed * 3 + speed) / 4);
                }

                c.setLast_sample_time(currentTimeMillis);
                c.setLast_sample_bytes(currentBytes);
                c.setLast_modification_time(currentTimeMillis);
                // Bytes are flowing, so the retry counter checkRetry compares against 5 starts
                // over.
                c.setRetry_count(0);

                try {
                    // Saving and notifying on the pool keeps database and notification work off
                    // the read loop; an OutOfMemoryError from the notifier is caught there.
                    pool.execute(new Runnable() {
                        @Override
                        public void run() {
                            saveInfo(c);
                            if ((oldSpeed - speed != 0) || (speed > 0)) {
                                try {
                                    notifier.update(context, downloadInfo.getDownloadId());
                                } catch (OutOfMemoryError e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                } catch (OutOfMemoryError | Exception e) {
                    // Submission failures, such as RejectedExecutionException after the pool is
                    // shut down, are only logged and the method still returns true.
                    e.printStackTrace();
                }
                return true;
            } else if ((c.getCurrentProgress() > 0) && ((c.getCurrentProgress() - c.getTotal_bytes()) == 0)) {
                try {
                    pool.execute(new Runnable() {
                        @Override
                        public void run() {
                            c.setLast_modification_time(currentTimeMillis);
                            saveInfo(c);
                            try {
                                notifier.update(context, downloadInfo.getDownloadId());
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (OutOfMemoryError | Exception e) {
                    e.printStackTrace();
                }
                return true;
            } else {
                return false;
            }
        }

        /**
         * Sends one GET for this segment's range and streams the body to the temp file at start,
         * updating counters and speed as it goes.
         */
        public final void download() throws Exception {
            InputStream inputStream = null;
            RandomAccessFile outputStream = null;

            Request.Builder builder = new Request.Builder();

            // The same cookie, user agent and referer as the probe, so the server sees the same
            // client.
            if (downloadInfo.getCookie_data() != null)
                builder.header("cookie", downloadInfo.getCookie_data());
            if (downloadInfo.getUser_agent() != null)
                builder.header("User-Agent", downloadInfo.getUser_agent());
            if (downloadInfo.getReferer() != null)
                builder.header("Referer", downloadInfo.getReferer());

            // E.g. start 3,833,333 and end 6,666,666 give "bytes=3833333-6666666"; end 0 gives an
            // open range "bytes=3833333-".
            if (resumed)
                builder.header("Range", end > 0 ? ("bytes=" + start + "-" + end) : "bytes=" + start + "-");

            Request request = builder.url(downloadInfo.getLink_url()).build();

            Call call = client.newCall(request);
            Response response = null;

            try {
                response = call.execute();
            } catch (IOException e) {
                AppLog.debug("response io exception during execute is %s ", e.getMessage());
                call.cancel();

                // checkRetry decides whether this failure ends the download with a status; if it
                // returns, this segment ends without writing.
                checkRetry(true);
                return;
            }

            // If execute failed, checkRetry throws or this segment returns, so response is non-null here.
            int statusCode = response.code();
            AppLog.debug(" download response status code is %d ", statusCode);

            // Any error except 416 stops every segment with 144; 416, Range Not Satisfiable, means
            // this range is past the end of the file, so the segment just ends.
            if (statusCode >= 400) {
                // 400
                call.cancel();
                if (statusCode != 416) {
                    stopped = true;
                    throw new StopException(144, "error with status code " + statusCode);
                } else
                    return;
            }

            try {
                inputStream = response.body().byteStream();

                // With an unknown total, size comes from Content-Length, and on a resumed request
                // also from the Content-Range total, since a ranged Content-Length covers only the
                // slice.
                if (downloadInfo.getTotal_bytes() <= 0) {
                    String contentType = normalizeMimeType(response.header("Content-Type"));
                    downloadInfo.setMime_type(contentType);

                    EDownloadInfo c = loadInfo();
                    String contentLength = response.header("Content-Length");
                    long fullSize = 0L;
                    if (!TextUtils.isEmpty(contentLength)) {
                        fullSize = Long.parseLong(contentLength);
                        c.setTotal_bytes(fullSize);
                    }

                    if (resumed) {
                        String contentRange = response.header("Content-Range");
                        if (!TextUtils.isEmpty(contentRange)) {
                            long max = 0L;
                            try {
                                max = parseRangeLength(contentRange);
                            } catch (Exception e) {
                            }
                            if (max > 0)
                                fullSize = Math.max(fullSize, max);
                        }
                    }

                    if (fullSize > 0)
                        downloadInfo.setTotal_bytes(fullSize);

                    c.setMime_type(contentType);
                    saveInfo(c);
                }

                // Mode "rw" opens without truncating, so segments can share the file and each
                // seeks to its own offset.
                outputStream = new RandomAccessFile(getTempFile(), "rw");
                outputStream.seek(start);
                byte[] buffer = new byte[16 * 1024];
                int len = 0;
                EDownloadInfo c = null;
                while ((len = inputStream.read(buffer)) != -1) {
                    // check state
                    checkState();

                    // save file
                    outputStream.write(buffer, 0, len);

                    // update state
                    if ((c == null))
                        c = loadInfo();

                    // c is kept across buffers until updateSpeed takes it, so counts add up on one
                    // object and are saved together.
                    switch (index) {
                        case 0:
                            c.setThread_no1(c.getThread_no1() + len);
                            break;
                        case 1:
                            c.setThread_no2(c.getThread_no2() + len);
                            break;
                        case 2:
                            c.setThread_no3(c.getThread_no3() + len);
                            break;
                        default:
                            break;
                    }

                    if (updateSpeed(c)) {
                        c = null;
                    }

                    // Set by checkState, checkRetry or a sibling segment; the loop returns without
                    // error so the finally closes the streams.
                    if (stopped)
                        return;
                }

                // When the total was still unknown, the stored record derives it through
                // syncTotalBytes once the stream ends, and the MIME type is saved again.
                if (downloadInfo.getTotal_bytes() <= 0) {
                    c = loadInfo();
                    c.syncTotalBytes();
                    c.setMime_type(normalizeMimeType(response.header("Content-Type")));
                    saveInfo(c);
                }
            } catch (IOException e) {
                // A read failure mid-transfer goes through checkRetry like a failed request.
                AppLog.debug("response io exception on receive data is %s ", e.getMessage());
                checkRetry(true);
            } finally {
                // Cancelling the call releases the connection; both streams are then closed with
                // close errors ignored.
                call.cancel();

                // closeQuietly
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                    }
                }
                if (inputStream != null)
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                    }
            }
        }

        @Override
        public void run() {
            AppLog.debug("thread run with index %d, start by %d, end by %d", index, start, end);

            try {
                // A resumed segment whose start has reached its end, e.g. 3,333,333 + 3,333,333 =
                // 6,666,666 with end 6,666,666, has nothing left and only counts down.
                if (end > 0 && (start - end >= 0)) {
                    latch.countDown();
                    return;
                }

                try {
                    download();
                } catch (StopException e) {
                    e.printStackTrace();
                    // A status 0 stop is not persisted; checkState has already set stopped in that
                    // case.
                    if (e.getErrorStatus() != 0) {
                        EDownloadInfo c = loadInfo();
                        c.setCurrent_status(e.getErrorStatus());
                        saveInfo(c);

                        stopped = true;
                    }
                } catch (Exception e) {
                    // Unexpected errors are stored as 120 and stop the sibling segments.
                    e.printStackTrace();
                    EDownloadInfo c = loadInfo();
                    if (c != null) {
                        c.setCurrent_status(120);
                        saveInfo(c);
                    }

                    stopped = true;
                }

                AppLog.debug("thread %d done", index);
                // Counting down here lets downloadInParts return once every segment has ended.
                latch.countDown();

                // shutdown lets already queued saves and notifications finish while refusing new
                // ones.
                pool.shutdown();
            } catch (Exception e) {
                // If anything above threw, the count still goes down so the waiting thread is not
                // left blocked.
                e.printStackTrace();
                latch.countDown();
            }
        }
    }

    public final EDownloadInfo loadInfo() {
        // Reads the current stored record by id; callers check for null where a removed record is
        // expected.
        return DownloadManager.getInstance().getDownloadInfoDao().load(downloadInfo.getId());
    }

    public final void pingCheck() {
        // Starts probing with a two-byte range request.
        pingHead(false);
    }

    /**
     * Probes the URL for size, MIME type and range support and stores the chosen thread count;
     * with acceptAllRange false it asks only for bytes 0-1, whose 206 reply carries the full size
     * in Content-Range.
     */
    public final void pingHead(boolean acceptAllRange) {
        Request.Builder builder = new Request.Builder();
        if (downloadInfo.getCookie_data() != null)
            builder.header("cookie", downloadInfo.getCookie_data());
        if (downloadInfo.getUser_agent() != null)
            builder.header("User-Agent", downloadInfo.getUser_agent());
        if (downloadInfo.getReferer() != null)
            builder.header("Referer", downloadInfo.getReferer());

        // Asks the server to close the connection, since the body of this probe is never read.
        builder.header("connection", "close");

        // 取前2个字节
        if (!acceptAllRange)
            builder.header("range", "bytes=0-1");

        Request request = builder.url(downloadInfo.getLink_url()).build();

        Call call = client.newCall(request);
        Response response = null;
        try {
            response = call.execute();
        } catch (IOException e) {
            call.cancel();
            AppLog.debug("download response io exception during pingpong is %s ", e.getMessage());
            checkRetry(false);
        }

        int statusCode = response.code();
        AppLog.debug("download ping pong with HEAD method response status %s ", statusCode);

        boolean range416 = false;
        // A non-416 error falls back to one thread with cleared counters and an unknown size,
        // leaving download to learn the size from its GET.
        if (statusCode >= 400) {
            if (statusCode != 416) {
                // 400
                call.cancel();
                downloadInfo.setThread_count(1);

                EDownloadInfo c = loadInfo();
                c.setThread_count(1);
                // 重置数据
                c.setThread_no1(0L);
                c.setThread_no2(0L);
                c.setThread_no3(0L);
                saveInfo(c);

                return;
            } else
                range416 = true;
        }

        String contentType = normalizeMimeType(response.header("Content-Type"));
        String value = response.header("Content-Length");
        long fullSize = 0L;
        if (value != null && value.length() > 0) {
            fullSize = Long.parseLong(value);
        }

        // Range support comes from Accept-Ranges: bytes, or from a Content-Range total that parses
        // as positive.
        boolean isRangeAccept = ("bytes".equalsIgnoreCase(response.header("Accept-Ranges"))) ? true : false;
        String contentRange = response.header("Content-Range");
        //bytes 14529535-18404807/18404808
        if (!TextUtils.isEmpty(contentRange)) {
            long max = 0L;
            try {
                max = parseRangeLength(contentRange);
            } catch (Exception e) {
                AppLog.debug("download ping pong can't get range max length for head value { %s } with exception :", contentRange, e.toString());
            }

            if (max > 0) {
                isRangeAccept = true;
                fullSize = Math.max(fullSize, max);
            }
        }

        AppLog.debug("download ping pong acceptAllRange %b with length : %s ", acceptAllRange, fullSize);

        // 大小都找不到
        if (fullSize <= 0 && !acceptAllRange) {
            // No size was found with the two-byte range, so the probe is repeated once without it;
            // the condition needs acceptAllRange false, so the retry cannot recurse again.
            call.cancel();
            pingHead(true);
            return;
        }

        if (!range416) {
            // A generic octet-stream type is replaced by one guessed from the file extension, e.g.
            // "video.mp4" gives "mp4"; a name without a dot or ending in a dot gives no extension,
            // and multi-thread downloading is turned off.
            if ("application/octet-stream".equalsIgnoreCase(contentType)) {
                String filename = downloadInfo.getFile_name();
                int lastDotIndex = filename.lastIndexOf('.') + 1;
                String ext = (lastDotIndex > 0 && filename.length() > lastDotIndex) ?
                        filename.substring(lastDotIndex) : "";

                if (!"".equals(ext)) {
                    contentType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
                }
                // 未使用 range, 未使用3线程
                isRangeAccept = false;
            }
        } else
            isRangeAccept = false;

        // m for thread count
        int m = isRangeAccept ? (
                (fullSize - 1024 * 1024) < 0 ? 1 :
                        ((fullSize - 100 * 1024 * 1024) < 0 ? 2 : 3)
                ) : 1;

        AppLog.debug("supportBreakPoints %b download %s with mimeType %s, size %d and threads %d",
                isRangeAccept, downloadInfo.getFile_name(), contentType, fullSize, m);

        // m comes from the size with range support: under 1 MiB (1,048,576 bytes) uses 1 thread,
        // under 100 MiB 2, otherwise 3; e.g. 52,428,800 bytes gives 2.
        downloadInfo.setMime_type(contentType);
        downloadInfo.setTotal_bytes(fullSize);
        downloadInfo.setThread_count(m);

        EDownloadInfo c = loadInfo();
        c.setMime_type(contentType);
        c.setTotal_bytes(fullSize);
        c.setThread_count(m);
        // Without range support a restart must begin at byte 0, so segment counters and the speed
        // sample baseline are cleared.
        if (!isRangeAccept) {
            c.setThread_no1(0L);
            c.setThread_no2(0L);
            c.setThread_no3(0L);
            c.setLast_sample_bytes(0L);
        }

        saveInfo(c);

        // Cancelling closes the unread response body.
        call.cancel();
    }

    /**
     * E.g. " Text/HTML; charset=UTF-8" becomes "text/html"; a null header triggers the caught
     * NullPointerException and yields null.
     */
    public final String normalizeMimeType(String type) {
        try {
            type = type.trim().toLowerCase(Locale.ENGLISH);
            final int semicolonIndex = type.indexOf(';');
            if (semicolonIndex != -1) {
                type = type.substring(0, semicolonIndex);
            }
            return type;
        } catch (NullPointerException npe) {
            return null;
        }
    }

    /**
     * Decides how a failed request ends, always by throwing a StopException unless it returns
     * early: no network gives 104, too little space 121, five recorded retries 144, otherwise the
     * retry count rises and 106 is thrown.
     */
    public final void checkRetry(boolean containerState) throws StopException {
        if (NightModeUtils.getNetworkType(context) == null)
            throw new StopException(104, "error when send request");

        // Locked on the worker so segments failing together do not race on the retry count; with
        // containerState true only the first caller goes on and later ones return.
        synchronized (this) {
            if (containerState) {
                if (stopped)
                    return;
                stopped = true;
            }

            // space
            if (!hasEnoughSpace(downloadInfo.getSave_path(), downloadInfo.getTotal_bytes())) {
                throw new StopException(121, "error not enough space");
            }

            // 最大5次
            EDownloadInfo c = loadInfo();
            if (KeyCodeChecks.isCode106(c.getCurrent_status())) {
                if (c.getIs_retry_on())
                    return;
            }

            int count = c.getRetry_count();
            // Counts 0 to 4 are raised to 1 to 5 and end in 106; at 5 the download ends with 144;
            // updateSpeed resets the count to 0 whenever data flows.
            if ((count) < 5) {
                c.setRetry_count(count + 1);
                c.setIs_retry_on(true);
                if (c.getLast_modification_time() <= 0)
                    c.setLast_modification_time(System.currentTimeMillis());
                saveInfo(c);
            } else {
                throw new StopException(144, "error when send request");
            }
        }

        throw new StopException(106, "error when send request");
    }

    public final void saveInfo(EDownloadInfo c) {
        // Writes the whole record, so whichever thread saves last decides every field, including
        // progress and status.
        DownloadManager.getInstance().getDownloadInfoDao().update(c);
    }

    /**
     * Appends the first free "(n)" before the last extension, e.g. "a.tar.gz" becomes
     * "a.tar(1).gz" and "README" becomes "README(1)", counting up while a file with that name
     * exists in the same folder.
     */
    public final String uniqueFileName(File file) {
        final String name = file.getName();
        String uniqueFileName = "";
        int iteration = 1;
        do {
            if (name.contains(".")) {
                int dotIndex = name.lastIndexOf(".");
                String fileNameWithoutExtension = name.substring(0, dotIndex);
                String fileExtension = name.substring(dotIndex);

                uniqueFileName = fileNameWithoutExtension + "(" + String.valueOf(iteration) + ")" + fileExtension;
            } else
                uniqueFileName = name + "(" + String.valueOf(iteration) + ")";

            iteration++;
        } while (new File(file.getParent(), uniqueFileName).exists());

        return uniqueFileName;
    }
}
