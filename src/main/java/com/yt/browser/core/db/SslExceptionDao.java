/*
 * Maps SslException objects to SSL_EXCEPTION rows and back for greenDAO. createTable and dropTable
 * manage the table, bindValues fills a prepared statement from an entity, readEntity creates or
 * refreshes an entity from a cursor row, and updateKeyAfterInsert stores the new row id in the
 * entity. The four columns keep one order across Properties, the CREATE TABLE text, the bind
 * indices and the cursor offsets, so adding or moving a column means editing every one of these
 * places.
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
 * greenDAO DAO mapping SslException to SSL_EXCEPTION, keyed by a Long stored in column _id.
 */
public class SslExceptionDao extends AbstractDao<SslException, Long> {
    /**
     * Must equal the quoted name in createTable and dropTable.
     */
    public static final String TABLENAME = "SSL_EXCEPTION";

    /**
     * Properties of entity SslException.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 3 are cursor positions; bind indices are ordinal plus one because
         * parameters are 1-based.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Authority = new Property(1, String.class, "authority", false, "AUTHORITY");
        public final static Property Reason = new Property(2, int.class, "reason", false, "REASON");
        public final static Property Allow = new Property(3, boolean.class, "allow", false, "ALLOW");
    }

    public SslExceptionDao(DaoConfig config, DaoSession2 daoSession2) {
        super(config, daoSession2);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // Without IF NOT EXISTS, running this on a database that already has the table raises an
        // error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"SSL_EXCEPTION\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"AUTHORITY\" TEXT," + // 1: authority
                "\"REASON\" INTEGER NOT NULL ," + // 2: reason
                "\"ALLOW\" INTEGER NOT NULL );"); // 3: allow
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SSL_EXCEPTION\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, SslException entity) {
        // Needed because a null id or authority skips its bind, and an unbound parameter must read
        // as NULL, not as the last entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves _id NULL on insert, so SQLite assigns the next row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String authority = entity.getAuthority();
        if (authority != null) {
            stmt.bindString(2, authority);
        }
        // reason and allow are primitives, so these two parameters are always bound and satisfy
        // the NOT NULL columns; allow becomes 1 or 0.
        stmt.bindLong(3, entity.getReason());
        stmt.bindLong(4, entity.getAllow() ? 1L : 0L);
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, SslException entity) {
        // Same bindings as the DatabaseStatement overload; keep them identical.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String authority = entity.getAuthority();
        if (authority != null) {
            stmt.bindString(2, authority);
        }
        stmt.bindLong(3, entity.getReason());
        stmt.bindLong(4, entity.getAllow() ? 1L : 0L);
    }

    @Override
    public Long getKey(SslException entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SslException entity) {
        // True once id is set, which an insert does through updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public SslException readEntity(Cursor cursor, int offset) {
        // Reads four columns from offset on: with offset 0, id, authority, reason and allow come
        // from columns 0 to 3; any nonzero ALLOW reads as true.
        SslException entity = new SslException( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // authority
                cursor.getInt(offset + 2), // reason
                cursor.getShort(offset + 3) != 0 // allow
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SslException entity, int offset) {
        // Refreshes an existing instance in the same column order.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAuthority(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setReason(cursor.getInt(offset + 2));
        entity.setAllow(cursor.getShort(offset + 3) != 0);
    }

    /**
     * Writes the SQLite row id back into the entity so later updates and deletes can find it.
     */
    @Override
    public final Long updateKeyAfterInsert(SslException entity, long rowId) {
        // An entity inserted with a null id and stored as row 12 gets id 12, so later updates and
        // deletes target that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

}
