/*
 * Holds the downloader's process-wide settings and its DownloadDatabaseHelper behind one shared
 * instance, and turns user actions into status changes on stored DownloadInfo records. init must
 * run first: it saves the Context, opens the database, moves records the database reports as
 * running to 193 and registers a connectivity receiver. Until then database and context are null,
 * and methods that read database fail with NullPointerException. enqueue, restartDownload and
 * retryDownload write 190 and start DownloadService, pauseDownload writes 193, and deleteDownload
 * flags the record deleted and reports it to the listener. The limit setters ignore values outside
 * their ranges instead of clamping them.
 */
package app.downloader;

import android.content.Context;
import android.content.IntentFilter;

import app.download.listener.DownloadListener2;
import app.download.task.DownloadExecutor;

import com.tellalin.tools.downloader.DownloadService;
import com.tellalin.tools.downloader.db.DownloadDatabaseHelper;
import com.tellalin.tools.downloader.db.DownloadInfo;
import com.tellalin.tools.downloader.receiver.DownloadReceiver;
import com.tellalin.tools.downloader.utils.FileUtils;

import java.util.List;

/**
 * 应用配置类
 */
public class AppConfig {
    /**
     * Created when the class loads; getInstance returns whatever this public, non-final field
     * holds at the time of the call.
     */
    public static AppConfig instance = new AppConfig();
    public static AppConfig getInstance() {
        return instance;
    }

    /**
     * Defaults to true and is only returned by isEnabled in this class.
     */
    public boolean enabled = true;
    public Context context;
    public DownloadReceiver receiver;
    /** 监听下载事件的listener。 */
    public DownloadListener2 listener;
    /** 最大并发下载任务数。 */
    public int maxTasks = 3;
    /** 每个下载任务的最大连接数。 */
    public int maxThreadsPerTask = 5;
    /**
     * Has no setter here, so it stays 4 unless the public field is written directly.
     */
    public int maxRetries = 4;
    /**
     * Guards init so a second call does nothing, and the Context from the first call is kept.
     */
    public boolean initialized;
    /** 下载数据库帮助类。 */
    public DownloadDatabaseHelper database;


    /**
     * 初始化方法。
     * @param context 上下文对象
     */
    public void init(Context context) {
        // 初始化逻辑（如创建数据库、网络监听等）
        if (!initialized) {
            // Stored first because registerNetworkReceiver reads this.context.
            this.context = context;
            database = new DownloadDatabaseHelper(context);
            // 将正在下载的内容设置为【暂停】状态
            pauseRunningDownloads();
            // 注册网络监听
            registerNetworkReceiver();

            // Set even if pausing or receiver registration failed, because both helpers catch and
            // print their own exceptions.
            initialized = true;
        }
    }

    /**
     * Rewrites every record the database reports as running to 193, which translateStatus maps to
     * STATUS_PAUSED, and saves them in one batch update. For example, two running records both
     * become 193 and need an explicit restart or retry to run again. An empty list skips the
     * update, and any exception is printed so init still continues.
     */
    public final void pauseRunningDownloads() {
        try {
            List<DownloadInfo> infoList = this.database.loadRunningDownload();
            if (!infoList.isEmpty()) {
                for (DownloadInfo info : infoList) {
                    info.setStatus(193);
                }
                this.database.update(infoList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始下载。
     * @param request 下载数据和规则对象
     */
    public long enqueue(DownloadRequest request) {
        // 启动下载服务
        DownloadService.startService(context);
        // 插入下载数据
        return this.database.insert(request.toDownloadInfo());
    }

    /**
     * 获取所有下载项。
     */
    public List<DownloadInfo> getAllDownloads() {
        // Passes false to loadAll.
        return this.database.loadAll(false);
    }

    /**
     * 获取完成的下载项。
     */
    public List<DownloadInfo> getCompletedDownloads() {
        return this.database.loadCompletedDownload();
    }

    /**
     * 获取完成的下载项。
     */
    public List<DownloadInfo> getCompletedDownloads(boolean all) {
        // Forwards the flag unchanged to the database's overload.
        return this.database.loadCompletedDownload(all);
    }

    /**
     * 获取数据库操作对象。
     */
    public DownloadDatabaseHelper getDatabase() {
        return database;
    }

    /**
     * 根据文件类型过滤下载项。
     * @param type 文件类型
     */
    public List<DownloadInfo> getDownloadsByFileType(String type) {
        return this.database.getDownloadByFileType(type);
    }

    /**
     * 获取下载监听器。
     */
    public DownloadListener2 getListener() {
        return listener;
    }

    /**
     * 获取最大同时执行的任务数。
     */
    public int getMaxTasks() {
        return maxTasks;
    }

    /**
     * 获取每个下载任务的最大连接数。
     */
    public int getMaxThreadsPerTask() {
        return maxThreadsPerTask;
    }

    /**
     * Read-only here; no setter validates or changes it.
     */
    public int getMaxRetries() {
        return maxRetries;
    }

    /**
     * 插入下载数据到数据库。
     * @param info 包含要插入的下载文件信息的DownloadInfo对象
     */
    public void insertDownload(DownloadInfo info) {
        // Unlike enqueue, this discards the id returned by insert and does not start
        // DownloadService.
        this.database.insert(info);
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * 根据ID加载下载信息。
     * @param id 下载项的唯一ID
     */
    public DownloadInfo getDownload(long id) {
        // May return null; the methods below treat a null result as an unknown id and do nothing.
        return this.database.load(id);
    }

    /**
     * 将下载项设置为暂停状态。
     *
     * @param downloadId 下载任务的唯一标识符
     */
    public void pauseDownload(long downloadId) {
        // 获取下载信息
        DownloadInfo downloadInfo = database.load(downloadId);
        // Unknown ids are ignored. This sets 193, the same code pauseRunningDownloads uses.
        // isWaitingToRetry matches only 194, so retryDownload will skip this record.
        if (downloadInfo != null) {
            // 将下载状态改为暂停
            downloadInfo.setStatus(193);
            // 更新下载信息到数据库
            database.update(downloadInfo);
        }
    }

    /**
     * 注册网络接收器。
     */
    public final void registerNetworkReceiver() {
        // Any failure is printed and swallowed so init still completes.
        try {
            receiver = new DownloadReceiver();
            IntentFilter filter = new IntentFilter();
            // 注册网络接收器
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            context.registerReceiver(receiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除下载项。
     * @param id 下载项的唯一ID
     * @param isDeleteContent 是否同时删除文件
     */
    public void deleteDownload(long id, boolean isDeleteContent) {
        // Deletion is a flag update, so the row stays in the database with deleted set to true.
        DownloadInfo downloadInfo = this.database.load(id);

        if (downloadInfo != null) {
            // 删除下载项
            downloadInfo.setDeleted(true);
            this.database.update(downloadInfo);

            // 删除文件
            if (isDeleteContent) {
                // 删除文件
                FileUtils.deleteFile(downloadInfo.getFullSaveFilePath());
            }
            // The ts folder is removed for m3u8 records whatever isDeleteContent is, on
            // DownloadExecutor rather than the calling thread.
            if (downloadInfo.getIsM3u8()) {
                // 删除ts文件夹
                DownloadExecutor.getInstance().execute(() -> {
                    FileUtils.deleteFolder(downloadInfo.getTsSavePath());
                });
            }

            // Reports deletion through onComplete; for BaseNotifier this cancels the download's
            // notification.
            if (listener != null) {
                // 删除任务完成回调
                listener.onComplete(downloadInfo);
            }
        }
    }

    /**
     * 重新下载。
     * @param id 下载项的唯一ID
     */
    public void restartDownload(long id) {
        // Both a reset to pending 190 and a retry count of 0, so the record starts over with its
        // full retry allowance.
        DownloadInfo downloadInfo = this.database.load(id);
        if (downloadInfo != null) {
            // 重置下载状态
            downloadInfo.setStatus(190);
            // 重置重试次数
            downloadInfo.setRetryCount(0);
            // 更新到数据库
            this.database.update(downloadInfo);
            // 启动下载服务
            DownloadService.startService(context);
        }
    }

    /**
     * 重试。
     * @param id 下载项的唯一ID
     */
    public void retryDownload(long id) {
        DownloadInfo downloadInfo = this.database.load(id);
        // Only records waiting to retry (194) are resumed. Unlike restartDownload, the retry count is kept.
        if (downloadInfo != null && DownloadStatus.StatusChecks.isWaitingToRetry(downloadInfo.getStatus())) {
            // 修改状态为下载
            downloadInfo.setStatus(190);
            // 更新到数据库
            this.database.update(downloadInfo);
            // 启动下载服务
            DownloadService.startService(context);
        }
    }

    /**
     * 设置下载监听器。
     */
    public void setListener(DownloadListener2 listener) {
        this.listener = listener;
    }

    /**
     * 设置最大同时执行的任务数。
     */
    public void setMaxTasks(int maxTasks) {
        // Accepts 1 through 6; for example, 8 is ignored and the previous value, 3 by default,
        // remains.
        if (maxTasks < 1 || maxTasks > 6) {
            return;
        }
        this.maxTasks = maxTasks;
    }

    /**
     * 设置每个任务的最大线程数。
     */
    public void setMaxThreadsPerTask(int maxThreadsPerTask) {
        // Accepts 1 through 32; for example, 0 is ignored and the default of 5 remains.
        if (maxThreadsPerTask < 1 || maxThreadsPerTask > 32) {
            return;
        }
        this.maxThreadsPerTask = maxThreadsPerTask;
    }

    /**
     * 更新下载项。
     * @param info 下载文件信息
     */
    public void updateDownload(DownloadInfo info) {
        // Writes the caller's object as given, with no status or flag changes.
        this.database.update(info);
    }
}
