/*
 * Opens the download database through DownloadDaoHelper, wraps it in a DaoMaster session and runs
 * the insert, status query, flagged-delete and load calls that its callers use. Each test names a
 * database file, and openDao reopens that same file, so rows written through one DAO must be
 * readable through a DAO from a new session. The upgrade test builds version-4 databases by hand.
 * It then checks that DownloadDaoHelper keeps their rows while DaoMaster.DevOpenHelper leaves
 * none.
 */
package com.yt.browser.downloadprovider.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import org.greenrobot.greendao.database.StandardDatabase;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The download provider's database through DownloadDaoHelper and its DaoMaster, the session that
 * DownloadManager is handed, with the queries its callers run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadDaoHelperTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Builds a new helper and session on every call; the file is chosen by name, so two calls with
     * the same name reach the same rows.
     */
    private EDownloadInfoDao openDao(String name) {
        return new DaoMaster(new DownloadDaoHelper(context, name, null).getWritableDatabase())
                .newSession().getEDownloadInfoDao();
    }

    /**
     * Sets only url, status and the deleted flag; the id is left to insert, which returns the row
     * id it assigned.
     */
    private static EDownloadInfo info(String url, int status, boolean deleted) {
        EDownloadInfo d = new EDownloadInfo();
        d.setLink_url(url);
        d.setCurrent_status(status);
        d.setIs_deleted(deleted);
        return d;
    }

    @Test
    public void downloadGoesInIsFoundUpdatedAndDeleted() {
        EDownloadInfoDao dao = openDao("downloads");
        EDownloadInfo d = info("http://h/a.mp4", 101, false);
        long id = dao.insert(d);

        // DownloadReceiver's query: running or paused downloads
        assertTrue(dao.queryBuilder().whereOr(EDownloadInfoDao.Properties.Current_status.eq(103),
                EDownloadInfoDao.Properties.Current_status.eq(104)).build().list().isEmpty());
        // 103 is one of the two values the query matches, so after this update the row shows up.
        d.setCurrent_status(103);
        dao.update(d);
        // Read through a DAO from a new session, so the match comes from the stored row and not
        // from the first session's object.
        List<EDownloadInfo> active = openDao("downloads").queryBuilder()
                .whereOr(EDownloadInfoDao.Properties.Current_status.eq(103),
                        EDownloadInfoDao.Properties.Current_status.eq(104)).build().list();
        assertEquals(1, active.size());
        assertEquals("http://h/a.mp4", active.get(0).getLink_url());

        dao.delete(d);
        // load returns null once the row with this id has been deleted.
        assertNull(openDao("downloads").load(id));
    }

    @Test
    public void deletedFlagQueryFindsOnlyFlaggedRows() {
        EDownloadInfoDao dao = openDao("downloads");
        // Both rows share the same status and differ only in the deleted flag, so the flag alone
        // decides what the query returns.
        dao.insert(info("http://h/keep.mp4", 105, false));
        dao.insert(info("http://h/drop.mp4", 105, true));

        // DownloadService.removeDeletedDownloads
        List<EDownloadInfo> deleted = dao.queryBuilder()
                .where(EDownloadInfoDao.Properties.Is_deleted.eq(true)).build().list();
        assertEquals(1, deleted.size());
        // deleteInTx removes the matched rows in one transaction, leaving one of the two.
        dao.deleteInTx(deleted);
        assertEquals(1, dao.count());
        assertEquals("http://h/keep.mp4", dao.loadAll().get(0).getLink_url());
    }

    @Test
    public void upgradeToVersion5KeepsDownloadsUnlikeDevHelper() {
        // Each name gets a database created at version 4 with one row; "kept" is opened later by
        // DownloadDaoHelper and "wiped" by DevOpenHelper.
        for (String name : new String[]{"kept", "wiped"}) {
            SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(name), null);
            // false asks for plain CREATE TABLE statements, without IF NOT EXISTS.
            DaoMaster.createAllTables(new StandardDatabase(old), false);
            new DaoMaster(old).newSession().getEDownloadInfoDao().insert(info("http://h/" + name, 105, false));
            // A stored version below DaoMaster.SCHEMA_VERSION makes the next open through a helper
            // run its upgrade.
            old.setVersion(4);
            // Closed so that the helpers below open the file themselves.
            old.close();
        }

        // openDao triggers the upgrade, and the row written at version 4 is still there.
        assertEquals(1, openDao("kept").count());
        assertEquals(DaoMaster.SCHEMA_VERSION,
                new DownloadDaoHelper(context, "kept", null).getReadableDatabase().getVersion());

        // DevOpenHelper upgrades the same kind of file by dropping and recreating its tables, so
        // the count is zero.
        EDownloadInfoDao dev = new DaoMaster(new DaoMaster.DevOpenHelper(context, "wiped").getWritableDb())
                .newSession().getEDownloadInfoDao();
        assertEquals(0, dev.count());
    }
}
