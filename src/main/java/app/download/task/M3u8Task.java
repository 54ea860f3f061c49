/*
 * Downloads an HLS playlist as separate segment files, then hands the playlist, segment directory
 * and save path to the parser to produce the final file. run parses the playlist and checks its
 * key on the task's own thread. downloadSegments then queues one SegmentDownloader per segment on
 * a fixed pool and polls once a second until the pool ends. Workers share the one DownloadInfo
 * plus the task's tsDir and firstSegmentSize, and report failure by setting the status and calling
 * handleError, which stops the pool. Afterwards run reads the status and segment counts to choose
 * between merging, an error status, or only saving and notifying.
 */
package app.download.task;

import android.content.Context;
import android.os.Process;

import com.tellalin.tools.downloader.db.DownloadDatabaseHelper;
import com.tellalin.tools.downloader.db.DownloadInfo;
import com.tellalin.tools.downloader.task.StopRequestException;
import com.tellalin.tools.downloader.utils.FileUtils;

import app.hls.M3u8Parser;
import app.hls.M3u8Playlist;
import app.hls.M3u8Segment;
import app.util.IoUtils;
import app.downloader.AppConfig;
import app.downloader.DownloadStatus;
import app.downloader.log.Logger;

import okhttp3.Request;
import okhttp3.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;

public class M3u8Task extends DownloadTask {

    public M3u8Playlist playlist;
    /**
     * Created anew by each downloadSegments call; shutdownExecutor interrupts it when any worker
     * fails.
     */
    public ExecutorService executor2;
    /**
     * Segment file names are appended to this path with no separator added, so the path from
     * getTsSavePath is used exactly as given.
     */
    public String tsDir;
    /**
     * Set by the first worker that writes a non-empty segment, and used as the per-segment size in
     * the total-bytes estimate.
     */
    public long firstSegmentSize;

    public M3u8Task(Context context, DownloadInfo info) {
        super(context, info);
    }

    @Override
    public void run() {
        try {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            checkNetworkAllowed(context, info.getAllowNetworkType());
            playlist = M3u8Parser.parsePlaylist(httpHolder, info.getUrl(), info.getUserAgent(), info.getReferer(), info.getCookie());
            M3u8Parser.checkKey(httpHolder, playlist, info.getUserAgent(), info.getReferer(), info.getCookie());
            // An encrypted playlist whose key didn't arrive would be saved undecrypted.
            if (playlist.isAes128() && !playlist.hasKey()) {
                throw new StopRequestException(495, "no AES-128 key");
            }
            // Blocks until every queued worker has ended or the pool was shut down by handleError.
            downloadSegments(playlist);
        } catch (StopRequestException e) {
            info.setStatus(e.getFinalStatus());
            dbHelper.update(info);
            Logger.logError(e, "M3u8Task StopRequestException url=%s", info.getUrl());
        } catch (Exception e) {
            // Any exception other than a stop request is saved as status 491.
            info.setStatus(491);
            dbHelper.update(info);
            Logger.logError(e, "M3u8Task Exception url=%s", info.getUrl());
        }
        // Statuses 193 and 490 are the paused and canceled states thrown by throwIfStopped; for
        // those the task only saves and notifies.
        int status = info.getStatus();
        if (status != 193 && status != 490) {
            if (status == 192) {
                int totalTs = info.getTotalTs();
                int finishedTs = info.getFinishedTs();
                // With status 192 the merge runs only when the finished count reached the total,
                // e.g. 120 of 120; at 119 of 120 the status becomes 495 instead.
                if (finishedTs >= totalTs) {
                    // The segment directory is deleted only after this returns true, so after a
                    // failed merge the segments stay on disk for a later run to reuse.
                    boolean result = M3u8Parser.downloadSegments(playlist, tsDir, info.getFullSaveFilePath());
                    if (result) {
                        info.setStatus(200);
                        dbHelper.update(info);
                        notifyStatusChanged();
                        FileUtils.deleteFolder(tsDir);
                        return;
                    } else {
                        info.setStatus(495);
                    }
                } else {
                    info.setStatus(495);
                }
                dbHelper.update(info);
                notifyUpdate();
            } else if (DownloadStatus.StatusChecks.isClientError(status)) {
                dbHelper.update(info);
                notifyUpdate();
            } else {
                updateAndNotify();
            }
        } else {
            updateAndNotify();
        }
    }

    /**
     * A null or invalid playlist returns before any counter changes. Otherwise finishedTs is reset
     * to 0 before queuing, since every worker, including one that finds an existing file, adds one
     * to it. The pool size is AppConfig's per-task thread limit.
     */
    public final void downloadSegments(M3u8Playlist playlist) {
        if (playlist == null)
            return;
        if (!playlist.isValid())
            return;
        createTsDir();
        info.setTotalTs(playlist.getSegmentCount());
        info.setFinishedTs(0);
        dbHelper.update(info);
        executor2 = Executors.newFixedThreadPool(AppConfig.getInstance().getMaxThreadsPerTask());
        List<M3u8Segment> list = playlist.getSegments();
        for (M3u8Segment seg : list) {
            executor2.execute(new SegmentDownloader(this, info, httpHolder, dbHelper, playlist, seg));
        }
        // shutdown lets the queued segments run but accepts no more; an interrupt of this thread
        // ends only the wait below, not the workers.
        executor2.shutdown();
        try {
            while (!executor2.isTerminated()) {
                Thread.sleep(1000);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from a worker's catch block. Deleting that worker's partial file keeps a later run
     * from skipping it, and shutdownNow drops queued segments and interrupts running ones, so one
     * failed segment ends the whole task.
     */
    public final void handleError(M3u8Segment segment) {
        Logger.logDebug("handler Error, showdown executor");
        if (null != segment) {
            FileUtils.deleteFile(tsDir + segment.getFileName());
        }
        shutdownExecutor();
    }

    /**
     * Must run before any worker is queued, because workers build their file paths from
     * owner.tsDir.
     */
    public final void createTsDir() {
        tsDir = info.getTsSavePath();
        FileUtils.createIfNotExist(tsDir);
    }

    public final void shutdownExecutor() {
        if (null != executor2) {
            executor2.shutdownNow();
        }
    }

    /**
     * Downloads one segment to tsDir plus its file name, passing bytes through the playlist's
     * cipher when it has a key, and updates the shared counters; every outcome ends with a
     * database update.
     */
    public static class SegmentDownloader implements Runnable {
        public final HttpClientHolder httpClient;
        public final DownloadDatabaseHelper database;
        public final M3u8Playlist playlist;
        public final M3u8Segment segment;
        public final M3u8Task owner;
        public final DownloadInfo downloadInfo;

        public SegmentDownloader(M3u8Task owner, DownloadInfo downloadInfo, HttpClientHolder httpClient,
                                 DownloadDatabaseHelper database, M3u8Playlist playlist, M3u8Segment segment) {
            this.owner = owner;
            this.downloadInfo = downloadInfo;
            this.httpClient = httpClient;
            this.database = database;
            this.playlist = playlist;
            this.segment = segment;
        }

        @Override
        public void run() {
            FileOutputStream out = null;
            CipherOutputStream cipherOut = null;
            InputStream response = null;
            Response networkResponse = null;
            try {
                File segmentFile = new File(owner.tsDir + segment.getFileName());
                // segment already on disk from an earlier run
                if (segmentFile.exists() && segmentFile.length() > 10000) {
                    // A reused file counts as finished but its bytes are not added to
                    // currentBytes.
                    segment.setFileSize(segmentFile.length());
                    downloadInfo.increaseFinishedTs();
                } else {
                    Request.Builder builder = new Request.Builder().url(segment.getUrl());
                    try {
                        networkResponse = httpClient.getClient().newCall(builder.build()).execute();
                    } catch (IOException e) {
                        // A failed call re-runs the network-type check first; 495 is thrown only
                        // while the download is not already in a finished state.
                        checkNetworkAllowed(owner.context, downloadInfo.getAllowNetworkType());
                        if (!isStopped()) {
                            throwStopRequest(downloadInfo, 495, e.getMessage());
                        }
                    }
                    // No response here means the call failed after the download had already
                    // reached a finished status; that case becomes 491.
                    if (null == networkResponse) {
                        throwStopRequest(downloadInfo, 491, "unknown error");
                    }
                    if (networkResponse.isSuccessful()) {
                        response = networkResponse.body().byteStream();
                    } else {
                        Logger.logDebug("WorkThread response error code=" + networkResponse.code() + " msg=" + networkResponse.message());
                        // The HTTP code becomes the download status, e.g. a 404 reply sets status
                        // 404.
                        throwStopRequest(downloadInfo, networkResponse.code(), networkResponse.message());
                    }
                    out = new FileOutputStream(segmentFile);
                    OutputStream outputStream;
                    boolean encrypted = playlist.hasKey();
                    Cipher cipher = null;
                    if (encrypted) {
                        cipher = playlist.createCipher();
                    }
                    // createCipher may return null even for a keyed playlist, in which case the
                    // bytes are written unchanged.
                    if (cipher != null) {
                        cipherOut = new CipherOutputStream(out, cipher);
                        outputStream = cipherOut;
                    } else {
                        outputStream = out;
                    }
                    copyStream(response, outputStream);
                    long fileSize = segmentFile.length();
                    // the first finished segment gives an estimate of the total size
                    if (owner.firstSegmentSize <= 0 && fileSize > 0) {
                        owner.firstSegmentSize = fileSize;
                        downloadInfo.setTotalBytes(fileSize * playlist.getSegmentCount());
                    } else {
                        // Example: a first segment of 1,000,000 bytes across 100 segments gives
                        // 100,000,000; a later 1,200,000-byte segment adds 200,000, so the total
                        // moves toward the real sizes.
                        downloadInfo.setTotalBytes(downloadInfo.getTotalBytes() + (fileSize - owner.firstSegmentSize));
                    }
                    segment.setFileSize(fileSize);
                    downloadInfo.increaseCurrentBytes(fileSize);
                    downloadInfo.increaseFinishedTs();
                }
            } catch (StopRequestException e) {
                downloadInfo.setStatus(e.getFinalStatus());
                Logger.logError(e, "workthread StopRequestException url= ", downloadInfo.getUrl());
                owner.handleError(segment);
            } catch (IOException e) {
                downloadInfo.setStatus(492);
                Logger.logError(e, "workthread IOException url= ", downloadInfo.getUrl());
                owner.handleError(segment);
            } catch (Exception e) {
                downloadInfo.setStatus(491);
                Logger.logError(e, "workthread Exception url= ", downloadInfo.getUrl());
                owner.handleError(segment);
            } finally {
                // Runs for reused, downloaded and failed segments alike, so counters and any error
                // status are saved per segment.
                database.update(downloadInfo);
                IoUtils.closeQuietly(response);
                // cipherOut wraps out and is closed first, so the final cipher block it produces
                // on closing still reaches the file.
                IoUtils.closeQuietly(cipherOut);
                IoUtils.closeQuietly(out);
            }
        }

        /**
         * Reads 16 KiB chunks; pause and cancel are checked before each read, any finished status
         * after it.
         */
        public final void copyStream(InputStream response, OutputStream out) throws StopRequestException {
            byte[] buf = new byte[1024 * 16];
            while (true) {
                throwIfStopped();
                int len = 0;
                try {
                    len = response.read(buf);
                } catch (IOException e) {
                    Logger.logError(e, "Failed reading response: url=%s", downloadInfo.getUrl());
                    checkNetworkAllowed(owner.context, downloadInfo.getAllowNetworkType());
                    throwStopRequest(downloadInfo, 495, "Failed reading response: " + e.getMessage());
                }
                // Any other stopped state ends the copy with an exception, so the partial file is
                // deleted and not counted as finished.
                if (len == -1) {
                    break;
                }
                // Checked after the read but before the write, so a chunk read after another
                // thread set a finished status is not written.
                int stoppedStatus = downloadInfo.getStatus();
                if (DownloadStatus.StatusChecks.isFinished(stoppedStatus)) {
                    throw new StopRequestException(stoppedStatus, "download stopped");
                }
                try {
                    out.write(buf, 0, len);
                    // Called once per written chunk.
                    owner.updateSpeed();
                } catch (Exception e) {
                    Logger.logError(e, "writeFile write error url=%s", downloadInfo.getUrl());
                    checkNetworkAllowed(owner.context, downloadInfo.getAllowNetworkType());
                    throwStopRequest(downloadInfo, 492, e.getMessage());
                }

            }
        }

        /**
         * Covers every status DownloadStatus treats as finished, a wider set than the two that
         * throwIfStopped checks.
         */
        public final boolean isStopped() {
            int status = downloadInfo.getStatus();
            return DownloadStatus.StatusChecks.isFinished(status);
        }

        public final void throwIfStopped() throws StopRequestException {
            synchronized (downloadInfo) {
                int status = downloadInfo.getStatus();
                if (status == 193) {
                    throw new StopRequestException(193, "download paused by owner");
                } else if (status == 490 || downloadInfo.getDeleted()) {
                    throw new StopRequestException(490, "download canceled");
                }
            }
        }
    }
}
