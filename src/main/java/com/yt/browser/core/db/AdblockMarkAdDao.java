/*
 * Maps AdblockMarkAd objects to the ADBLOCK_MARK_AD SQLite table through greenDAO. It creates and
 * drops the table and binds entity fields to insert or update statements. It also builds entities
 * from cursor rows and writes the generated id back after an insert. Column positions are fixed: 0
 * is the id and 1 to 5 are host, rules, time, block and total. The Properties list, bindValues and
 * readEntity all depend on this order.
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

public class AdblockMarkAdDao extends AbstractDao<AdblockMarkAd, Long> {
    /**
     * The table name here and in the SQL strings below must stay the same; the SQL repeats it
     * literally.
     */
    public static final String TABLENAME = "ADBLOCK_MARK_AD";

    /**
     * Properties of entity AdblockMarkAd.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal used by readEntity. For example, Rules is 2, so
         * it is read at offset + 2 and bound at statement index 3.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Host = new Property(1, String.class, "host", false, "HOST");
        public final static Property Rules = new Property(2, String.class, "rules", false, "RULES");
        public final static Property Time = new Property(3, long.class, "time", false, "TIME");
        public final static Property Block = new Property(4, int.class, "block", false, "BLOCK");
        public final static Property Total = new Property(5, int.class, "total", false, "TOTAL");
    }

    public AdblockMarkAdDao(DaoConfig config, DaoSession2 daoSession2) {
        super(config, daoSession2);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // Passing true makes the statement a no-op when the table already exists. Passing false
        // makes it fail in that case.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ADBLOCK_MARK_AD\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"HOST\" TEXT NOT NULL ," + // 1: host
                "\"RULES\" TEXT NOT NULL ," + // 2: rules
                "\"TIME\" INTEGER NOT NULL ," + // 3: time
                "\"BLOCK\" INTEGER NOT NULL ," + // 4: block
                "\"TOTAL\" INTEGER NOT NULL );"); // 5: total
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ADBLOCK_MARK_AD\"";
        db.execSQL(sql);
    }

    /**
     * Statement indices start at 1 while cursor offsets start at 0, so the field read at offset +
     * 1 (host) is bound at index 2.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, AdblockMarkAd entity) {
        stmt.clearBindings();

        // A null id is left unbound. On insert SQLite then assigns the INTEGER PRIMARY KEY itself,
        // and updateKeyAfterInsert stores it.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // host and rules go into NOT NULL TEXT columns, so both must be non-null when bound.
        stmt.bindString(2, entity.getHost());
        stmt.bindString(3, entity.getRules());
        stmt.bindLong(4, entity.getTime());
        stmt.bindLong(5, entity.getBlock());
        stmt.bindLong(6, entity.getTotal());
    }

    /**
     * This repeats the greenDAO overload for a raw SQLiteStatement, so any column change must be
     * made in both methods.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, AdblockMarkAd entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getHost());
        stmt.bindString(3, entity.getRules());
        stmt.bindLong(4, entity.getTime());
        stmt.bindLong(5, entity.getBlock());
        stmt.bindLong(6, entity.getTotal());
    }

    /**
     * A null entity gives a null key instead of throwing.
     */
    @Override
    public Long getKey(AdblockMarkAd entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this dereferences the entity, so a null entity throws here.
     */
    @Override
    public boolean hasKey(AdblockMarkAd entity) {
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public AdblockMarkAd readEntity(Cursor cursor, int offset) {
        // The offset lets a row be read from a wider join cursor. With offset 3, the host is read
        // from cursor column 4.
        AdblockMarkAd entity = new AdblockMarkAd( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getString(offset + 1), // host
                cursor.getString(offset + 2), // rules
                cursor.getLong(offset + 3), // time
                cursor.getInt(offset + 4), // block
                cursor.getInt(offset + 5) // total
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AdblockMarkAd entity, int offset) {
        // This refills an existing entity in place instead of allocating a new one; it uses the
        // same column order as the constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setHost(cursor.getString(offset + 1));
        entity.setRules(cursor.getString(offset + 2));
        entity.setTime(cursor.getLong(offset + 3));
        entity.setBlock(cursor.getInt(offset + 4));
        entity.setTotal(cursor.getInt(offset + 5));
    }

    /**
     * This stores the SQLite row id on the entity, so the same object can be updated or deleted
     * afterwards by its key.
     */
    @Override
    public final Long updateKeyAfterInsert(AdblockMarkAd entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

}
