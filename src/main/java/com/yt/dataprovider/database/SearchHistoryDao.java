/*
 * Maps SearchHistory objects to the SEARCH_HISTORY table for greenDAO's AbstractDao. The static
 * createTable and dropTable methods run the schema statements. The Properties ordinals fix each
 * field's column position, and bindValues writes an entity into a prepared statement by those
 * positions. readEntity and readKey rebuild an entity from a cursor at an offset the caller gives.
 * After an insert, updateKeyAfterInsert copies the new row id back into the entity, so later
 * updates and deletes can find it by key.
 */
package com.yt.dataprovider.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SEARCH_HISTORY".
*/
public class SearchHistoryDao extends AbstractDao<SearchHistory, Long> {

    public static final String TABLENAME = "SEARCH_HISTORY";

    /**
     * Properties of entity SearchHistory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key mapped to "_id". The ordinals match the column order in
         * createTable and the cursor offsets read below, so adding or reordering a column means
         * changing all three together.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Keyword = new Property(1, String.class, "keyword", false, "KEYWORD");
        public final static Property Created = new Property(2, Long.class, "created", false, "CREATED");
        public final static Property Reserved = new Property(3, String.class, "reserved", false, "RESERVED");
    }


    public SearchHistoryDao(DaoConfig config) {
        super(config);
    }
    
    public SearchHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SEARCH_HISTORY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"KEYWORD\" TEXT NOT NULL ," + // 1: keyword
                "\"CREATED\" INTEGER," + // 2: created
                "\"RESERVED\" TEXT);"); // 3: reserved
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEARCH_HISTORY\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, SearchHistory entity) {
        // Clearing first resets every parameter to NULL. A field skipped below because it is null
        // is then stored as NULL, rather than keeping the value bound for the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves the _id parameter NULL; since _id is an INTEGER PRIMARY KEY, SQLite
        // assigns the next row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Keyword is bound without a null check, matching the NOT NULL column, so it must be set
        // before an insert or update.
        stmt.bindString(2, entity.getKeyword());
 
        Long created = entity.getCreated();
        if (created != null) {
            stmt.bindLong(3, created);
        }
 
        String reserved = entity.getReserved();
        if (reserved != null) {
            stmt.bindString(4, reserved);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, SearchHistory entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getKeyword());
 
        Long created = entity.getCreated();
        if (created != null) {
            stmt.bindLong(3, created);
        }
 
        String reserved = entity.getReserved();
        if (reserved != null) {
            stmt.bindString(4, reserved);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SearchHistory readEntity(Cursor cursor, int offset) {
        // Keyword is read without an isNull check because its column is NOT NULL; id, created and
        // reserved turn SQL NULL into null.
        SearchHistory entity = new SearchHistory( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // keyword
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // created
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // reserved
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SearchHistory entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKeyword(cursor.getString(offset + 1));
        entity.setCreated(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setReserved(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(SearchHistory entity, long rowId) {
        // Because _id is an INTEGER PRIMARY KEY, the row id returned by the insert is the key
        // itself; an insert returning 7 leaves getId() at 7.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SearchHistory entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(SearchHistory entity) {
        // True once the entity has an id, either set by the caller or written back after insert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    public final boolean isEntityUpdateable() {
        return true;
    }
    

}
