/*
 * Sets up greenDAO access to a database with one entity table, for EDownloadInfo records, at
 * schema version 5. A DaoMaster wraps an open Database and registers EDownloadInfoDao. Every
 * DaoSession built by newSession receives that registration. The nested OpenHelper creates the
 * table when the database file is first created. DevOpenHelper handles an older stored version by
 * calling dropAllTables and then onCreate. newDevSession chains helper, master and session in one
 * call.
 */
package com.yt.browser.downloadprovider.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;

import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.database.DatabaseOpenHelper;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * The literal 5 passed in the Database constructor and the OpenHelper constructors, and in the
     * onCreate log text, repeats this value, so all of them must change together.
     */
    public static final int SCHEMA_VERSION = 5;

    public DaoMaster(SQLiteDatabase database) {
        this(new StandardDatabase(database));
    }

    public static void createAllTables(Database db, boolean ifNotExists) {
        EDownloadInfoDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        EDownloadInfoDao.dropTable(db, ifExists);
    }

    /**
     * getWritableDb opens the file through DevOpenHelper, so a file at an older version is dropped
     * and recreated before the session is returned.
     */
    public static DaoSession newDevSession(Context context, String name) {
        return new DaoMaster(new DevOpenHelper(context, name).getWritableDb()).newSession();
    }

    /**
     * registerDaoClass must run here, before any newSession call, because DaoSession looks up
     * EDownloadInfoDao.class in daoConfigMap and calls clone on the result, which throws on a
     * missing entry.
     */
    public DaoMaster(Database db) {
        super(db, 5);
        registerDaoClass(EDownloadInfoDao.class);
    }

    public DaoSession newSession() {
        return new DaoSession(this.db, IdentityScopeType.Session, this.daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType identityScopeType) {
        return new DaoSession(this.db, identityScopeType, this.daoConfigMap);
    }

    /**
     * Left abstract so each subclass chooses its own onUpgrade; only table creation is shared.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory) {
            super(context, name, cursorFactory, 5);
        }

        public OpenHelper(Context context, String name) {
            super(context, name, 5);
        }

        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version 5");
            // onCreate runs when the database file is first created, so the table cannot exist yet
            // and false is passed.
            DaoMaster.createAllTables(db, false);
        }
    }

    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory) {
            super(context, name, cursorFactory);
        }

        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        /**
         * Called when the stored version is lower than 5.
         */
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            DaoMaster.dropAllTables(db, true);
            onCreate(db);
        }
    }
}
