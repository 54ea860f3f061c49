/*
 * Runs download work on one shared thread pool sized from AppConfig. Callers hand Runnables to
 * execute(). Threads come from NamedThreadFactory. A task that finds both the queue and all
 * threads full is refused by RejectHandler. getInstance creates the pool on its first call and
 * hands back that same object afterwards.
 */
package app.download.task;

import app.downloader.AppConfig;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadExecutor {

    public DownloadExecutor() {
        AppConfig config = AppConfig.getInstance();
        int maxEachTask = config.getMaxThreadsPerTask();
        int maxConcurrentTask = config.getMaxTasks();
        // For example, 3 threads per task and 2 tasks give 12 core and 24 maximum threads. Threads
        // beyond the core count are only added once 128 tasks are already queued. If either
        // setting is 0, the maximum becomes 0 and the ThreadPoolExecutor constructor throws
        // IllegalArgumentException.
        int downloadPoolSize = maxEachTask * maxConcurrentTask * 2;
        pool = new ThreadPoolExecutor(downloadPoolSize, downloadPoolSize * 2,
                30L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(128),
                new NamedThreadFactory(),
                new RejectHandler());
    }

    public static DownloadExecutor instance;

    public static DownloadExecutor getInstance() {
        // The config is read only here, so later config changes do not resize an existing pool.
        if (instance == null) {
            instance = new DownloadExecutor();
        }
        return instance;
    }

    public final ThreadPoolExecutor pool;

    public void execute(Runnable task) {
        pool.execute(task);
    }

    /**
     * Creates non-daemon, normal-priority threads named after the download pool.
     */
    public static class NamedThreadFactory implements ThreadFactory {
        public final ThreadGroup group;
        public final AtomicInteger poolNumber = new AtomicInteger(1);
        public final AtomicInteger threadNumber = new AtomicInteger(1);
        public final String namePrefix;

        public NamedThreadFactory() {
            SecurityManager s = System.getSecurityManager();
            // Threads join the security manager's group when one is installed, otherwise the group
            // of the thread that builds the factory.
            group = (s != null)? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
            // Names look like puredownloader-pool-1-thread-3; poolNumber belongs to this instance
            // and is read only once, here.
            namePrefix = "puredownloader-" + "pool-" + poolNumber.getAndIncrement() + "-thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            // A stack size of 0 means the platform default.
            Thread t = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0);
            // A new Thread copies daemon status and priority from the thread calling newThread, so
            // both are reset here.
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            if (t.getPriority() != Thread.NORM_PRIORITY) {
                t.setPriority(Thread.NORM_PRIORITY);
            }
            return t;
        }
    }

    public static class RejectHandler implements RejectedExecutionHandler {
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
            // A rejected task is reported to the caller with an exception.
            String message = "Task " + r.toString() + " rejected from " + e.toString();
            // This is thrown from execute() on the submitting thread, and the rejected task never
            // runs.
            throw new RejectedExecutionException(message);
        }
    }

}
