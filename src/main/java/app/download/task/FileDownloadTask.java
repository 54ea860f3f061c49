/*
 * run checks the network, loads the saved part plan or probes the server for a new one and saves
 * it. It then hands every part to a PartDownloader on the executor and waits on a latch. The parts
 * write disjoint byte ranges of one file and share a single stop signal: the record's status, read
 * and written under a lock on info. The first part to fail sets that status and the others see it
 * before their next read. Once all parts have ended, run turns a still-running status into success
 * or a short-download failure and saves the result.
 */
package app.download.task;

import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import com.tellalin.tools.downloader.db.DownloadInfo;
import com.tellalin.tools.downloader.db.DownloadThreadInfo;
import com.tellalin.tools.downloader.task.StopRequestException;

import app.downloader.AppConfig;
import app.downloader.log.Logger;
import app.util.IoUtils;

import okhttp3.Response;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Downloads one file into savePath + fileName. A server that answers a range request with 206 and
 * a known length gets the file split into parts, one connection each; every part keeps its own
 * progress in the record's thread infos, so a paused or failed download continues where each part
 * stopped while the partial file is still on disk.
 */
public class FileDownloadTask extends DownloadTask {

    /** Parts are at least this large, so small files use a single connection. */
    private static final long MIN_PART_SIZE = 1024 * 1024;

    public FileDownloadTask(Context context, DownloadInfo info) {
        super(context, info);
    }

    @Override
    public void run() {
        // Declared outside the try so the completion check below can see it; it stays null when
        // the failure came before the plan was loaded.
        List<DownloadThreadInfo> parts = null;
        try {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            checkNetworkAllowed(context, info.getAllowNetworkType());
            File file = new File(info.getFullSaveFilePath());
            parts = info.getThreadInfos();
            // Saved progress only counts while the partial file it describes is still there.
            if (parts == null || parts.isEmpty() || !file.exists()) {
                // A fresh plan replaces any saved one and is stored at once, together with the
                // probed total and mime type.
                parts = probeParts();
                info.setThreadCount(parts.size());
                info.setThreadInfos(parts);
                dbHelper.update(info);
            }
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                // A failed mkdirs shows up later, when each part opens the file, as an IOException
                // that ends the download with 492.
                dir.mkdirs();
            }
            // Blocks until every part has counted down; an interrupt lands in the generic catch
            // and sets 491.
            downloadParts(file, parts);
        } catch (StopRequestException e) {
            info.setStatus(e.getFinalStatus());
            Logger.logError(e, "FileDownloadTask StopRequestException url=%s", info.getUrl());
        } catch (Exception e) {
            info.setStatus(491);
            Logger.logError(e, "FileDownloadTask Exception url=%s", info.getUrl());
        }
        // Still running after every part ended means every part either finished or was cut short.
        if (info.getStatus() == 192) {
            if (parts != null && isComplete(parts)) {
                // An open-ended download has no total until the stream ends: a part (0, -1) that
                // read 5000 bytes sets the total to 5000.
                if (info.getTotalBytes() <= 0) {
                    long size = 0;
                    for (DownloadThreadInfo part : parts) {
                        size += part.getProgress();
                    }
                    info.setTotalBytes(size);
                }
                info.setStatus(200);
            } else {
                // Some part is still short although none recorded a failure, so the download ends
                // with 495.
                info.setStatus(495);
            }
        }
        updateAndNotify();
    }

    /**
     * Asks for the whole file from byte 0 with a Range header: a 206 answer with a Content-Range
     * total means the server resumes ranges and the file can be split; otherwise it is one part
     * with the length from Content-Length, or an open end (-1) when none is sent.
     */
    public final List<DownloadThreadInfo> probeParts() throws StopRequestException {
        // Asks for a range from byte 0 with no end: a server that supports ranges answers 206, and
        // one that does not sends the whole file.
        Response response = executeRequest(info, true, 0, -1, httpHolder);
        try {
            if (!response.isSuccessful()) {
                throwStopRequest(info, response.code(), response.message());
            }
            String contentRange = response.header("Content-Range");
            boolean ranged = response.code() == 206 && isValidContentRange(contentRange, 0, -1);
            long total = ranged ? parseTotalLength(contentRange) : parseLongSafe(response.header("Content-Length"));
            String contentType = response.header("Content-Type");
            // The server's type fills in only when the record has none.
            if (TextUtils.isEmpty(info.getMimeType()) && !TextUtils.isEmpty(contentType)) {
                info.setMimeType(contentType);
            }
            info.setTotalBytes(total);

            List<DownloadThreadInfo> parts = new ArrayList<>();
            int count = 1;
            if (ranged && total > 0) {
                // One part per whole MiB, capped by the configured maximum and never fewer than
                // one. With a cap of 4, 3000000 bytes give 2 parts and 500000 bytes give 1.
                count = (int) Math.max(1, Math.min(AppConfig.getInstance().getMaxThreadsPerTask(), total / MIN_PART_SIZE));
            }
            if (total <= 0) {
                // An unknown or zero total gets a single part with an open end and the final
                // argument 1, which the split below gives only to the last part.
                parts.add(new DownloadThreadInfo(0, -1, 1));
                return parts;
            }
            // For example 3000000 bytes in 2 parts: 0-1499999 and 1500000-2999999.
            long partSize = total / count;
            // The remainder of the division goes to the last part: 3000001 bytes in 2 parts end at
            // 1499999 and 3000000.
            for (int i = 0; i < count; i++) {
                // i is widened to long before the multiply, so large files do not overflow.
                long start = i * partSize;
                long end = (i == count - 1) ? total - 1 : start + partSize - 1;
                parts.add(new DownloadThreadInfo(start, end, i == count - 1 ? 1 : 0));
            }
            return parts;
        } finally {
            IoUtils.closeQuietly(response);
        }
    }

    /**
     * Runs every unfinished part on the download pool and waits until all of them have ended.
     */
    public final void downloadParts(File file, List<DownloadThreadInfo> parts) throws InterruptedException {
        // The count covers finished parts too, because every PartDownloader counts down in its
        // finally block, even when it returns at once.
        CountDownLatch latch = new CountDownLatch(parts.size());
        for (DownloadThreadInfo part : parts) {
            executor.execute(new PartDownloader(file, part, latch));
        }
        latch.await();
    }

    /**
     * A part is done once start + progress passes end: part 0-1499999 with 1500000 bytes is done,
     * with 1499999 bytes it is not.
     */
    public static boolean isComplete(List<DownloadThreadInfo> parts) {
        for (DownloadThreadInfo part : parts) {
            // An open-ended part is complete once its stream ended without an error.
            if (part.getEnd() >= 0 && part.getStart() + part.getProgress() <= part.getEnd()) {
                return false;
            }
        }
        return true;
    }

    public class PartDownloader implements Runnable {
        public final File file;
        public final DownloadThreadInfo part;
        public final CountDownLatch latch;

        public PartDownloader(File file, DownloadThreadInfo part, CountDownLatch latch) {
            this.file = file;
            this.part = part;
            this.latch = latch;
        }

        @Override
        public void run() {
            Response response = null;
            InputStream in = null;
            RandomAccessFile out = null;
            try {
                // Resumes right after the bytes already saved for this part.
                long from = part.getStart() + part.getProgress();
                // A finished part returns at once; the finally block still counts down.
                if (part.getEnd() >= 0 && from > part.getEnd()) {
                    return;
                }
                // Only a fresh open-ended part (from 0, end -1) asks without a range.
                boolean useRange = from > 0 || part.getEnd() >= 0;
                response = executeRequest(info, useRange, from, part.getEnd(), httpHolder);
                if (!response.isSuccessful()) {
                    Logger.logDebug("PartDownloader response error code=" + response.code() + " msg=" + response.message());
                    throwStopRequest(info, response.code(), response.message());
                }
                if (from > 0 && response.code() != 206) {
                    // The server sent the whole file again: a single part starts over, a part
                    // in the middle of the file cannot continue.
                    if (part.getStart() == 0 && part.isLast()) {
                        // Progress restarts at 0 and writing begins at the start of the file.
                        part.setProgress(0);
                        from = 0;
                    } else {
                        throwStopRequest(info, 489, "server does not resume ranges");
                    }
                }
                in = response.body().byteStream();
                // "rw" creates the file if needed and does not truncate it, so the other parts'
                // bytes stay while each part writes through its own handle.
                out = new RandomAccessFile(file, "rw");
                out.seek(from);
                copyStream(in, out, from);
                if (part.getEnd() >= 0 && part.getStart() + part.getProgress() <= part.getEnd()) {
                    checkNetworkAllowed(context, info.getAllowNetworkType());
                    throwStopRequest(info, 495, "connection closed before the part ended");
                }
            } catch (StopRequestException e) {
                stop(e.getFinalStatus());
                Logger.logError(e, "PartDownloader StopRequestException url=%s", info.getUrl());
            } catch (IOException e) {
                // IOExceptions here, such as failing to open the file, end the download with 492;
                // other exceptions end it with 491.
                stop(492);
                Logger.logError(e, "PartDownloader IOException url=%s", info.getUrl());
            } catch (Exception e) {
                stop(491);
                Logger.logError(e, "PartDownloader Exception url=%s", info.getUrl());
            } finally {
                IoUtils.closeQuietly(in);
                IoUtils.closeQuietly(out);
                IoUtils.closeQuietly(response);
                // Sits in finally so downloadParts always wakes, whatever happened to this part.
                latch.countDown();
            }
        }

        /**
         * The first part to fail sets the download's status; the other parts see it before their
         * next read and end too.
         */
        public final void stop(int status) {
            // Synchronized on the shared record, as throwIfStopped is, so all parts see one
            // status.
            synchronized (info) {
                // Only a running status is replaced, so a pause, a cancel or an earlier part's
                // failure is kept.
                if (info.getStatus() == 192) {
                    info.setStatus(status);
                }
            }
        }

        public final void copyStream(InputStream in, RandomAccessFile out, long position) throws StopRequestException {
            byte[] buf = new byte[1024 * 16];
            while (true) {
                // Checked before every read, so a pause or another part's failure stops this part
                // within one 16 KiB buffer.
                throwIfStopped();
                int len = 0;
                try {
                    len = in.read(buf);
                } catch (IOException e) {
                    Logger.logError(e, "Failed reading response: url=%s", info.getUrl());
                    checkNetworkAllowed(context, info.getAllowNetworkType());
                    throwStopRequest(info, 495, "Failed reading response: " + e.getMessage());
                }
                if (len == -1) {
                    break;
                }
                // Bytes past the end of the part belong to the next part.
                if (part.getEnd() >= 0 && position + len > part.getEnd() + 1) {
                    // With end 999, position 990 and 16384 bytes read, only 10 bytes are written.
                    len = (int) (part.getEnd() + 1 - position);
                }
                try {
                    out.write(buf, 0, len);
                } catch (IOException e) {
                    Logger.logError(e, "writeFile write error url=%s", info.getUrl());
                    throwStopRequest(info, 492, e.getMessage());
                }
                position += len;
                // position tracks the file offset and progress counts the bytes kept, so both move
                // by the trimmed length.
                part.increaseProgress(len);
                updateSpeed();
                if (part.getEnd() >= 0 && position > part.getEnd()) {
                    // Reading stops once the last byte is written, even if the server keeps
                    // sending.
                    break;
                }
            }
        }

        public final void throwIfStopped() throws StopRequestException {
            synchronized (info) {
                int status = info.getStatus();
                // Pause is tested before cancel, and a deleted record counts as canceled. Any
                // other status that is not running, such as one a failed part set, is rethrown as
                // it is, so every part ends with the same status.
                if (status == 193) {
                    throw new StopRequestException(193, "download paused by owner");
                } else if (status == 490 || info.getDeleted()) {
                    throw new StopRequestException(490, "download canceled");
                } else if (status != 192) {
                    throw new StopRequestException(status, "stopped by another part");
                }
            }
        }
    }
}
