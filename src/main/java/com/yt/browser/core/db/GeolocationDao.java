/*
 * Maps Geolocation objects to GEOLOCATION rows and back for greenDAO. createTable and dropTable
 * manage the table, bindValues copies an entity's fields into a prepared insert or update
 * statement, readEntity builds or refills an entity from a cursor row, and updateKeyAfterInsert
 * writes the row id SQLite assigned back into the entity. Properties, the CREATE TABLE text, the
 * bind indices and the cursor offsets all use the same column order, so a column change must touch
 * all of them.
 */
package com.yt.browser.core.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.browser.database.DaoSession2;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO DAO mapping Geolocation to GEOLOCATION, keyed by a Long stored in column _id.
 */
public class GeolocationDao extends AbstractDao<Geolocation, Long> {
    /**
     * Must equal the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "GEOLOCATION";

    /**
     * Properties of entity Geolocation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 2 are cursor positions; bind indices are one higher because statement
         * parameters count from 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property Allow = new Property(2, boolean.class, "allow", false, "ALLOW");
    }

    public GeolocationDao(DaoConfig config, DaoSession2 daoSession2) {
        super(config, daoSession2);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With false, an existing table makes the CREATE statement raise an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"GEOLOCATION\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"URL\" TEXT," + // 1: url
                "\"ALLOW\" INTEGER NOT NULL );"); // 2: allow
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GEOLOCATION\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, Geolocation entity) {
        // Clearing first matters because a null id or url binds nothing, and an unbound parameter
        // is NULL in SQLite rather than the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves _id NULL on insert, so SQLite chooses the next row id for this INTEGER
        // PRIMARY KEY column.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
        // SQLite has no boolean type, so allow goes in as 1 or 0; ALLOW is NOT NULL and this
        // parameter is always bound.
        stmt.bindLong(3, entity.getAllow() ? 1L : 0L);
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, Geolocation entity) {
        // Same bindings as the DatabaseStatement overload; the two must change together.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
        stmt.bindLong(3, entity.getAllow() ? 1L : 0L);
    }

    @Override
    public Long getKey(Geolocation entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Geolocation entity) {
        // True once id is set, which insert does through updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public Geolocation readEntity(Cursor cursor, int offset) {
        // Columns are read from offset onward, so with offset 3 id, url and allow come from
        // columns 3, 4 and 5; any nonzero ALLOW reads as true.
        Geolocation entity = new Geolocation( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // url
                cursor.getShort(offset + 2) != 0 // allow
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Geolocation entity, int offset) {
        // Refills an existing instance in the same column order as the constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAllow(cursor.getShort(offset + 2) != 0);
    }

    /**
     * Writes the SQLite row id back into the entity so later updates and deletes can find it.
     */
    @Override
    public final Long updateKeyAfterInsert(Geolocation entity, long rowId) {
        // Inserting an entity with a null id that SQLite stores as row 7 sets its id to 7.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

}
