/*
 * Maps Website objects to the WEBSITE table for greenDAO's AbstractDao. createTable and dropTable
 * manage the schema, and bindValues writes an entity into a prepared statement by column position.
 * readEntity and readKey rebuild an entity from a cursor starting at an offset the caller gives.
 * The Properties ordinals, the createTable column order, the bind indexes (ordinal plus one) and
 * the cursor offsets must stay aligned. Booleans travel as the integers 1 or 0, and the key
 * written back by updateKeyAfterInsert lets later updates and deletes find the row.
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
 * DAO for table "WEBSITE".
*/
public class WebsiteDao extends AbstractDao<Website, Long> {

    public static final String TABLENAME = "WEBSITE";

    /**
     * Properties of entity Website.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal n is bound at parameter n+1 and read at cursor offset+n; for example Visit,
         * ordinal 7, is bound at 8 and read at offset+7.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
        public final static Property Icon = new Property(3, String.class, "icon", false, "ICON");
        public final static Property Sort = new Property(4, int.class, "sort", false, "SORT");
        public final static Property Editable = new Property(5, boolean.class, "editable", false, "EDITABLE");
        public final static Property Deleteable = new Property(6, boolean.class, "deleteable", false, "DELETEABLE");
        public final static Property Visit = new Property(7, int.class, "visit", false, "VISIT");
        public final static Property AddByUser = new Property(8, boolean.class, "addByUser", false, "ADD_BY_USER");
        public final static Property IsNew = new Property(9, boolean.class, "isNew", false, "IS_NEW");
        public final static Property Reserved = new Property(10, String.class, "reserved", false, "RESERVED");
        public final static Property Reserved2 = new Property(11, String.class, "reserved2", false, "RESERVED2");
    }


    public WebsiteDao(DaoConfig config) {
        super(config);
    }
    
    public WebsiteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column except _id and the two reserved ones is NOT NULL. Title, url and icon must
        // therefore be set before an insert, and the primitive fields always have a stored value.
        db.execSQL("CREATE TABLE " + constraint + "\"WEBSITE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TITLE\" TEXT NOT NULL ," + // 1: title
                "\"URL\" TEXT NOT NULL ," + // 2: url
                "\"ICON\" TEXT NOT NULL ," + // 3: icon
                "\"SORT\" INTEGER NOT NULL ," + // 4: sort
                "\"EDITABLE\" INTEGER NOT NULL ," + // 5: editable
                "\"DELETEABLE\" INTEGER NOT NULL ," + // 6: deleteable
                "\"VISIT\" INTEGER NOT NULL ," + // 7: visit
                "\"ADD_BY_USER\" INTEGER NOT NULL ," + // 8: addByUser
                "\"IS_NEW\" INTEGER NOT NULL ," + // 9: isNew
                "\"RESERVED\" TEXT," + // 10: reserved
                "\"RESERVED2\" TEXT);"); // 11: reserved2
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WEBSITE\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, Website entity) {
        // Clearing resets all parameters to NULL, so the id and reserved fields skipped below when
        // null do not inherit values from the previously bound entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Leaving _id NULL on a new entity lets SQLite pick the next row id for the INTEGER
        // PRIMARY KEY.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bound without a null check to match the NOT NULL columns, so title, url and icon must be
        // non-null here.
        stmt.bindString(2, entity.getTitle());
        stmt.bindString(3, entity.getUrl());
        stmt.bindString(4, entity.getIcon());
        stmt.bindLong(5, entity.getSort());
        // Booleans are stored as 1 or 0; readEntity turns any non-zero value back into true.
        stmt.bindLong(6, entity.getEditable() ? 1L: 0L);
        stmt.bindLong(7, entity.getDeleteable() ? 1L: 0L);
        stmt.bindLong(8, entity.getVisit());
        stmt.bindLong(9, entity.getAddByUser() ? 1L: 0L);
        stmt.bindLong(10, entity.getIsNew() ? 1L: 0L);
 
        String reserved = entity.getReserved();
        if (reserved != null) {
            stmt.bindString(11, reserved);
        }
 
        String reserved2 = entity.getReserved2();
        if (reserved2 != null) {
            stmt.bindString(12, reserved2);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, Website entity) {
        // Same bindings as the DatabaseStatement overload, but for a raw SQLiteStatement; a change
        // to one must be made to the other.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getTitle());
        stmt.bindString(3, entity.getUrl());
        stmt.bindString(4, entity.getIcon());
        stmt.bindLong(5, entity.getSort());
        stmt.bindLong(6, entity.getEditable() ? 1L: 0L);
        stmt.bindLong(7, entity.getDeleteable() ? 1L: 0L);
        stmt.bindLong(8, entity.getVisit());
        stmt.bindLong(9, entity.getAddByUser() ? 1L: 0L);
        stmt.bindLong(10, entity.getIsNew() ? 1L: 0L);
 
        String reserved = entity.getReserved();
        if (reserved != null) {
            stmt.bindString(11, reserved);
        }
 
        String reserved2 = entity.getReserved2();
        if (reserved2 != null) {
            stmt.bindString(12, reserved2);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column 0 is _id; the offset lets the caller read the key from a cursor whose entity
        // columns do not start at 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Website readEntity(Cursor cursor, int offset) {
        // Columns declared NOT NULL are read without an isNull check; only id, reserved and
        // reserved2 can come back null. For example, a row with EDITABLE 1 and IS_NEW 0 yields
        // editable true and isNew false.
        Website entity = new Website( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // title
            cursor.getString(offset + 2), // url
            cursor.getString(offset + 3), // icon
            cursor.getInt(offset + 4), // sort
            cursor.getShort(offset + 5) != 0, // editable
            cursor.getShort(offset + 6) != 0, // deleteable
            cursor.getInt(offset + 7), // visit
            cursor.getShort(offset + 8) != 0, // addByUser
            cursor.getShort(offset + 9) != 0, // isNew
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // reserved
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // reserved2
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Website entity, int offset) {
        // Refreshes an existing instance in place, field by field, using the same offsets as the
        // constructor path, so the two readEntity methods must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.getString(offset + 1));
        entity.setUrl(cursor.getString(offset + 2));
        entity.setIcon(cursor.getString(offset + 3));
        entity.setSort(cursor.getInt(offset + 4));
        entity.setEditable(cursor.getShort(offset + 5) != 0);
        entity.setDeleteable(cursor.getShort(offset + 6) != 0);
        entity.setVisit(cursor.getInt(offset + 7));
        entity.setAddByUser(cursor.getShort(offset + 8) != 0);
        entity.setIsNew(cursor.getShort(offset + 9) != 0);
        entity.setReserved(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setReserved2(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
     }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(Website entity, long rowId) {
        // Because _id is an INTEGER PRIMARY KEY, the SQLite row id is the key; an insert returning
        // 12 sets getId() to 12.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Website entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Website entity) {
        // True once the entity has an id, either set by the caller or written back after insert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    public final boolean isEntityUpdateable() {
        return true;
    }
    

}
