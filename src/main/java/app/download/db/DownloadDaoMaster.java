package app.download.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tellalin.tools.downloader.db.DownloadInfoDao;

import l.a.a.h.g_2;

import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Schema version is 1 in both constructors; OpenHelper.onCreate only ever creates the DownloadInfo
 * table.
 */
public class DownloadDaoMaster extends l.a.a.b_2 {
    /** Creates underlying database table using DAOs. */
    public static void createAllTables(l.a.a.h.a db, boolean ifNotExists) {
        DownloadInfoDao.createTable(db, ifNotExists);
    }

    public DownloadDaoMaster(SQLiteDatabase db) {
        this(new g_2(db));
    }

    public DownloadDaoMaster(l.a.a.h.a db) {
        // Schema version 1 must match the version passed by OpenHelper, or the helper and this
        // master will disagree on the schema.
        super(db, 1);
        // Each DAO must be registered here so its config lands in daoConfigMap, which
        // DownloadSession looks up by class.
        registerDaoClass(DownloadInfoDao.class);
    }

    @Override
    public DownloadSession newSession() {
        return new DownloadSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DownloadSession newSession(IdentityScopeType type) {
        return new DownloadSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(l.a.a.h.a, boolean)} in
     * {@link #onCreate(l.a.a.h.a)}.
     */
    public static abstract class OpenHelper extends l.a.a.h.b_2 {
        public OpenHelper(Context context, String name) {
            // Keep this version equal to the one in the DownloadDaoMaster constructor when the
            // schema changes.
            super(context, name, 1);
        }

        @Override
        public void onCreate(l.a.a.h.a db) {
            // Passing false means the create statement does not guard against an existing table;
            // onCreate runs only on a fresh database.
            createAllTables(db, false);
        }
    }
}
