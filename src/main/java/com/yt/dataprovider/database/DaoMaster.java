/*
 * Sets up a schema-version-1 database of five entity tables and hands out sessions over it. The
 * static createAllTables and dropAllTables run each DAO's table DDL in a fixed order, and the open
 * helpers call them when the database file is created or upgraded. A DaoMaster wraps an open
 * Database and registers a config for each DAO class. Each newSession call builds a DaoSession
 * from that shared config map, and newDevSession chains helper, writable database, master and
 * session in one call.
 */
package com.yt.dataprovider.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.StandardDatabase;

import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;

/**
 * Master of DAO (schema version 1): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both helper constructors and to the base master; raising it makes the helper call
     * onUpgrade on an existing database, which for DevOpenHelper wipes every table.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        ApUsageDao.createTable(db, ifNotExists);
        OfflinePageDao.createTable(db, ifNotExists);
        SearchEngineDao.createTable(db, ifNotExists);
        SearchHistoryDao.createTable(db, ifNotExists);
        WebsiteDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        ApUsageDao.dropTable(db, ifExists);
        OfflinePageDao.dropTable(db, ifExists);
        SearchEngineDao.dropTable(db, ifExists);
        SearchHistoryDao.dropTable(db, ifExists);
        WebsiteDao.dropTable(db, ifExists);
    }
    
    /**
     * Leaves onUpgrade abstract, so a concrete subclass must decide how to migrate; onCreate runs
     * only for a new database file and creates the tables without IF NOT EXISTS.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all tables on upgrade! */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Passing true lets the drop succeed even for a table that was never created; onCreate
            // then rebuilds all five tables empty, so every stored row is lost.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(ApUsageDao.class);
        registerDaoClass(OfflinePageDao.class);
        registerDaoClass(SearchEngineDao.class);
        registerDaoClass(SearchHistoryDao.class);
        registerDaoClass(WebsiteDao.class);
    }
    
    public DaoSession newSession() {
        // Defaults to Session scope, so the returned session caches loaded entities by key.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    public static DaoSession newDevSession(Context context,String name) {
        DevOpenHelper openHelper = new DevOpenHelper(context,name);
        // Opening the writable database runs onCreate or onUpgrade if needed, before the master
        // registers its DAOs against it.
        Database db = openHelper.getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }
}
