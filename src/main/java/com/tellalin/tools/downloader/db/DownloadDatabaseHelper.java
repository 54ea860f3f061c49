/*
 * Wraps a greenDAO DownloadInfoDao for one SQLite database and turns each call into an insert,
 * update, delete or filtered query over DownloadInfo rows. The constructor opens the database and
 * a session once, and every data method then goes through the shared mDownloadInfoDao. Most list
 * queries skip rows whose Deleted flag is true and return the newest CreateDate first. Each data
 * method catches any Exception, prints it and falls back to an empty list, null, -1, 0 or nothing,
 * so a caller cannot tell a failed list query from an empty result.
 */
package com.tellalin.tools.downloader.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

import app.download.db.DownloadDaoMaster;
import org.greenrobot.greendao.database.Database;

@Keep
public class DownloadDatabaseHelper {

    /**
     * Name of the SQLite database handed to DatabaseOpenHelper; changing it points the helper at a
     * different database and leaves existing rows in the old one.
     */
    private static final String DATABASE_NAME = "puredownloader";

    /**
     * Single DAO shared by every method; it is set in the constructor and never replaced.
     */
    private final DownloadInfoDao mDownloadInfoDao;

    public DownloadDatabaseHelper(Context context) {
        // getWritableDatabase runs on the calling thread and may create or upgrade the database,
        // so building this helper does disk work; unlike the methods below, a failure here is not
        // caught and reaches the caller.
        DatabaseOpenHelper openHelper = new DatabaseOpenHelper(context);
        SQLiteDatabase db = openHelper.getWritableDatabase();
        // Each helper instance gets its own open helper, connection and session, so two helpers
        // over the same file do not share a session.
        DownloadDaoMaster daoMaster = new DownloadDaoMaster(db);
        mDownloadInfoDao = daoMaster.newSession().getDownloadInfoDao();
    }

    public void delete(DownloadInfo downloadInfo) {
        try {
            mDownloadInfoDao.delete(downloadInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rows whose Type equals type and that are not deleted, newest CreateDate first; where() ANDs
     * its conditions.
     */
    public List<DownloadInfo> getDownloadByFileType(String type) {
        try {
            List<DownloadInfo> vs = mDownloadInfoDao.queryBuilder()
                    .where(DownloadInfoDao.Properties.Type.eq(type),DownloadInfoDao.Properties.Deleted.eq(false))
                    .orderDesc(DownloadInfoDao.Properties.CreateDate).build().list();
            return vs;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Counts in the database instead of loading rows; the long count is narrowed to int, and 0 is
     * returned both for no matches and for a failed query.
     */
    public int getDownloadCountByFileType(String type, boolean privacy) {
        try {
            long size = mDownloadInfoDao.queryBuilder()
                    .where(DownloadInfoDao.Properties.Type.eq(type), DownloadInfoDao.Properties.Privacy.eq(privacy),DownloadInfoDao.Properties.Deleted.eq(false))
                    .count();
            return (int) size;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns the row id from the DAO insert, or -1 if the insert throws, for example on a key
     * clash.
     */
    public long insert(DownloadInfo downloadRecord) {
        try {
            return mDownloadInfoDao.insert(downloadRecord);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * insertInTx writes the whole list in one transaction, so a failure part way rolls back every
     * row in the list.
     */
    public void insert(List<DownloadInfo> downloadRecordList) {
        try {
            mDownloadInfoDao.insertInTx(downloadRecordList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Primary-key lookup; null covers both a missing row and an error.
     */
    public DownloadInfo load(long id) {
        try {
            return mDownloadInfoDao.load(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * First non-deleted row with this url. No ordering is applied before limit(1), so with several
     * matches the row returned is whichever SQLite yields first; loadDownloadInfoByUrl returns all
     * matches, newest first.
     */
    public DownloadInfo load(String url) {
        try {
            List<DownloadInfo> downloadRecordList = mDownloadInfoDao.queryBuilder()
                    .where(DownloadInfoDao.Properties.Url.eq(url),DownloadInfoDao.Properties.Deleted.eq(false))
                    .limit(1).build().list();
            if(!downloadRecordList.isEmpty()){
                return downloadRecordList.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * all=true returns every row, deleted ones included, in the DAO's own order; all=false keeps
     * only non-deleted rows, newest first.
     */
    public List<DownloadInfo> loadAll(boolean all) {
        try {
            if (all) {
                List<DownloadInfo> ds = mDownloadInfoDao.loadAll();
                return ds;
            } else {
                List<DownloadInfo> ds = mDownloadInfoDao.queryBuilder().where(DownloadInfoDao.Properties.Deleted.eq(false))
                        .orderDesc(DownloadInfoDao.Properties.CreateDate).build().list();
                return ds;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Status equal to 200 and not deleted, across both privacy values; the overload below adds a
     * Privacy filter.
     */
    public List<DownloadInfo> loadCompletedDownload() {
        try {
            return mDownloadInfoDao.queryBuilder()
                    .where(DownloadInfoDao.Properties.Status.eq(200),DownloadInfoDao.Properties.Deleted.eq(false))
                    .orderDesc(DownloadInfoDao.Properties.CreateDate).build().list();
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public List<DownloadInfo> loadCompletedDownload(boolean privacy) {
        try {
            return mDownloadInfoDao.queryBuilder()
                    .where(DownloadInfoDao.Properties.Status.eq(200), DownloadInfoDao.Properties.Privacy.eq(privacy),DownloadInfoDao.Properties.Deleted.eq(false))
                    .orderDesc(DownloadInfoDao.Properties.CreateDate).build().list();
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Same filter as load(String) but returns every match, newest first; queryByUrl differs by
     * also returning deleted rows and applying no order.
     */
    public List<DownloadInfo> loadDownloadInfoByUrl(String url) {
        try {
            List<DownloadInfo> result = mDownloadInfoDao.queryBuilder()
                    .where(DownloadInfoDao.Properties.Url.eq(url),DownloadInfoDao.Properties.Deleted.eq(false))
                    .orderDesc(DownloadInfoDao.Properties.CreateDate).build().list();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public List<DownloadInfo> loadRunningDownload() {
        try {
            return mDownloadInfoDao.queryBuilder()
                    .where(DownloadInfoDao.Properties.Status.eq(192),DownloadInfoDao.Properties.Deleted.eq(false))
                    .orderDesc(DownloadInfoDao.Properties.CreateDate).build().list();
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * notEq(200) matches every other status, including 192, 195 and 196 used by the neighbouring
     * queries.
     */
    public List<DownloadInfo> loadUnCompletedDownload() {
        try {
            return mDownloadInfoDao.queryBuilder()
                    .where(DownloadInfoDao.Properties.Status.notEq(200),DownloadInfoDao.Properties.Deleted.eq(false))
                    .orderDesc(DownloadInfoDao.Properties.CreateDate).build().list();
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * whereOr matches either status; unlike the queries above there is no Deleted filter and no
     * ordering.
     */
    public List<DownloadInfo> loadWaitForNetworkDownload() {
        try {
            return mDownloadInfoDao.queryBuilder()
                    .whereOr(DownloadInfoDao.Properties.Status.eq(195), DownloadInfoDao.Properties.Status.eq(196)).build().list();
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }


    /**
     * Exact match on FileName, deleted rows included, in no set order.
     */
    public List<DownloadInfo> queryByFileName(String fileName) {
        try {
            List<DownloadInfo> list = mDownloadInfoDao.queryBuilder().where(DownloadInfoDao.Properties.FileName.eq(fileName)).build().list();
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public List<DownloadInfo> queryByUrl(String url) {
        try {
            List<DownloadInfo> list = mDownloadInfoDao.queryBuilder().where(DownloadInfoDao.Properties.Url.eq(url)).build().list();
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * insertOrReplace writes the row whether or not it exists yet, so this also works for a record
     * never inserted; with an existing id it replaces the stored row wholesale.
     */
    public void update(DownloadInfo downloadRecord) {
        try {
            mDownloadInfoDao.insertOrReplace(downloadRecord);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * updateInTx rewrites existing rows in one transaction; unlike the single-record update it
     * uses update, not insertOrReplace.
     */
    public void update(List<DownloadInfo> downloadInfoList) {
        try {
            mDownloadInfoDao.updateInTx(downloadInfoList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nested static helper that only supplies DATABASE_NAME to the parent open helper and
     * overrides onUpgrade.
     */
    public static final class DatabaseOpenHelper extends DownloadDaoMaster.OpenHelper {
        public DatabaseOpenHelper(Context context) {
            super(context, DATABASE_NAME);
        }

        // No migration on upgrade: existing tables are left as they are.
        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {

        }
    }

}
