/*
 * Downloads an HLS (M3U8) playlist on a background thread: it fetches every segment into a cache
 * folder, then joins the segments into an .mp4 or copies the cache to the save path, recording
 * progress and status in the stored download record. `start` stores the context and listener and
 * submits the worker to a shared pool. `run` takes a wake lock, checks the network and calls
 * `probeRemote`, which parses the playlist. It then calls `downloadSegments`, which runs one
 * `SegmentDownloader` per playlist item on a five-thread pool. The tasks share the volatile
 * `stopped` flag, `segmentStop`, `tsBytesBase` and the in-memory `downloadInfo`, and they read the
 * stored record back through `loadInfo` to see pause, cancel and delete requests.
 */
package com.yt.browser.downloadprovider;

import android.content.Context;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StatFs;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.yt.browser.downloadprovider.dao.EDownloadInfo;

import app.download.model.MediaItem;
import app.download.model.TaskFilter;
import app.resources.listener.DownloadListener;
import app.download.media.NightModeUtils;
import app.log.Logger;
import app.util.IoUtils;
import app.download.media.FileUtils2;
import app.util.StorageUtils;
import app.resources.KeyCodeChecks;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Call;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.channels.FileChannel;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;

/**
 * One worker per download record; `run` does the whole download and then the finishing step, so
 * `start` must have supplied the context and listener first.
 */
public class DownloadM3U8Worker implements Runnable {
    /**
     * In-memory record handed to the constructor; segment tasks add byte counts to it, while
     * `loadInfo` fetches a separate stored copy by its id.
     */
    private EDownloadInfo downloadInfo;
    private DownloadListener downloadListener;
    private Context context;
    /**
     * Set by `checkControl` and `checkAndRetry`; `copyStream` reads it after each chunk, so one
     * task's stop also ends the copy loops of the other tasks.
     */
    private volatile boolean stopped;
    private OkHttpClient httpClient;
    /**
     * Static, so it is shared by all workers; a cached pool gives each started worker its own
     * thread.
     */
    private static ExecutorService downloadPool = Executors.newCachedThreadPool();
    private ExecutorService segmentPool;
    /**
     * Assigned only in `probeRemote`; while it is null, `downloadSegments` returns without doing
     * anything.
     */
    private TaskFilter playlist;
    /**
     * Length of the first segment file written; it is the base for estimating and correcting
     * `total_bytes` in `SegmentDownloader.run`.
     */
    private long tsBytesBase;
    /**
     * Holds the `StopException` recorded by a segment task; `downloadSegments` rethrows it after
     * the pool ends. When several tasks write it, the value written last is the one kept.
     */
    private volatile StopException segmentStop;

    /**
     * Context and listener stay null here; they are only set by `start`.
     */
    public DownloadM3U8Worker (EDownloadInfo downloadInfo) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        httpClient = builder
                .connectTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(50L, TimeUnit.SECONDS)
                .writeTimeout(50L, TimeUnit.SECONDS)
                .build();

        stopped = false;
        this.downloadInfo = downloadInfo;
    }

    /**
     * Generate a file name not yet taken in the same folder by appending a counter
     */
    private String uniqueFileName(File origin) {
        // The first character goes before the counter and the rest goes after it. "clip.mp4"
        // becomes "clip(1).mp4", then "clip(2).mp4" if that is taken; a name with no dot, such as
        // "clip", becomes "clip(1)".
        String CntChrSet = "()";
        String fileName = origin.getName();
        String newName = fileName;
        int counter = 1;

        // The loop ends only on a free name and always starts at 1; callers call it only after
        // finding the original name taken.
        while (true) {
            if (fileName.contains(".")) {
                int lastPoint = fileName.lastIndexOf(".");
                // The split is at the last dot, so "a.b.ts" becomes "a.b(1).ts".
                newName = fileName.substring(0, lastPoint) + CntChrSet.substring(0, 1) + counter + CntChrSet.substring(1) + fileName.substring(lastPoint);
            } else {
                newName = fileName + CntChrSet.substring(0, 1) + counter + CntChrSet.substring(1);
            }
            counter++;

            if (!new File(origin.getParent(), newName).exists()) {
                break;
            }
        }

        return newName;
    }

    /**
     * Copy the cached download to its target file, joining the segments when the cache is a folder
     */
    private void copyCacheToTarget() throws IOException {
        // The cache is either a folder of segment files or a single file; both cases end with the
        // cache deleted.
        File cacheFile = getCacheDir();
        File targetFile = new File(downloadInfo.getSave_path(), downloadInfo.getFile_name());

        File parentFile = targetFile.getParentFile();
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }

        // Check for duplicate filename
        if (targetFile.exists()) {
            String uniqueName = uniqueFileName(targetFile);
            targetFile = new File(targetFile.getParent(), uniqueName);

            // Update database with new filename
            EDownloadInfo d = loadInfo();
            d.setFile_name(uniqueName);
            saveInfo(d);
        }

        // A folder is joined in playlist order by `mergeFiles`. Non-IO failures are wrapped so
        // that the `IOException` handler in `run` covers them, and the folder is deleted only
        // after the merge returns.
        if (cacheFile.isDirectory()) {
            try {
                FileUtils2.mergeFiles(this.playlist, targetFile.getPath(), cacheFile.getPath());
            } catch (Exception e) {
                if (e instanceof IOException) {
                    throw (IOException) e;
                }
                throw new IOException(e);
            }
            FileUtils2.deleteRecursively(cacheFile);
            return;
        }

        FileInputStream fis = null;
        FileOutputStream fos = null;
        FileChannel fosChannel = null;
        FileChannel fisChannel = null;

        try {
            fis = new FileInputStream(cacheFile);
            fisChannel = fis.getChannel();

            fos = new FileOutputStream(targetFile);
            fosChannel = fos.getChannel();

            // Copies the whole cache file into the target, starting at position 0.
            fosChannel.transferFrom(fisChannel, 0, fisChannel.size());
        } finally {
            // Only the channels are closed here; an exception from the copy still propagates after
            // this block and skips the deletion below, so the cache stays.
            if (fosChannel != null) {
                try {
                    fosChannel.close();
                } catch (IOException e) {
                    // Ignore
                }
            }
            if (fisChannel != null) {
                try {
                    fisChannel.close();
                } catch (IOException e) {
                    // Ignore
                }
            }
        }

        // Delete cache file after successful copy
        FileUtils2.deleteRecursively(cacheFile);
    }

    /**
     * Has two phases. First it downloads under a wake lock and turns any stop into a stored
     * status. Then it reloads the record and, for status 130, moves the result to the save path.
     * It ends by telling the listener either finished or updated.
     */
    @Override
    public void run() {
        try {
            PowerManager pm = (PowerManager) this.context.getSystemService(Context.POWER_SERVICE);
            // The listener is told once before any network work, so the UI sees the task start.
            this.downloadListener.onUpdated(this.context, this.downloadInfo.getDownloadId());
            PowerManager.WakeLock wakelock = null;

            try {
                // A partial wake lock keeps the CPU running while the screen is off; the finally
                // block releases it even when the download throws.
                wakelock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "download:m3u8");
                wakelock.acquire();
                int wifiStatus = NightModeUtils.checkNetworkAllowed(this.context, this.downloadInfo);
                // A result of 0 or less from `checkNetworkAllowed` stops the task with status 103,
                // the "wifi not available" case.
                if (wifiStatus <= 0) {
                    throw new StopException(103, "wifi not available");
                } else {
                    // `probeRemote` is what builds the playlist and forces the thread count to 1;
                    // with a count above 1 the playlist stays null and nothing is downloaded.
                    if (this.downloadInfo.getThread_count() <= 1) {
                        this.probeRemote();
                    }

                    this.downloadSegments();
                }
            } catch (StopException stopex) {
                stopex.printStackTrace();

                // Status 0 comes from `checkControl` when the record is missing or deleted, so
                // nothing is written back in that case.
                if (stopex.getErrorStatus() != 0) {
                    EDownloadInfo d = this.loadInfo();
                    d.setCurrent_status(stopex.getErrorStatus());
                    this.saveInfo(d);
                }
            } catch (Exception ex) {
                // Any other failure stores status 120, the same value `checkControl` treats as a
                // pause.
                ex.printStackTrace();
                EDownloadInfo d = this.loadInfo();
                if (d != null) {
                    d.setCurrent_status(120);
                    this.saveInfo(d);
                }
            } finally {
                if (wakelock != null) {
                    wakelock.release();
                }
            }

            // Reloaded after the download phase, so status changes made by segment tasks or by the
            // user are seen here.
            EDownloadInfo d = this.loadInfo();
            if (d == null) {
                return;
            }

            // A deleted record skips finishing; both the system notification and the manager's
            // notifier are cancelled for its id.
            if (d.isDeleted()) {
                d.setIs_notification_shown(false);
                DownloadManager.getInstance().updateDownloadInfo(d);

                // Clear the notification
                NightModeUtils.getNotificationManager(this.context).cancel(d.getDownloadId());
                DownloadManager.getInstance().getNotifier().cancel(d.getDownloadId());

                return;
            }

            // Finishing runs only when the stored status is 130; any other status goes straight to
            // the listener call below.
            if (d.getCurrent_status() == 130) {
                try {
                    String storageState = Environment.getExternalStorageState();

                    // When external storage is not mounted, the status becomes 122 and nothing is
                    // moved.
                    if (storageState.equals(Environment.MEDIA_MOUNTED)) {
                        String sdDir = Environment.getExternalStorageDirectory().getAbsolutePath();

                        // A save path under the external storage root gets the segments joined
                        // into an .mp4 file; any other path goes through the space check and
                        // `copyCacheToTarget`.
                        if (d.getSave_path().startsWith(sdDir)) {
                            String mergedFileName = d.getFile_name();
                            // "show.m3u8" becomes "show.mp4"; a name with no dot skips this block
                            // entirely, so the status stays 130.
                            int offset = mergedFileName.lastIndexOf('.');
                            if (offset != -1) {
                                mergedFileName = mergedFileName.substring(0, offset);
                                mergedFileName = mergedFileName + ".mp4";

                                File mergedFile = new File(this.downloadInfo.getSave_path(), mergedFileName);

                                File _parent = mergedFile.getParentFile();
                                if (!_parent.exists()) {
                                    _parent.mkdirs();
                                }

                                // Don't overwrite an existing file, generate a unique name
                                if (mergedFile.exists()) {
                                    String uniqueName = uniqueFileName(mergedFile);
                                    mergedFile = new File(mergedFile.getParent(), uniqueName);
                                    d.setFile_name(uniqueName);
                                }

                                String cacheDirPath = this.getCacheDir().getPath();
                                // Segments are joined in playlist order into the merged file, and
                                // only then is the cache folder removed.
                                FileUtils2.mergeFiles(this.playlist, mergedFile.getPath(), cacheDirPath);
                                FileUtils2.deleteRecursively(new File(cacheDirPath));

                                // The record keeps the name actually used, which may be the
                                // uniquified one, together with status 160.
                                d.setFile_name(mergedFile.getName());
                                d.setCurrent_status(160);

                                this.saveInfo(d);
                            }
                        } else {
                            // Free space is compared with the record's `total_bytes`; too little
                            // space gives status 121, the value `checkAndRetry` uses for "not
                            // enough space".
                            if (this.hasEnoughSpace(d.getSave_path(), d.getTotal_bytes())) {
                                this.copyCacheToTarget();
                                // `copyCacheToTarget` may have renamed the file and saved that
                                // name, so it is reloaded before `d` is saved; otherwise the old
                                // name would overwrite it.
                                d.setFile_name(this.loadInfo().getFile_name());
                                d.setCurrent_status(160);
                                this.saveInfo(d);
                            } else {
                                d.setCurrent_status(121);
                                this.saveInfo(d);
                            }
                        }
                    } else {
                        d.setCurrent_status(122);
                        this.saveInfo(d);
                    }
                } catch (IOException e) {
                    // Any IO failure while finishing gives status 123.
                    e.printStackTrace();
                    d.setCurrent_status(123);
                    this.saveInfo(d);
                }
            }

            // Statuses 144, 143 and 160 count as finished for the listener; every other status
            // only triggers an update.
            if (d.getCurrent_status() == 144 || d.getCurrent_status() == 143 || d.getCurrent_status() == 160) {
                this.downloadListener.onFinished(this.context, this.downloadInfo.getDownloadId());
            } else {
                this.downloadListener.onUpdated(this.context, this.downloadInfo.getDownloadId());
            }

        } catch (Exception ex) {
            // No exception leaves `run`, so the shared pool thread is never ended by a failing
            // download.
            ex.printStackTrace();
        }
    }

    /**
     * The context and listener are assigned before `execute`, because `run` uses them at once on
     * the pool thread.
     */
    public void start(Context context, DownloadListener listener) {
        this.context = context;
        this.downloadListener = listener;
        this.downloadPool.execute(this);
    }

    /**
     * Thrown to stop a download with the given status
     */
    public class StopException extends RuntimeException {
        /**
         * Status that `run` writes to the record; 0 marks a deleted record, and `run` does not
         * write it.
         */
        private int errorStatus;

        public StopException(int errorStatus, String message) {
            super(message);
            this.errorStatus = errorStatus;
        }

        /**
         * Get error status
         * @return int
         */
        public int getErrorStatus() {
            return this.errorStatus;
        }

        /**
         * No stack is captured, which makes throwing for control flow cheap; the printed stack
         * traces therefore show no frames.
         */
        @Override
        public Throwable fillInStackTrace() {
            return this;
        }
    }

    private void downloadSegments() {
        // A missing or invalid playlist is not an error here; `run` then goes on with whatever
        // status is stored.
        if (this.playlist == null || !this.playlist.isValid())
            return;

        // A new pool of five threads is created for each call, so at most five segments download
        // at once.
        this.segmentPool = Executors.newFixedThreadPool(5);
        for (MediaItem segment : this.playlist.getItems()) {
            this.segmentPool.execute(new SegmentDownloader(this.downloadInfo, this.playlist, segment));
        }

        // After `shutdown`, no new tasks are accepted, but every task already queued still runs.
        this.segmentPool.shutdown();

        try {
            // Polls once a second until every task has ended. An interrupt ends the wait early,
            // but `segmentStop` is still checked below.
            while (!this.segmentPool.isTerminated()) {
                Thread.sleep(1000L);
            }
        } catch (InterruptedException ie) {
            ie.printStackTrace();
        }

        // Passes a segment task's stop to `run`, which turns it into the stored status.
        if (this.segmentStop != null) {
            throw this.segmentStop;
        }
    }

    /**
     * `cache_path` is relative: it sits under the app's external cache folder when external
     * storage is ready, otherwise under the public Downloads folder. Only the parent folder is
     * created here, not the cache folder itself.
     */
    private File getCacheDir() {
        File cacheDir;
        if (StorageUtils.isExternalStorageReady()) {
            cacheDir = new File(this.context.getExternalCacheDir(), this.downloadInfo.getCache_path());

            File cacheFileParent = cacheDir.getParentFile();
            if (!cacheFileParent.exists()) {
                cacheFileParent.mkdirs();
            }
        } else {
            File sd = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

            cacheDir = new File(sd, this.downloadInfo.getCache_path());
            File cacheFileParent = cacheDir.getParentFile();

            if (!cacheFileParent.exists()) {
                cacheFileParent.mkdirs();
            }
        }

        return cacheDir;
    }

    /**
     * Returns a file inside the cache folder, creating its parent folders
     * @param fileName String
     * @return File
     */
    private File resolveCacheFile(String fileName) {
        // Both paths are made canonical and compared with a separator appended. "../x.ts" resolves
        // outside the folder and throws, and the separator keeps a sibling folder such as "cache2"
        // from passing as inside "cache".
        File cacheDir = this.getCacheDir();
        File cacheFile = new File(cacheDir, fileName);

        try {
            String basePath = cacheDir.getCanonicalPath() + File.separator;
            if (!cacheFile.getCanonicalPath().startsWith(basePath)) {
                throw new IllegalArgumentException("segment file outside cache folder: " + fileName);
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot resolve segment file: " + fileName, e);
        }

        File cacheFileParent = cacheFile.getParentFile();

        if (!cacheFileParent.exists()) {
            cacheFileParent.mkdirs();
        }

        return cacheFile;
    }

    /**
     * Downloads one playlist item into its cache file, decrypting it when the item is marked
     * encrypted. It reports failures by setting `segmentStop` rather than throwing, because an
     * exception thrown inside a pool task never reaches `downloadSegments`.
     */
    public class SegmentDownloader implements Runnable {
        /**
         * The same object as the worker's `downloadInfo`, so every task of this worker adds its
         * bytes to one shared record.
         */
        private final EDownloadInfo info;
        private final TaskFilter playlist;
        private final MediaItem segment;

        public SegmentDownloader(EDownloadInfo info, TaskFilter playlist, MediaItem segment) {
            this.info = info;
            this.playlist = playlist;
            this.segment = segment;
        }

        /**
         * Reads the stored record once per chunk. A missing or deleted record stops with status 0,
         * cancel stops with 143 and pause stops with 120. Each case also sets the worker's
         * `stopped` flag, so the other tasks end too.
         */
        private void checkControl() {
            EDownloadInfo d = loadInfo();

            if (d == null || d.isDeleted()) {
                stopped = true;
                throw new StopException(0, "delete by user action");
            }

            // stop when the user cancelled or paused
            int status = d.getCurrent_status();
            if (KeyCodeChecks.isCode143(status)) {
                stopped = true;
                throw new StopException(143, "cancel by user action");
            } else if (KeyCodeChecks.isCode120(status)) {
                stopped = true;
                throw new StopException(120, "pause by user action");
            }
        }

        /**
         * Samples at most once a second and smooths the speed as three parts old to one part new.
         * For example, 500000 new bytes over 2000 ms gives 250000 B/s; with an old speed of
         * 100000, the stored value is (300000+250000)/4 = 137500. Each sample also resets the
         * retry count.
         */
        private boolean updateSpeed(EDownloadInfo d) {
            try {
                long now = System.currentTimeMillis();
                long sampleSpan = now - d.getLast_sample_time();
                long bytes = d.getCurrentProgress();
                long sampleBytes = d.getLast_sample_bytes();
                if (Math.abs(sampleSpan) > 1000L && bytes > sampleBytes) {
                    long speed = ((bytes - sampleBytes) * 1000L) / sampleSpan;
                    long oldSpeed = d.getSpeed_bytes();
                    if(oldSpeed == 0L){
                        d.setSpeed_bytes(speed);
                    }else {
                        long _speed = ((oldSpeed * 3) + speed) / 4;
                        d.setSpeed_bytes(_speed);
                    }
                    d.setLast_sample_time(now);
                    d.setLast_sample_bytes(bytes);
                    d.setLast_modification_time(now);
                    d.setRetry_count(0);
                    DownloadM3U8Worker.this.saveInfo(d);

                    // The listener hears about a sample when the speed changed or is above zero.
                    if (oldSpeed - speed != 0L || speed > 0L) {
                        try {
                            DownloadM3U8Worker.this.downloadListener.onUpdated(DownloadM3U8Worker.this.context, DownloadM3U8Worker.this.downloadInfo.getDownloadId());
                        } catch (OutOfMemoryError ex) {
                            ex.printStackTrace();
                        }
                    }

                    return true;
                } else if (d.getCurrentProgress() > 0L && d.getCurrentProgress() - d.getTotal_bytes() == 0L) {
                    d.setLast_modification_time(now);
                    DownloadM3U8Worker.this.saveInfo(d);

                    try {
                        DownloadM3U8Worker.this.downloadListener.onUpdated(DownloadM3U8Worker.this.context, DownloadM3U8Worker.this.downloadInfo.getDownloadId());
                    } catch (OutOfMemoryError ex) {
                        ex.printStackTrace();
                    }

                    return true;
                }
            } catch (OutOfMemoryError | Exception ex) {
                ex.printStackTrace();
                return true;
            }

            return false;
        }

        /**
         * Copies in 16 KB chunks and checks the stored record before each read. Read and write
         * errors both become status 144. The local flag is refreshed from the worker's shared flag
         * after each chunk, so a stop raised by any task ends this loop.
         */
        private void copyStream(InputStream iStream, OutputStream oStream) throws StopException {
            byte[] buffer = new byte[16384];
            boolean stopped = false;

            do {
                this.checkControl();

                int chunk;
                try {
                    chunk = iStream.read(buffer);
                } catch (IOException e) {
                    Logger.error("Failed reading response: ", e.toString());
                    throw new StopException(144, "error when read stream");
                }

                if (chunk == -1) {
                    break;
                }

                try {
                    oStream.write(buffer, 0, chunk);
                    // `thread_no1` accumulates the bytes of all segments, not just this one.
                    this.info.setThread_no1(this.info.getThread_no1() + chunk);

                    this.updateSpeed(this.info);
                } catch (Exception e) {
                    Logger.error("writeFile write error", e.toString());
                    throw new StopException(144, "error when read stream");
                }

                stopped = DownloadM3U8Worker.this.stopped;
            } while(!stopped);
        }

        /**
         * Sends a plain GET for the segment and writes it into its cache file. The file is deleted
         * in the finally block when the copy failed or the worker was stopped.
         */
        @Override
        public void run() {
            InputStream iStream = null;
            OutputStream oStream = null;
            Cipher dCipher = null;
            FileOutputStream fos = null;
            BufferedOutputStream bos = null;
            File tsfile = null;
            boolean partial = false;

            try {
                Request.Builder builder = new Request.Builder();
                String host = this.playlist.getBaseUrl();
                tsfile = DownloadM3U8Worker.this.resolveCacheFile(segment.getFileName());

                // a segment already on disk only counts towards the progress
                if (tsfile.exists() && tsfile.length() > 10000L) {
                    EDownloadInfo d = DownloadM3U8Worker.this.downloadInfo;
                    // The existing file's length is added to the shared progress counter, so
                    // resumed downloads still count bytes cached earlier.
                    d.setThread_no1(d.getThread_no1() + tsfile.length());

                    return;
                }

                String url = segment.getName();
                String protocol = url.substring(0, 4);
                if (!"http".equals(protocol)) {
                    url = host + url;
                }

                builder.url(url);
                Request request = builder.build();
                Call call = DownloadM3U8Worker.this.httpClient.newCall(request);
                Response response = call.execute();

                // A non-success response writes nothing and raises nothing; the task just ends.
                if (response.isSuccessful()) {
                    iStream = response.body().byteStream();
                    fos = new FileOutputStream(tsfile);
                    // Set as soon as the file is opened, so an exception during the copy leaves it
                    // true and the finally block deletes the file.
                    partial = true;

                    bos = new BufferedOutputStream(fos);
                    // The cipher comes from the playlist, and a `CipherOutputStream` decrypts the
                    // data on its way into the buffered file stream.
                    if (this.segment.isEncrypted()) {
                        dCipher = this.playlist.getCipher();
                    }

                    if (dCipher == null) {
                        this.copyStream(iStream, bos);
                    } else {
                        oStream = new CipherOutputStream(bos, dCipher);
                        this.copyStream(iStream, oStream);
                    }
                    // After a completed copy, the file is kept unless the worker was stopped
                    // meanwhile, in which case it is deleted like an unfinished one.
                    partial = DownloadM3U8Worker.this.stopped;

                    long tsFileLength = tsfile.length();
                    Logger.print("tsFileLength = %d", tsFileLength);
                    // The first segment written sets the total estimate as its length times the
                    // playlist's multiplier; each later one adds its difference from the first.
                    // For example, a first file of 1000000 bytes with multiplier 20 gives
                    // 20000000, and a next file of 1050000 adds 50000.
                    if (tsBytesBase <= 0L && tsFileLength > 0L){
                        tsBytesBase = tsFileLength;
                        info.setTotal_bytes(tsFileLength * this.playlist.getSizeMultiplier());
                    }else {
                        long p = tsFileLength - tsBytesBase;
                        info.setTotal_bytes(info.getTotal_bytes() + p);
                    }

                    // If the total is still 0 or less, the stored record is synced and gets its
                    // MIME type from this response's Content-Type.
                    if(downloadInfo.getTotal_bytes() <=0){
                        EDownloadInfo d = loadInfo();
                        d.syncTotalBytes();
                        String mimeType = normalizeMimeType(response.header("Content-Type"));
                        d.setMime_type(mimeType);
                        DownloadM3U8Worker.this.saveInfo(d);
                    }
                }

            } catch (Exception ex) {
                try {
                    // A user action is passed on as it is; other failures go through the retry check.
                    if (ex instanceof StopException && ((StopException) ex).getErrorStatus() != 144) {
                        throw (StopException) ex;
                    }
                    // With `true`, only the first failing task counts a retry; tasks that fail
                    // after the worker has stopped return from the call without setting
                    // `segmentStop`.
                    DownloadM3U8Worker.this.checkAndRetry(true);
                } catch (StopException stopex) {
                    DownloadM3U8Worker.this.segmentStop = stopex;
                }
            } finally {
                // The outermost stream is closed first, so a cipher stream writes its final block
                // through the buffer into the file before those are closed.
                IoUtils.closeQuietly(oStream);
                IoUtils.closeQuietly(bos);
                IoUtils.closeQuietly(fos);
                IoUtils.closeQuietly(iStream);
                if (partial) {
                    tsfile.delete();
                }
            }
        }
    }

    /**
     * Reads the playlist line by line: tag lines set state for the next URI line, and URI lines
     * become `MediaItem`s. A URI naming another .m3u8 restarts parsing on that playlist, and any
     * failure returns null.
     */
    public TaskFilter parsePlaylist(String url){
        Request request;
        Response response;
        TaskFilter p = null;

        try {
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            request = requestBuilder.build();
            response = this.httpClient.newCall(request).execute();

            if (response.isSuccessful()) {
                String requestUrl = request.url().toString();

                BufferedReader in = new BufferedReader(new InputStreamReader(response.body().byteStream()));

                String preURI = requestUrl.substring(0, requestUrl.lastIndexOf("/") + 1);
                p = new TaskFilter();
                p.setBaseUrl(preURI);

                String line;
                float duration = 0.0f;
                boolean encrypted = false;

                while ((line = in.readLine()) != null) {
                    if (line.length() > 0 && !line.startsWith("#")) {

                        //for manage the nested playlist
                        String[] links = requestUrl.split("/");
                        String[] segs = line.split("/");
                        String sg;
                        if(line.startsWith("/")){
                            sg = segs[1];
                        }else{
                            sg = segs[0];
                        }
                        for(int i=0; i<links.length;i++){
                            if(links[i].equals(sg)) {
                                preURI = requestUrl.substring(0, requestUrl.indexOf(links[i]) - (line.startsWith("/") ? 1 : 0));
                                p.setBaseUrl(preURI);
                                break;
                            }
                        }

                        //in case the request url is played list, the returned url from server is still a play list
                        if(line.contains(".m3u8")){
                            return parsePlaylist(preURI + line);
                        }

                        // The segment takes the duration and encryption state from the tags before
                        // it; the duration then resets to 0 for the next segment.
                        MediaItem segment = new MediaItem(line, duration);
                        segment.encrypted = encrypted;
                        p.add(segment);
                        duration = 0.0f;
                    } else {
                        // A key tag applies to the segments after it; METHOD=NONE ends encryption.
                        if (line.startsWith("#EXT-X-KEY:")) {
                            encrypted = !line.contains("METHOD=NONE");
                        }
                        // #EXTINF:9.901056
                        if(line.startsWith("#EXTINF:")){
                            // The 8 characters of "#EXTINF:" are dropped and the number before the
                            // first comma is parsed, so "#EXTINF:9.9,title" gives 9.9. With no
                            // comma the duration stays at its previous value.
                            String v = line.substring(8);
                            int idx = v.indexOf(",");
                            if(idx > 0){
                                v = v.substring(0, idx);
                                duration = Float.parseFloat(v);
                            }
                        }
                    }
                }

                in.close();
            }
        } catch (Exception e) {
            // Any failure, including a bad number in a tag, returns null; with a null playlist,
            // `downloadSegments` does nothing.
            p = null;
            e.printStackTrace();
        }

        return p;
    }

    /**
     * Sends a ranged GET for bytes 0-1 with the record's cookie, user agent and referer, only to
     * read the headers. It then parses the playlist and resets the record's thread counters. A
     * connection error goes to `checkAndRetry`, which either returns or throws a `StopException`
     * to `run`.
     */
    private void probeRemote() {
        Response response = null;
        Request.Builder requestBuilder = new Request.Builder();

        if (this.downloadInfo.getCookie_data() != null) {
            requestBuilder.header("cookie", this.downloadInfo.getCookie_data());
        }

        if (this.downloadInfo.getUser_agent() != null) {
            requestBuilder.header("User-Agent", this.downloadInfo.getUser_agent());
        }

        if (this.downloadInfo.getReferer() != null) {
            requestBuilder.header("Referer", this.downloadInfo.getReferer());
        }

        requestBuilder.header("connection", "close");
        requestBuilder.header("range", "bytes=0-1");
        requestBuilder.url(this.downloadInfo.getLink_url());

        Request request = requestBuilder.build();
        Call call = this.httpClient.newCall(request);

        try {
            response = call.execute();
        } catch (IOException e) {
            call.cancel();
            this.checkAndRetry(false);
            return;
        }

        int responseCode = response.code();
        // Any status from 400 upward, except 416, resets the counters and leaves the playlist
        // null, so the download step that follows does nothing.
        if (responseCode >= HttpURLConnection.HTTP_BAD_REQUEST && responseCode != 416) {
            call.cancel();
            this.downloadInfo.setThread_count(1);

            EDownloadInfo temp = this.loadInfo();
            temp.setThread_count(1);
            temp.setThread_no1(0L);
            temp.setThread_no2(0L);
            temp.setThread_no3(0L);

            File cacheDir = this.getCacheDir();
            cacheDir.delete();

            this.saveInfo(temp);
        } else {
            String mimeType = this.normalizeMimeType(response.header("Content-Type"));
            String contentLengthHeader = response.header("Content-Length");
            long contentLength = 0L;

            if (contentLengthHeader != null && contentLengthHeader.length() > 0) {
                contentLength = Long.parseLong(contentLengthHeader);
            }

            // take the total from Content-Range when it is larger
            String contentRange = response.header("Content-Range");
            if (!TextUtils.isEmpty(contentRange)) {
                long length = 0L;

                try {
                    // "bytes 0-1/5000" gives 5000, which beats a Content-Length of 2 for the
                    // two-byte range.
                    length = this.parseContentRangeTotal(contentRange);
                } catch (Exception e) {
                    Logger.print("download ping pong can't get range max length for head value { %s } with exception :", contentRange, e.toString());
                }

                if (length > 0L) {
                    contentLength = Math.max(contentLength, length);
                }
            }

            // For "application/octet-stream", the type is guessed from the file name's extension;
            // an extension with no known mapping leaves the MIME type null.
            if ("application/octet-stream".equalsIgnoreCase(mimeType)) {
                String oldFileName = this.downloadInfo.getFile_name();

                String ext = "";
                int pos = oldFileName.lastIndexOf('.');
                // `pos + 1 > 0` means a dot was found, and the length check means at least one
                // character follows it.
                if (pos + 1 > 0 && oldFileName.length() > pos + 1) {
                    ext = oldFileName.substring(pos + 1);
                }

                if (!"".equals(ext)) {
                    MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
                    mimeType = mimeTypeMap.getMimeTypeFromExtension(ext);
                }
            }

            // `parsePlaylist` sends its own request carrying only the URL, without the cookie,
            // user agent or referer headers set above.
            this.playlist = this.parsePlaylist(downloadInfo.getLink_url());
            contentLength = Math.max(contentLength, 0L);

            this.downloadInfo.setMime_type(mimeType);
            this.downloadInfo.setThread_count(1);

            // The stored record gets the counters and the sample bytes reset; the in-memory record
            // only gets the MIME type and the thread count.
            EDownloadInfo d = this.loadInfo();
            d.setMime_type(mimeType);
            d.setThread_count(1);
            d.setThread_no1(0L);
            d.setThread_no2(0L);
            d.setThread_no3(0L);
            d.setLast_sample_bytes(0L);

            File cacheDir = this.getCacheDir();
            // `File.delete` removes a folder only when it is empty, so segments already cached
            // stay and are counted by the size check in `SegmentDownloader.run`.
            cacheDir.delete();

            this.saveInfo(d);
            call.cancel();
        }
    }

    /**
     * Parse out a length from a <code>bytes a-b/c</code>
     * range.
     *
     * @param contentRangeHeader a <code>String</code> value
     *     of the <code>Content-Range</code> HTTP header
     * @return a <code>long</code> value of <code>c</code> if
     *     present, or <code>0</code> if not
     */
    public Long parseContentRangeTotal(String contentRangeHeader) {

        // A total that is not a number, such as "*", makes `Long.parseLong` throw; `probeRemote`
        // catches that and logs it.
        if (TextUtils.isEmpty(contentRangeHeader)) { return 0L; }

        String parts[] = contentRangeHeader.split("/");
        if (parts.length > 1)
            return Long.parseLong(parts[1]);

        return 0L;
    }

    /**
     * Normalize the given MIME type to remove any LWS and convert to lowercase
     * @param mimeType the MIME type to normalize
     * @return normalized MIME type
     */
    private String normalizeMimeType(String mimeType) {
        try {
            // "Text/HTML; charset=UTF-8" becomes "text/html"; a null input throws
            // `NullPointerException` at `trim`, which is caught so the method returns null.
            mimeType = mimeType.trim().toLowerCase(Locale.ENGLISH);
            int semicolonIndex = mimeType.indexOf(';');
            if (semicolonIndex != -1) {
                mimeType = mimeType.substring(0, semicolonIndex);
            }
        } catch (NullPointerException npe) {
            return null;
        }
        return mimeType;
    }

    /**
     * Marks the download for a retry after a failed request, or stops it with an error status
     */
    private void checkAndRetry(boolean threadStopped) throws StopException {
        // Without any network type, the method stops with status 104 before touching the record.
        if (NightModeUtils.getNetworkType(this.context) == null) {
            throw new StopException(104, "error when send request");
        }

        // Segment tasks call this at the same time; the lock and the `stopped` flag let only the
        // first task that fails in a round count a retry.
        synchronized (this) {
            if (threadStopped) {
                if (this.stopped) {
                    return;
                } else {
                    this.stopped = true;
                }
            }

            if (!this.hasEnoughSpace(this.downloadInfo.getSave_path(), this.downloadInfo.getTotal_bytes())) {
                throw new StopException(121, "error not enough space");
            }

            EDownloadInfo temp = this.loadInfo();
            int errorStatus = temp.getCurrent_status();

            // When the status is already 106 and the retry flag is on, the method returns without
            // counting again.
            if (KeyCodeChecks.isCode106(errorStatus) && temp.getIs_retry_on()) {
                return;
            }

            int currentRetryCount = temp.getRetry_count();
            // Five retries are allowed. With a count of 4, the count becomes 5 and the method
            // throws 106; the next failure throws 144. Because `updateSpeed` resets the count on
            // each sample, only failures with no progress in between add up.
            if (currentRetryCount < 5) {
                temp.setRetry_count(currentRetryCount + 1);
                temp.setIs_retry_on(true);
                if (temp.getLast_modification_time() <= 0L) {
                    temp.setLast_modification_time(System.currentTimeMillis());
                }

                this.saveInfo(temp);
                throw new StopException(106, "error when send request");
            } else {
                throw new StopException(144, "error when send request");
            }
        }
    }

    /**
     * if has enough space
     */
    private boolean hasEnoughSpace(String path, long totalSize) {
        // Available space is the number of free blocks times the block size. The check fails when
        // that is at or below `totalSize`, and any exception from `StatFs` counts as enough space,
        // so the check never blocks on an unreadable path.
        try {
            StatFs stat = new StatFs(path);
            long blockSize = stat.getBlockSize();
            long availableSpace = (long)stat.getAvailableBlocks() * blockSize;

            if (availableSpace - totalSize <= 0L) {
                return false;
            } else {
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return true;
    }

    private void saveInfo(EDownloadInfo d) {
        // Writes through the shared `DownloadManager`, which is also where the UI and the segment
        // tasks read the status back.
        DownloadManager.getInstance().updateDownloadInfo(d);
    }

    private EDownloadInfo loadInfo() {
        // Returns the manager's current record for this download's id; it can be null, which `run`
        // checks.
        return DownloadManager.getInstance().getDownloadInfo(this.downloadInfo.getId());
    }
}
