/*
 * The greenDAO master holds the database and the DAO config map that every session copies from.
 * createAllTables hands table creation to PlayInfoDao. OpenHelper opens the database at
 * SCHEMA_VERSION and runs createAllTables the first time.
 */
package app.modules.features.player.database;

import android.content.Context;
import android.util.Log;

import com.yt.videodownloader.player.database.PlayInfoDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of the player database (schema version 1): knows the PlayInfoDao.
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left alone.
        PlayInfoDao.createTable(db, ifNotExists);
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Registration puts PlayInfoDao's config into daoConfigMap, which DaoSession looks up.
        // Without it the session would find no config.
        registerDaoClass(PlayInfoDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Session scope makes two loads of the same key within one session return the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Creates the tables on a fresh database; the inherited onUpgrade does nothing, so saved
     * positions are kept across version changes.
     */
    public static class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            // SCHEMA_VERSION is the version given to the SQLite helper, so raising it makes the
            // helper run onUpgrade on existing databases.
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false means a plain CREATE TABLE. onCreate only runs on a database with no tables
            // yet.
            createAllTables(db, false);
        }
    }
}
