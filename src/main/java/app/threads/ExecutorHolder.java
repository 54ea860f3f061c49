/*
 * Holds one shared ThreadPoolExecutor, sized from the processor count and reached through the
 * static instance. Tasks wait in a bounded queue, threads come from a factory that names them and
 * resets their daemon status and priority, and rejected tasks are only logged.
 */
package app.threads;

import android.util.Log;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ExecutorHolder {
    public final ThreadPoolExecutor executor;
    public static ExecutorHolder instance = new ExecutorHolder();

    public static ExecutorHolder getInstance() {
        return instance;
    }

    public ExecutorHolder() {
        int cores = Runtime.getRuntime().availableProcessors();
        // With 4 processors this gives 5 core threads, up to 9 threads and 128 queued tasks. Extra
        // threads start only when the queue is full, and idle threads above the core count end
        // after 1 second.
        executor = new ThreadPoolExecutor(cores + 1, cores * 2 + 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(128), new NamedThreadFactory(), new RejectionLogger());
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public ThreadPoolExecutor getExecutor() {
        return executor;
    }

    public static class RejectionLogger implements RejectedExecutionHandler {
        @Override
        public void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
            // The task is dropped and execute returns normally, so the submitter gets no
            // exception.
            Log.e("umeweb", "Task " + runnable.toString() + " rejected from " + executor.toString());
        }
    }

    public static class NamedThreadFactory implements ThreadFactory {
        public final AtomicInteger poolNumber = new AtomicInteger(1);
        public final AtomicInteger threadNumber = new AtomicInteger(1);
        public final ThreadGroup threadGroup;
        public final String namePrefix;

        public NamedThreadFactory() {
            SecurityManager securityManager = System.getSecurityManager();
            threadGroup = (securityManager != null) ? securityManager.getThreadGroup() : Thread.currentThread().getThreadGroup();
            // poolNumber is a new field in each factory, so every prefix is ume-pool-1-thread-.
            namePrefix = "ume-pool-" + poolNumber.getAndIncrement() + "-thread-";
        }

        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(threadGroup, runnable, namePrefix + threadNumber.getAndIncrement(), 0);
            // A new Thread inherits its daemon status and priority from the thread that creates
            // it, so both are reset here.
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }
            if (thread.getPriority() != Thread.NORM_PRIORITY) {
                thread.setPriority(Thread.NORM_PRIORITY);
            }
            return thread;
        }
    }
}
