/*
 * Keeps download settings in a private preferences file named downloads: the task and thread
 * limits, the save path, and switches for gallery sync, asking before a new task, auto-reconnect
 * and notifications. One shared instance holds the preferences. init must run before any getter or
 * setter, since each of them reads the preferences field directly. Setters save with apply, so
 * writing to disk is asynchronous, but reads in the same process see the new value.
 */
package app.download.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.util.PathUtils;

public class DownloadManager2 {

    /**
     * Created eagerly; getInstance always returns this object.
     */
    public static final DownloadManager2 INSTANCE = new DownloadManager2();

    public SharedPreferences preferences;

    /**
     * Set by init and used only to look up the default download directory.
     */
    public Context context;

    public static DownloadManager2 getInstance() {
        return INSTANCE;
    }

    /**
     * Defaults are 3 tasks here and 5 threads per task below when nothing is saved.
     */
    public int getMaxTaskNum() {
        return preferences.getInt("download_max_num", 3);
    }

    public int getMaxThreadNum() {
        return preferences.getInt("download_max_thread", 5);
    }

    /**
     * A missing or empty saved path falls back to the default download directory, which is not
     * saved back.
     */
    public String getDownloadPath() {
        String path = preferences.getString("download_path", "");
        if (TextUtils.isEmpty(path)) {

            path = PathUtils.getDownloadDir(context);
        }
        return path;
    }

    /**
     * Calling this again replaces the context and opens the same preferences file again.
     */
    public void init(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("downloads", Context.MODE_PRIVATE);
    }

    public boolean isSyncToGallery() {
        return preferences.getBoolean("sync_to_gallery", false);
    }

    public boolean isAskNewTask() {
        return preferences.getBoolean("ask_new_task", true);
    }

    public boolean isAutoReconnect() {
        return preferences.getBoolean("download_auto_reconnect", false);
    }

    public boolean isNotificationEnabled() {
        return preferences.getBoolean("download_notification", true);
    }

    public boolean isVideoNotificationEnabled() {
        return preferences.getBoolean("download_video_notification", true);
    }

    public void setSyncToGallery(boolean sync) {
        preferences.edit().putBoolean("sync_to_gallery", sync).apply();
    }

    public void setAskNewTask(boolean ask) {
        preferences.edit().putBoolean("ask_new_task", ask).apply();
    }

    public void setAutoReconnect(boolean yes) {
        preferences.edit().putBoolean("download_auto_reconnect", yes).apply();
    }

    public void setMaxTaskNum(int num) {
        preferences.edit().putInt("download_max_num", num).apply();
    }

    public void setMaxThreadNum(int num) {
        preferences.edit().putInt("download_max_thread", num).apply();
    }

    public void setNotificationEnabled(boolean yes) {
        preferences.edit().putBoolean("download_notification", yes).apply();
    }

    public void setDownloadPath(String path) {
        preferences.edit().putString("download_path", path).apply();
    }

    public void setVideoNotificationEnabled(boolean yes) {
        preferences.edit().putBoolean("download_video_notification", yes).apply();
    }


}
