/*
 * greenDAO mapping between ApUsage objects and the AP_USAGE table. It creates and drops the table,
 * binds entity fields to statement parameters for inserts and updates, and rebuilds entities from
 * cursor rows. Three places share the column positions: the Properties ordinals, the CREATE TABLE
 * order, and the bind and read indices. A column that is added or moved must therefore change all
 * three together. The row id doubles as the entity key and is written back after each insert.
 */
package com.yt.dataprovider.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "AP_USAGE".
 */
public class ApUsageDao extends AbstractDao<ApUsage, Long> {

    public static final String TABLENAME = "AP_USAGE";

    /**
     * Properties of entity ApUsage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal used as the cursor offset; Id maps to the "_id"
         * column and is flagged as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Date = new Property(1, String.class, "date", false, "DATE");
        public final static Property Home = new Property(2, int.class, "home", false, "HOME");
        public final static Property WebPage = new Property(3, int.class, "webPage", false, "WEB_PAGE");
        public final static Property VideoDownload = new Property(4, int.class, "videoDownload", false, "VIDEO_DOWNLOAD");
        public final static Property FileManager = new Property(5, int.class, "fileManager", false, "FILE_MANAGER");
        public final static Property PrivateFolder = new Property(6, int.class, "privateFolder", false, "PRIVATE_FOLDER");
        public final static Property Click = new Property(7, int.class, "click", false, "CLICK");

        /**
         * The reserved columns continue the ordinals at 8 to 10; RESERVED holds the player ad
         * count.
         */
        public final static Property Reserved = new Property(8, int.class, "reserved", false, "RESERVED");
        public final static Property Reserved2 = new Property(9, int.class, "reserved2", false, "RESERVED2");
        public final static Property Reserved3 = new Property(10, String.class, "reserved3", false, "RESERVED3");

    }

    public ApUsageDao(DaoConfig config) {
        super(config);
    }

    /**
     * The session variant ties the DAO to a DaoSession, which is how AppDatabaseService obtains
     * it.
     */
    public ApUsageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // "_id" INTEGER PRIMARY KEY aliases SQLite's rowid, so inserting a NULL id makes SQLite
        // assign the next row id.
        db.execSQL("CREATE TABLE " + constraint + "\"AP_USAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"DATE\" TEXT NOT NULL ," + // 1: date
                "\"HOME\" INTEGER NOT NULL ," + // 2: home
                "\"WEB_PAGE\" INTEGER NOT NULL ," + // 3: webPage
                "\"VIDEO_DOWNLOAD\" INTEGER NOT NULL ," + // 4: videoDownload
                "\"FILE_MANAGER\" INTEGER NOT NULL ," + // 5: fileManager
                "\"PRIVATE_FOLDER\" INTEGER NOT NULL ," + // 6: privateFolder
                "\"CLICK\" INTEGER NOT NULL ," + // 7: click
                "\"RESERVED\" INTEGER NOT NULL ," + // 8: reserved
                "\"RESERVED2\" INTEGER NOT NULL ," + // 9: reserved2
                "\"RESERVED3\" TEXT);"); // 10: reserved3
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AP_USAGE\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, ApUsage entity) {
        // Clearing first matters because a null id or a null reserved3 is skipped below; without
        // it, a reused statement would keep the previous entity's values in those slots instead of
        // NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id stays unbound, that is NULL, which lets SQLite assign the key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getDate());
        stmt.bindLong(3, entity.getHome());
        stmt.bindLong(4, entity.getWebPage());
        stmt.bindLong(5, entity.getVideoDownload());
        stmt.bindLong(6, entity.getFileManager());
        stmt.bindLong(7, entity.getPrivateFolder());
        stmt.bindLong(8, entity.getClick());

        // Statement parameters are 1-based, so property ordinal n binds at index n+1; RESERVED
        // (ordinal 8) goes to index 9.
        stmt.bindLong(9, entity.getReserved());
        stmt.bindLong(10, entity.getReserved2());
        String reserved3 = entity.getReserved3();
        if (reserved3 != null) {
            stmt.bindString(11, reserved3);
        }
    }

    /**
     * Same binding as above, for a raw Android SQLiteStatement.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, ApUsage entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getDate());
        stmt.bindLong(3, entity.getHome());
        stmt.bindLong(4, entity.getWebPage());
        stmt.bindLong(5, entity.getVideoDownload());
        stmt.bindLong(6, entity.getFileManager());
        stmt.bindLong(7, entity.getPrivateFolder());
        stmt.bindLong(8, entity.getClick());

        stmt.bindLong(9, entity.getReserved());
        stmt.bindLong(10, entity.getReserved2());
        String reserved3 = entity.getReserved3();
        if (reserved3 != null) {
            stmt.bindString(11, reserved3);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, read at offset; a NULL there yields a
        // null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public ApUsage readEntity(Cursor cursor, int offset) {
        // Columns are read at offset plus the property ordinal, so the entity can start anywhere
        // in a wider cursor row; with offset 5, reserved3 is read from column 15. Only id and
        // reserved3 are checked for NULL, matching the nullable columns in createTable.
        ApUsage entity = new ApUsage( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getString(offset + 1), // date
                cursor.getInt(offset + 2), // home
                cursor.getInt(offset + 3), // webPage
                cursor.getInt(offset + 4), // videoDownload
                cursor.getInt(offset + 5), // fileManager
                cursor.getInt(offset + 6), // privateFolder
                cursor.getInt(offset + 7), // click
                cursor.getInt(offset + 8), // reserved
                cursor.getInt(offset + 9), // reserved2
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // reserved3
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, ApUsage entity, int offset) {
        // Refills an existing instance in place, using the same column layout as the
        // constructor-based read.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDate(cursor.getString(offset + 1));
        entity.setHome(cursor.getInt(offset + 2));
        entity.setWebPage(cursor.getInt(offset + 3));
        entity.setVideoDownload(cursor.getInt(offset + 4));
        entity.setFileManager(cursor.getInt(offset + 5));
        entity.setPrivateFolder(cursor.getInt(offset + 6));
        entity.setClick(cursor.getInt(offset + 7));
        entity.setReserved(cursor.getInt(offset + 8));
        entity.setReserved2(cursor.getInt(offset + 9));
        entity.setReserved3(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
    }

    /**
     * @inheritdoc
     */
    @Override
    public final Long updateKeyAfterInsert(ApUsage entity, long rowId) {
        // rowId is the id SQLite returned for the insert; storing it makes a later update or
        // delete target the same row.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(ApUsage entity) {
        // A null entity yields a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(ApUsage entity) {
        return entity.getId() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    public final boolean isEntityUpdateable() {
        // Lets greenDAO run update on these entities, which AppDatabaseService uses to change a
        // day's counters.
        return true;
    }

}
