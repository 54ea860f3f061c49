/*
 * Maps Bookmark objects to rows of the BOOKMARK table for greenDAO's AbstractDao, which builds its
 * insert, update and query statements from this class. The Properties ordinals, the SQL column
 * order in createTable, the bind indexes in bindValues and the cursor offsets in readEntity must
 * all describe the same fifteen columns in the same order: bind index = ordinal + 1, cursor column
 * = offset + ordinal. For example, FOLDER_ID has ordinal 8, binds at index 9 and is read at offset
 * + 8. Every column is nullable: a null field is left unbound and stored as NULL, and NULL reads
 * back as null. After an insert the new row id is written back into the entity as its key.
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
 * greenDAO DAO mapping Bookmark to BOOKMARK, keyed by a Long stored in column _id. Bookmarks and
 * history share the table; the BOOKMARK column tells them apart.
 */
public class BookmarkDao extends AbstractDao<Bookmark, Long> {
    /**
     * The same name is used in the CREATE and DROP statements below, and queries find the table by
     * it.
     */
    public static final String TABLENAME = "BOOKMARK";

    /**
     * Properties of entity Bookmark.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Column order follows the Bookmark constructor, so PRIVACY_ID comes before the reserved
         * columns. bindValues and readEntity use the same order.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Ordinal 1, bound at index 2.
         */
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        /**
         * Ordinal 2, bound at index 3.
         */
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
        /**
         * Ordinal 3, bound at index 4.
         */
        public final static Property Visits = new Property(3, Integer.class, "visits", false, "VISITS");
        /**
         * Ordinal 4, bound at index 5.
         */
        public final static Property Date = new Property(4, Long.class, "date", false, "DATE");
        /**
         * Ordinal 5, bound at index 6.
         */
        public final static Property Created = new Property(5, Long.class, "created", false, "CREATED");
        /**
         * Stored as INTEGER. This flag is what splits bookmark rows from history rows in the
         * shared table.
         */
        public final static Property Bookmark = new Property(6, Boolean.class, "bookmark", false, "BOOKMARK");
        /**
         * Stored as a BLOB and bound with bindBlob, never as text.
         */
        public final static Property Favicon = new Property(7, byte[].class, "favicon", false, "FAVICON");
        /**
         * Ordinal 8, bound at index 9 and read from offset + 8.
         */
        public final static Property FolderId = new Property(8, Long.class, "folderId", false, "FOLDER_ID");
        /**
         * Ordinal 9, bound at index 10.
         */
        public final static Property Type = new Property(9, Integer.class, "type", false, "TYPE");
        /**
         * Ordinal 10, bound at index 11.
         */
        public final static Property SortId = new Property(10, Integer.class, "sortId", false, "SORT_ID");
        /**
         * Ordinal 11, bound at index 12.
         */
        public final static Property PrivacyId = new Property(11, String.class, "privacyId", false, "PRIVACY_ID");
        /**
         * Ordinal 12, bound at index 13.
         */
        public final static Property Reserved = new Property(12, String.class, "reserved", false, "RESERVED");
        /**
         * Ordinal 13, bound at index 14.
         */
        public final static Property Reserved2 = new Property(13, String.class, "reserved2", false, "RESERVED2");
        /**
         * Ordinal 14, the last column, bound at index 15 and read from offset + 14.
         */
        public final static Property Reserved3 = new Property(14, Integer.class, "reserved3", false, "RESERVED3");
    }

    /**
     * The config supplies the table and column data that the base class uses to build its SQL. The
     * session is passed to the base class unchanged.
     */
    public BookmarkDao(DaoConfig config, DaoSession2 daoSession2) {
        super(config, daoSession2);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, calling this on a database that already has the table does
        // nothing. With false, an existing table makes the statement fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Every field is boxed in the entity, so every column except _id may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"BOOKMARK\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"URL\" TEXT," + // 2: url
                "\"VISITS\" INTEGER," + // 3: visits
                "\"DATE\" INTEGER," + // 4: date
                "\"CREATED\" INTEGER," + // 5: created
                "\"BOOKMARK\" INTEGER," + // 6: bookmark
                "\"FAVICON\" BLOB," + // 7: favicon
                "\"FOLDER_ID\" INTEGER," + // 8: folderId
                "\"TYPE\" INTEGER," + // 9: type
                "\"SORT_ID\" INTEGER," + // 10: sortId
                "\"PRIVACY_ID\" TEXT," + // 11: privacyId
                "\"RESERVED\" TEXT," + // 12: reserved
                "\"RESERVED2\" TEXT," + // 13: reserved2
                "\"RESERVED3\" INTEGER);"); // 14: reserved3
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table fails. Dropping removes every bookmark and
        // history row.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOKMARK\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, Bookmark entity) {
        // Cleared first so a null field binds as NULL and not as the previous row's value.
        stmt.clearBindings();

        // SQLite binding is 1-based, so the id, ordinal 0, binds at index 1. A null id stays
        // unbound, and SQLite then picks the row id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
        // Integer fields bind with bindLong after widening, which SQLite stores as INTEGER.
        Integer visits = entity.getVisits();
        if (visits != null) {
            stmt.bindLong(4, visits);
        }
        Long date = entity.getDate();
        if (date != null) {
            stmt.bindLong(5, date);
        }
        Long created = entity.getCreated();
        if (created != null) {
            stmt.bindLong(6, created);
        }
        // true is stored as 1 and false as 0, which is what Properties.Bookmark.eq(false) matches.
        Boolean bookmark = entity.getBookmark();
        if (bookmark != null) {
            stmt.bindLong(7, bookmark ? 1L : 0L);
        }
        // A null favicon leaves the column NULL, not an empty blob.
        byte[] favicon = entity.getFavicon();
        if (favicon != null) {
            stmt.bindBlob(8, favicon);
        }
        // Each index here must match the column's position in the insert statement. If one shifts,
        // values land in the wrong column with no error.
        Long folderId = entity.getFolderId();
        if (folderId != null) {
            stmt.bindLong(9, folderId);
        }
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(10, type);
        }
        Integer sortId = entity.getSortId();
        if (sortId != null) {
            stmt.bindLong(11, sortId);
        }
        String privacyId = entity.getPrivacyId();
        if (privacyId != null) {
            stmt.bindString(12, privacyId);
        }
        String reserved = entity.getReserved();
        if (reserved != null) {
            stmt.bindString(13, reserved);
        }
        String reserved2 = entity.getReserved2();
        if (reserved2 != null) {
            stmt.bindString(14, reserved2);
        }
        // Index 15 is the last bind slot, matching the fifteen columns in createTable.
        Integer reserved3 = entity.getReserved3();
        if (reserved3 != null) {
            stmt.bindLong(15, reserved3);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, Bookmark entity) {
        // Same binding for the platform statement type. Both overloads must stay in step.
        stmt.clearBindings();

        // A null id stays unbound, as in the other overload, so an insert takes the row id that
        // SQLite assigns.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
        Integer visits = entity.getVisits();
        if (visits != null) {
            stmt.bindLong(4, visits);
        }
        Long date = entity.getDate();
        if (date != null) {
            stmt.bindLong(5, date);
        }
        Long created = entity.getCreated();
        if (created != null) {
            stmt.bindLong(6, created);
        }
        // true is stored as 1 and false as 0, the same as in the other overload.
        Boolean bookmark = entity.getBookmark();
        if (bookmark != null) {
            stmt.bindLong(7, bookmark ? 1L : 0L);
        }
        // Binds the favicon bytes as a BLOB, as in the other overload.
        byte[] favicon = entity.getFavicon();
        if (favicon != null) {
            stmt.bindBlob(8, favicon);
        }
        Long folderId = entity.getFolderId();
        if (folderId != null) {
            stmt.bindLong(9, folderId);
        }
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(10, type);
        }
        Integer sortId = entity.getSortId();
        if (sortId != null) {
            stmt.bindLong(11, sortId);
        }
        String privacyId = entity.getPrivacyId();
        if (privacyId != null) {
            stmt.bindString(12, privacyId);
        }
        String reserved = entity.getReserved();
        if (reserved != null) {
            stmt.bindString(13, reserved);
        }
        String reserved2 = entity.getReserved2();
        if (reserved2 != null) {
            stmt.bindString(14, reserved2);
        }
        // The last slot, index 15, as in the DatabaseStatement overload.
        Integer reserved3 = entity.getReserved3();
        if (reserved3 != null) {
            stmt.bindLong(15, reserved3);
        }
    }

    @Override
    public Long getKey(Bookmark entity) {
        // A null entity gives a null key here instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Bookmark entity) {
        // An entity that has not been inserted yet has a null id and so reports no key.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // true tells the base class that existing entities may be changed in place, which both the
        // setter-based readEntity and updateKeyAfterInsert do.
        return true;
    }

    @Override
    public Bookmark readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, 0 for a plain query on
        // this table. Each column is checked for NULL first, so a missing value becomes null
        // instead of 0.
        Bookmark entity = new Bookmark( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // url
                cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // visits
                cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // date
                cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // created
                cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // bookmark
                cursor.isNull(offset + 7) ? null : cursor.getBlob(offset + 7), // favicon
                cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // folderId
                cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // type
                cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // sortId
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // privacyId
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // reserved
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // reserved2
                cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14) // reserved3
        );
        // Any non-zero value in the BOOKMARK column reads back as true, so a stored 1 gives true
        // and 0 gives false.
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Bookmark entity, int offset) {
        // Every field is overwritten, including with null, so the entity matches the row exactly
        // and keeps nothing from its old state.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setVisits(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setDate(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setCreated(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setBookmark(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setFavicon(cursor.isNull(offset + 7) ? null : cursor.getBlob(offset + 7));
        entity.setFolderId(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setType(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setSortId(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setPrivacyId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setReserved(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setReserved2(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setReserved3(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
    }

    /**
     * Writes the SQLite row id back into the entity so later updates and deletes can find it.
     */
    @Override
    public final Long updateKeyAfterInsert(Bookmark entity, long rowId) {
        // rowId is the value the insert returned. After this call hasKey is true, and later
        // updates and deletes use this id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, at offset + 0, the same slot readEntity
        // uses for the id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

}
