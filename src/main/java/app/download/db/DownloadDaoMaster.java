/*
 * Wires a greenDAO master at schema version 1 around a single download-info DAO. Both constructors
 * end up wrapping the database in greenDAO's Database type and registering the DAO class, which
 * builds the shared config map. Every session from newSession reuses that database and map.
 * OpenHelper subclasses create the table when a new database file is first made.
 */
package app.download.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tellalin.tools.downloader.db.DownloadInfoDao;

import org.greenrobot.greendao.database.StandardDatabase;

import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;

public class DownloadDaoMaster extends AbstractDaoMaster {
    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        DownloadInfoDao.createTable(db, ifNotExists);
    }

    public DownloadDaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DownloadDaoMaster(Database db) {
        super(db, 1);
        // Registration puts the DAO's config into daoConfigMap, and DownloadSession clones it from
        // there; without this entry that lookup returns null.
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
     * Calls {@link #createAllTables(Database, boolean)} in
     * {@link #onCreate(Database)}.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            // This version 1 has to match the schema version passed to the master's super call.
            super(context, name, 1);
        }

        @Override
        public void onCreate(Database db) {
            // With ifNotExists false this issues a plain CREATE TABLE, which only succeeds because
            // onCreate runs just once, for a fresh database.
            createAllTables(db, false);
        }
    }
}
