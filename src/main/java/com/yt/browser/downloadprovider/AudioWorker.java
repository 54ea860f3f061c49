/*
 * Runs one audio-extraction download on a shared thread pool and records the outcome in the
 * download database. start must come first, since it sets the context and notification helper that
 * run() uses. run() holds a partial wake lock, checks that the network is allowed, and has
 * AudioExtractor write the audio into a cache file. The callback moves that file to the save path,
 * by rename on primary external storage and by copy elsewhere, and stores the resulting status;
 * the catch blocks turn earlier failures into status codes.
 */
package com.yt.browser.downloadprovider;

import android.content.Context;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StatFs;

import com.yt.browser.downloadprovider.dao.EDownloadInfo;

import app.download.media.NightModeUtils;
import app.download.notification.NotificationHelper;
import app.media.AudioExtractor;
import app.util.MediaStoreUtil;

import com.orhanobut.logger.Logger;

import okhttp3.OkHttpClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class AudioWorker implements Runnable {
    /**
     * In-memory record that this worker updates and saves; some paths write to a freshly loaded
     * copy with the same id instead.
     */
    public EDownloadInfo downloadInfo;
    public Context context;
    public volatile boolean cancelled = false;
    public OkHttpClient httpClient = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(50, TimeUnit.SECONDS)
            .writeTimeout(50, TimeUnit.SECONDS)
            .build();

    /**
     * The pool is shared by all workers, so several downloads can run at once, each on its own
     * pooled thread.
     */
    public static ExecutorService threadPool = Executors.newCachedThreadPool();

    public AudioWorker(EDownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }


    public NotificationHelper notifier;

    public void start(Context context, NotificationHelper notificationHelper) {
        this.context = context;
        this.notifier = notificationHelper;
        threadPool.execute(this);
    }


    /**
     * Resolves the record's cache path under the app's external cache directory when scoped
     * storage is supported, and under the public Downloads directory otherwise. Missing parent
     * directories are created; the file itself is not.
     */
    public final File getCacheFile() {
        String tempPath;
        File file = null;
        if (MediaStoreUtil.supportsScopedStorage()) {
            tempPath = downloadInfo.getCache_path();
            file = new File(context.getExternalCacheDir(), tempPath);
            File parentFile = file.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
        } else {
            tempPath = downloadInfo.getCache_path();
            file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), tempPath);
            File parentFile = file.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
        }
        return file;
    }




    /**
     * Free bytes are the block size times the available blocks, and they must exceed the length.
     * With 4096-byte blocks and 1000 free blocks, 4,096,000 bytes are free, so a file of exactly
     * that size fails. Any exception while reading the path returns true, so the copy is still
     * tried.
     */
    public final boolean hasEnoughSpace(String path, long bytesLength) {
        try {
            StatFs stat = new StatFs(path);
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();

            return (blockSize * availableBlocks - bytesLength) > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }

    }

    /**
     * Reads the stored row for this id, which can differ from the in-memory record; the catch
     * block in run() checks it for null.
     */
    public final EDownloadInfo loadDownloadInfo() {
        return DownloadManager.getInstance().getDownloadInfoDao().load(downloadInfo.getId());
    }

    public final void saveDownloadInfo(EDownloadInfo downloadInfo) {
        DownloadManager.getInstance().getDownloadInfoDao().update(downloadInfo);
    }



    /**
     * Carries the status to store when a download is stopped; run() writes it unless it is 0.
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

        /**
         * Skips capturing a stack trace, because the exception only carries a status.
         */
        @Override
        public Throwable fillInStackTrace() {
            return this;
        }
    }

    /**
     * 如果文件名重复，返回新的文件名
     */
    public final String buildUniqueName(File targetFile) {
        // Inserts an increasing counter before the last dot until no file of that name exists in
        // the same directory. song.mp3 becomes song(1).mp3, then song(2).mp3; a.b.mp3 becomes
        // a.b(1).mp3; track becomes track(1). Only the name is returned.
        String fileName = targetFile.getName();
        int count = 1;
        while (true) {
            if (fileName.contains(".")) {
                int index = fileName.lastIndexOf(".");
                String destFileName = fileName.substring(0, index) + "(" + String.valueOf(count) + ")" + fileName.substring(index);
                File destFile = new File(targetFile.getParent(), destFileName);
                if (!destFile.exists()) {
                    return destFileName;
                }
            } else {
                String destFileName = fileName + "(" + String.valueOf(count) + ")";
                File destFile = new File(targetFile.getParent(), destFileName);
                if (!destFile.exists()) {
                    return destFileName;
                }
            }
            count++;
        }
    }

    /**
     * When the target name is taken, a free name is chosen and written to a record freshly loaded
     * from the DAO and to the downloadInfo field.
     */
    public final void copyCacheFile() throws IOException {
        File cacheFile = getCacheFile();
        File destFile = new File(downloadInfo.getSave_path(),downloadInfo.getFile_name());
        File fileDir = destFile.getParentFile();
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }

        //目标文件已存在
        if (destFile.exists()) {
            //生成新的文件名
            String newFileName = buildUniqueName(destFile);
            destFile = new File(destFile.getParent(), newFileName);

            // The in-memory record also gets the new name, so the caller's later save of this
            // record keeps it.
            this.downloadInfo.setFile_name(newFileName);
            EDownloadInfo downloadInfo = loadDownloadInfo();
            downloadInfo.setFile_name(newFileName);
            saveDownloadInfo(downloadInfo);
        }

        FileInputStream fis = null;
        FileOutputStream fos = null;
        FileChannel inChannel = null;
        FileChannel outChannel = null;

        try {
            fis = new FileInputStream(cacheFile);
            fos = new FileOutputStream(destFile);
            inChannel = fis.getChannel();
            outChannel = fos.getChannel();
            long size = inChannel.size();
            outChannel.transferFrom(inChannel, 0, size);
        } finally {
            // Close errors are swallowed so every stream and channel gets a close attempt; a
            // failure in the copy itself still propagates as IOException.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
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

        // The cache file is removed only after the copy finished without throwing.
        if (cacheFile.exists()) {
            cacheFile.delete();
        }
    }

    @Override
    public void run() {
        try {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock wakeLock = null;
            // The progress notification is posted before the network check, so it appears even
            // when the download stops there.
            notifier.showProgressNotification(context, downloadInfo.getDownloadId());
            try {
                // The partial wake lock keeps the CPU running; the finally block releases it
                // however the inner try ends.
                wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "download:normal");
                wakeLock.acquire();
                int flag = NightModeUtils.checkNetworkAllowed(context, downloadInfo);
                // A non-positive flag stops the download, and the StopException handler below
                // stores status 103.
                if (flag <= 0) {
                    throw new StopException(103, "wifi not available");
                }


                downloadInfo.setMime_type("audio/mpeg");
                downloadInfo.setLast_modification_time(System.currentTimeMillis());
                saveDownloadInfo(downloadInfo);
                File file = getCacheFile();
                AudioExtractor.extractAudio(downloadInfo.getLink_url(), file.getAbsolutePath(), new AudioExtractor.Callback() {
                    @Override
                    public void onError() {
                        // Marks the record with status 144 and posts a notification for it.
                        downloadInfo.setIs_notification_shown(false);
                        downloadInfo.setCurrent_status(144);
                        saveDownloadInfo(downloadInfo);
                        notifier.showNotification(context, downloadInfo.getDownloadId());
                    }

                    @Override
                    public void onFinished(long l1) {
                        // Only a record still at status 130 is finalized; any other status leaves
                        // the file and the record as they are.
                        if (downloadInfo.getCurrent_status() == 130) {
                            try {
                                long totalLength = l1;
                                String state = Environment.getExternalStorageState();
                                if (state.equals(Environment.MEDIA_MOUNTED)) {
                                    // Save paths under primary external storage use the rename
                                    // route; any other path goes through a space check and
                                    // copyCacheFile.
                                    if (downloadInfo.getSave_path().startsWith(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                                        File toFile = new File(downloadInfo.getSave_path(), downloadInfo.getFile_name());
                                        if (toFile.exists()) {
                                            //文件存在
                                            String newFileName = AudioWorker.this.buildUniqueName(toFile);
                                            // On a name clash the free name is set on the
                                            // in-memory record and saved with the final status
                                            // below.
                                            toFile = new File(toFile.getParent(), newFileName);

                                            downloadInfo.setFile_name(newFileName);
                                        }
                                        if (file.exists() && !file.renameTo(toFile)) {
                                            throw new IOException("rename to save path failed");
                                        }

                                        //更新总大小
                                        downloadInfo.setTotal_bytes(totalLength);
                                        // The total comes from the length the extractor reports,
                                        // and status 160 is saved and notified only after the file
                                        // is in place.
                                        downloadInfo.setIs_notification_shown(false);
                                        downloadInfo.setCurrent_status(160);
                                        saveDownloadInfo(downloadInfo);
                                        notifier.showNotification(context, downloadInfo.getDownloadId());
                                    } else {//外置卡
                                        downloadInfo.setTotal_bytes(totalLength);
                                        // Status 121 is stored when space is short. Status 160 is
                                        // stored only after copyCacheFile returns, and a copy
                                        // failure goes to the IOException handler instead.
                                        if (!hasEnoughSpace(downloadInfo.getSave_path(), totalLength)) {
                                            //磁盘可能已满
                                            downloadInfo.setCurrent_status(121);
                                        } else {
                                            copyCacheFile();
                                            downloadInfo.setCurrent_status(160);
                                        }
                                        saveDownloadInfo(downloadInfo);
                                    }
                                } else {
                                    //无sd卡
                                    downloadInfo.setCurrent_status(122);
                                    saveDownloadInfo(downloadInfo);
                                }

                            } catch (IOException e) {
                                // A rename or copy failure lands here and stores status 123 on the
                                // in-memory record.
                                e.printStackTrace();
                                downloadInfo.setCurrent_status(123);
                                saveDownloadInfo(downloadInfo);

                            }
                        }
                    }

                });
            } catch (StopException e) {
                e.printStackTrace();
                Logger.d("downloading end with StopException " + e.getMessage());
                // The status is written to a freshly loaded record, not to the in-memory one.
                if (e.getErrorStatus() != 0) {
                    EDownloadInfo downloadInfo = loadDownloadInfo();
                    downloadInfo.setCurrent_status(e.getErrorStatus());
                    saveDownloadInfo(downloadInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.d("downloading end with other Exception " + e.getMessage());
                // Any other exception stores status 120 on the freshly loaded record, if the row
                // still exists.
                EDownloadInfo downloadInfo = loadDownloadInfo();
                if (downloadInfo != null) {
                    downloadInfo.setCurrent_status(120);
                    saveDownloadInfo(downloadInfo);
                }

            } finally {
                if (wakeLock != null) {
                    wakeLock.release();
                }
            }
        } catch (Exception e) {
            // Catches failures outside the inner try, such as getting the power service or posting
            // the progress notification, and only logs them.
            e.printStackTrace();
            Logger.d("downloading end with exception %s ", e.getMessage());
        }
    }
}
