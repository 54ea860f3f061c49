/*
 * Defines database schema version 1 with five greenDAO tables and is the entry point for opening
 * sessions on it. The static create and drop methods call each DAO's own table statement. The
 * constructors register the same five DAO classes, so daoConfigMap holds one config per DAO, and
 * newSession hands that map to DaoSession2. SchemaOpenHelper builds the tables when a database
 * file is first created, and DevOpenHelper rebuilds them on a version change. Adding a table needs
 * matching entries in create, drop, registration and DaoSession2.
 */
package app.browser.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.yt.browser.core.db.AdblockMarkAdDao;
import com.yt.browser.core.db.BookmarkDao;
import com.yt.browser.core.db.GeolocationDao;
import com.yt.browser.core.db.SslExceptionDao;
import com.yt.browser.core.db.UserAgentDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {

    /**
     * Creates underlying database table using DAOs.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists true each CREATE skips a table that is already present; with false an
        // existing table makes the statement fail.
        AdblockMarkAdDao.createTable(db, ifNotExists);
        BookmarkDao.createTable(db, ifNotExists);
        GeolocationDao.createTable(db, ifNotExists);
        SslExceptionDao.createTable(db, ifNotExists);
        UserAgentDao.createTable(db, ifNotExists);
    }

    /**
     * Drops underlying database table using DAOs.
     */
    public static void dropAllTables(Database db, boolean ifExists) {
        AdblockMarkAdDao.dropTable(db, ifExists);
        BookmarkDao.dropTable(db, ifExists);
        GeolocationDao.dropTable(db, ifExists);
        SslExceptionDao.dropTable(db, ifExists);
        UserAgentDao.dropTable(db, ifExists);
    }

    /**
     * Wraps the platform SQLiteDatabase in greenDAO's StandardDatabase so both constructors end in
     * the same registration path.
     */
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        // The 1 here must equal the version the helper passes below. Each registered class gets
        // the config that DaoSession2 looks up by class, and a class left out of this list makes
        // that lookup return null.
        super(db, 1);
        registerDaoClass(AdblockMarkAdDao.class);
        registerDaoClass(BookmarkDao.class);
        registerDaoClass(GeolocationDao.class);
        registerDaoClass(SslExceptionDao.class);
        registerDaoClass(UserAgentDao.class);
    }

    @Override
    public DaoSession2 newSession() {
        return new DaoSession2(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession2 newSession(IdentityScopeType type) {
        return new DaoSession2(db, type, daoConfigMap);
    }

    /**
     * Calls {@link DaoMaster#createAllTables(Database, boolean)} in {@link #onCreate(Database)}
     */
    public static abstract class SchemaOpenHelper extends DatabaseOpenHelper {
        public SchemaOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, 1);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version 1");
            createAllTables(db, false);
        }
    }

    /**
     * Drops and recreates all tables on upgrade.
     */
    public static class DevOpenHelper extends SchemaOpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists true lets the drop pass over tables that were never made; onCreate then
            // rebuilds them empty, so every stored row is lost.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
