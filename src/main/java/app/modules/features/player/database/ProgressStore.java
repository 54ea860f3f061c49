/*
 * A process-wide singleton over the PlayInfo table. init must run before anything else. Until then
 * getPosition returns 0 and savePosition does nothing. Each save first looks the URL up and then
 * updates or inserts, so a URL keeps one row.
 */
package app.modules.features.player.database;

import android.content.Context;
import android.text.TextUtils;

import com.yt.videodownloader.player.database.PlayInfo;
import com.yt.videodownloader.player.database.PlayInfoDao;

import java.util.List;

/**
 * Saves the player's position per URL so a video resumes where it last stopped.
 */
public class ProgressStore {

    private static ProgressStore instance;

    /**
     * Stays null until init, and the other methods check it.
     */
    private PlayInfoDao playInfoDao;

    public static synchronized ProgressStore getInstance() {
        if (instance == null) {
            instance = new ProgressStore();
        }
        return instance;
    }

    /**
     * Opens the "player" database once; later calls do nothing.
     */
    public synchronized void init(Context context) {
        if (playInfoDao == null) {
            DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(context, "player");
            playInfoDao = new DaoMaster(helper.getWritableDb()).newSession().getPlayInfoDao();
        }
    }

    private PlayInfo find(String url) {
        // limit(1) returns the first matching row if several ever share a URL.
        List<PlayInfo> list = playInfoDao.queryBuilder().where(PlayInfoDao.Properties.Url.eq(url)).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Returns the saved position of the url in milliseconds, or 0 when none is saved.
     */
    public long getPosition(String url) {
        if (playInfoDao == null || TextUtils.isEmpty(url)) {
            return 0;
        }
        PlayInfo info = find(url);
        // A result of 0 means either nothing is saved or a position of 0 was saved.
        return info == null ? 0 : info.getPos();
    }

    /**
     * Keeps one row per url: updates the saved row, or inserts one.
     */
    public void savePosition(String title, String url, long position) {
        if (playInfoDao == null || TextUtils.isEmpty(url)) {
            return;
        }
        // For example, savePosition("A", u, 5000) followed by savePosition("B", u, 9000) leaves
        // one row with title B and position 9000.
        PlayInfo info = find(url);
        if (info != null) {
            info.setTitle(title);
            info.setPos(position);
            // The time is refreshed on every save, not only on insert.
            info.setTime(System.currentTimeMillis());
            playInfoDao.update(info);
        } else {
            playInfoDao.insert(new PlayInfo(null, title, url, null, position, System.currentTimeMillis(), null, null));
        }
    }
}
