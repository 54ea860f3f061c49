/*
 * Maps UserAgent objects to USER_AGENT rows and back for greenDAO. createTable and dropTable
 * manage the table, bindValues fills a prepared statement from an entity, readEntity builds or
 * refreshes an entity from a cursor row, and updateKeyAfterInsert records the new row id on the
 * entity. Every column apart from the key is nullable TEXT, and the column order is shared by
 * Properties, the CREATE TABLE text, the bind indices and the cursor offsets, so they must change
 * together.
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
 * greenDAO DAO mapping UserAgent to USER_AGENT, keyed by a Long stored in column _id.
 */
public class UserAgentDao extends AbstractDao<UserAgent, Long> {
    /**
     * Must equal the quoted name in createTable and dropTable.
     */
    public static final String TABLENAME = "USER_AGENT";

    /**
     * Properties of entity UserAgent.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 2 are cursor positions; bind indices are ordinal plus one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property UserAgent = new Property(2, String.class, "userAgent", false, "USER_AGENT");
    }

    public UserAgentDao(DaoConfig config, DaoSession2 daoSession2) {
        super(config, daoSession2);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With false, an existing USER_AGENT table makes the CREATE statement raise an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER_AGENT\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"URL\" TEXT," + // 1: url
                "\"USER_AGENT\" TEXT);"); // 2: userAgent
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_AGENT\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, UserAgent entity) {
        // Every field here can be null and so skip its bind; clearing first makes each skipped
        // parameter NULL instead of the value left from the previous entity.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves _id NULL on insert, so SQLite picks the next row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
        // Neither URL nor USER_AGENT is NOT NULL, so a null userAgent is stored as NULL.
        String userAgent = entity.getUserAgent();
        if (userAgent != null) {
            stmt.bindString(3, userAgent);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, UserAgent entity) {
        // Same bindings as the DatabaseStatement overload; the two must stay identical.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
        String userAgent = entity.getUserAgent();
        if (userAgent != null) {
            stmt.bindString(3, userAgent);
        }
    }

    @Override
    public Long getKey(UserAgent entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserAgent entity) {
        // True once id is set, which an insert does through updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public UserAgent readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull, so NULL text comes back as null; with offset 2, id,
        // url and userAgent are read from columns 2, 3 and 4.
        UserAgent entity = new UserAgent( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // url
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // userAgent
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserAgent entity, int offset) {
        // Refreshes an existing instance in the same column order.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserAgent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    /**
     * Writes the SQLite row id back into the entity so later updates and deletes can find it.
     */
    @Override
    public final Long updateKeyAfterInsert(UserAgent entity, long rowId) {
        // An entity inserted with a null id and stored as row 5 gets id 5.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

}
