/*
 * Listens for download queue broadcasts and runs a once-per-second refresh timer for download list
 * screens. A receiver registered in onCreateView passes in-queue and out-queue broadcasts for live
 * downloads to abstract hooks and starts the timer, and a move-to-folder broadcast reloads the
 * list. RefreshTask loops on a background thread and posts a tick each interval; the tick runs
 * onRefreshTick on the main thread, which stops the timer once isRefreshDisabled returns true.
 * onResume starts the timer when enabled, and onPause, onBackPressed and stopRefresh stop it; the
 * refreshTask field holds at most one running timer.
 */
package app.download.downloaded;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import app.downloader.AppConfig;
import app.downloader.DownloadActions;
import app.downloader.DownloadStatus;
import app.logging.AppLog;

import com.tellalin.tools.downloader.db.DownloadInfo;

public abstract class BaseDownloadFragment extends app.download.ui.BaseDownloadFragment {
    /**
     * Stays null until onCreateView registers it, and is reset to null only after a successful
     * unregister, so repeated view creation never registers a second receiver.
     */
    public DownloadReceiver2 downloadReceiver;
    public AppConfig downloadManager;
    /**
     * Handed to every new RefreshTask; onDestroy nulls it, so a timer started after that gets a
     * null callback and its ticks do nothing.
     */
    public Runnable refreshRunnable = new RefreshRunnable();

    /**
     * Non-null only while a timer is running; startRefresh uses it as the guard against starting a
     * second timer.
     */
    public RefreshTask refreshTask;

    /**
     * Static entry point that lets the inner receiver start the timer on the outer fragment.
     */
    public static void triggerRefresh(BaseDownloadFragment baseDownloadFragment) {
        baseDownloadFragment.startRefresh();
    }

    /**
     * Checked before starting the timer and again on every tick; returning true stops a running
     * timer at its next tick.
     */
    public abstract boolean isRefreshDisabled();

    public abstract void onRefreshStop();

    public abstract void onDownloadProgress(int i);

    public abstract void onDownloadAdded(int i);

    public abstract void reloadList();

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Must run before handleResumeIntent and the receiver, which both read downloadManager.
        downloadManager = AppConfig.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = super.onCreateView(layoutInflater, viewGroup, bundle);
        // Runs on every view creation, so a "resume" extra still on the host activity's intent
        // restarts that download each time.
        handleResumeIntent(getActivity().getIntent());
        if (downloadReceiver == null) {
            downloadReceiver = new DownloadReceiver2();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(DownloadActions.getInQueueAction(context));
            intentFilter.addAction(DownloadActions.getOutQueueAction(context));
            intentFilter.addAction("bose.downloader.intent.action.MOVE_TO_DOWNLOAD_FOLDER");
            // RECEIVER_NOT_EXPORTED means only broadcasts sent from within this app reach the
            // receiver.
            context.registerReceiver(downloadReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        refreshRunnable = null;
        DownloadReceiver2 downloadReceiver2 = downloadReceiver;
        if (downloadReceiver2 != null) {
            // unregisterReceiver throws if the receiver is not registered; the exception is
            // dropped and the field then keeps its old value.
            try {
                context.unregisterReceiver(downloadReceiver2);
                downloadReceiver = null;
            } catch (Exception e) {}
        }
    }

    @Override
    public void onPause() {
        // Stops the timer without calling onRefreshStop, unlike stopRefresh.
        RefreshTask refreshTask = this.refreshTask;
        if (refreshTask != null) {
            refreshTask.stopTimer();
            this.refreshTask = null;
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshIfEnabled();
    }

    @Override
    public boolean onBackPressed() {
        // Returns false so the back press is not consumed at this level.
        stopRefresh();
        return false;

    }

    public void handleResumeIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // The extra holds a download id; the -1 default and any other negative value mean there is
        // nothing to restart.
        int intExtra = intent.getIntExtra("resume", -1);
        if (intExtra >= 0) {
            downloadManager.restartDownload(intExtra);
        }
    }

    public final void stopRefresh() {
        // onRefreshStop is called even when no timer is running.
        onRefreshStop();
        RefreshTask refreshTask = this.refreshTask;
        if (refreshTask != null) {
            refreshTask.stopTimer();
            this.refreshTask = null;
        }
    }

    public final void startRefresh() {
        if (refreshTask == null) {
            // An interval of 1000 ms gives one tick per second.
            RefreshTask refreshTask = new RefreshTask(1000, refreshRunnable);
            refreshTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
            this.refreshTask = refreshTask;
        }
    }

    // Called on every timer tick; stops the timer once refreshing is disabled.
    private void onRefreshTick() {
        // Example: a subclass returning true here lets a timer started by a broadcast run exactly
        // one tick before it is stopped.
        if (isRefreshDisabled()) {
            stopRefresh();
        }
    }

    public void refreshIfEnabled() {
        if (!isRefreshDisabled()) {
            startRefresh();
        }
    }


    public class DownloadReceiver2 extends BroadcastReceiver {
        public DownloadReceiver2() {
        }

        /**
         * An unknown id, for which getDownload returns null, counts as inactive, the same as a
         * deleted download.
         */
        public final boolean isActiveDownload(long j) {
            DownloadInfo download = downloadManager.getDownload(j);
            return download != null && !download.getDeleted();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            AppLog.debug("receiver action %s", action);
            if (DownloadActions.getInQueueAction(context).equals(action)) {
                // Broadcasts without an id fall back to -1 and are ignored.
                int intExtra = intent.getIntExtra("id", -1);
                if (intExtra >= 0 && isActiveDownload(intExtra)) {
                    onDownloadAdded(intExtra);
                    // Starts the timer only if none is running; the tick handler decides whether
                    // it keeps running.
                    BaseDownloadFragment.triggerRefresh(BaseDownloadFragment.this);
                }
            } else if (DownloadActions.getOutQueueAction(context).equals(action)) {
                int intExtra2 = intent.getIntExtra("id", -1);
                if (intExtra2 >= 0 && isActiveDownload(intExtra2)) {
                    onDownloadProgress(intExtra2);
                    // The download is looked up again after the progress hook to read its current
                    // status.
                    DownloadInfo download = downloadManager.getDownload(intExtra2);
                    // This is the same STATUS_SUCCESSFUL test updateDownloadedList uses to admit items,
                    // so the list reloads when a download reaches that state.
                    if (download != null && DownloadStatus.translateStatus(download.getStatus()) == DownloadStatus.STATUS_SUCCESSFUL) {
                        reloadList();
                    }
                }
            }else if("bose.downloader.intent.action.MOVE_TO_DOWNLOAD_FOLDER".equals(action)){
                // Reloads without checking any id, since the broadcast carries none that is read
                // here.
                reloadList();
            }
        }
    }

    /**
     * Forwards each timer tick to onRefreshTick on the outer fragment.
     */
    private class RefreshRunnable implements Runnable {
        RefreshRunnable() {
        }

        public void run() {
            onRefreshTick();
        }
    }

    // Runs the callback on the main thread every intervalMillis until stopped.
    public static class RefreshTask extends AsyncTask {
        /**
         * Read by the background loop and by onProgressUpdate, so ticks already queued when
         * stopTimer runs are dropped.
         */
        public boolean cancelled;
        public Runnable callback;
        public long intervalMillis;

        public void stopTimer() {
            this.cancelled = true;
            // cancel(false) does not interrupt the sleep; the loop ends once the current sleep
            // finishes and it sees cancelled set.
            cancel(false);
            this.callback = null;
        }

        public RefreshTask(long j, Runnable runnable) {
            this.intervalMillis = j;
            this.callback = runnable;
            this.cancelled = false;
        }

        @Override
        public Object doInBackground(Object[] objArr) {
            this.cancelled = false;
            while (!this.cancelled) {
                // Each publishProgress makes AsyncTask call onProgressUpdate on the main thread,
                // where the callback runs.
                publishProgress(0);
                try {
                    // An interrupt only logs its stack trace, and the loop goes on to the next
                    // tick.
                    Thread.sleep(intervalMillis);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public void onProgressUpdate(Object[] objArr) {
            // Drops ticks that arrive after stopTimer, even if they were posted before it.
            if (!this.cancelled) {
                Runnable runnable = this.callback;
                if (runnable != null) {
                    runnable.run();
                }
            }
        }
    }

}
