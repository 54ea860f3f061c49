/*
 * Maps SearchEngine objects to the SEARCH_ENGINE table for greenDAO; the table has no primary key,
 * so the DAO's key type is Void. createTable and dropTable hold the DDL, the bindValues pair
 * writes all eleven fields into a statement, and the readEntity pair rebuilds or refills an entity
 * from a cursor row. Every key method returns null or false, so rows can be inserted and queried
 * but an entity carries no key that links it back to its row.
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
 * DAO for table "SEARCH_ENGINE".
*/
public class SearchEngineDao extends AbstractDao<SearchEngine, Void> {

    public static final String TABLENAME = "SEARCH_ENGINE";

    /**
     * Properties of entity SearchEngine.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Id is flagged as not a primary key, so greenDAO treats it as plain data; ordinals 0 to
         * 10 follow the column order in createTable, with statement index ordinal plus one and
         * cursor column offset plus ordinal.
         */
        public final static Property Id = new Property(0, Long.class, "id", false, "ID");
        public final static Property Search_engine_name = new Property(1, String.class, "search_engine_name", false, "SEARCH_ENGINE_NAME");
        public final static Property Domain = new Property(2, String.class, "domain", false, "DOMAIN");
        public final static Property Favicon_uri = new Property(3, String.class, "favicon_uri", false, "FAVICON_URI");
        public final static Property Search_uri = new Property(4, String.class, "search_uri", false, "SEARCH_URI");
        public final static Property Encoding = new Property(5, String.class, "encoding", false, "ENCODING");
        public final static Property Suggest_uri = new Property(6, String.class, "suggest_uri", false, "SUGGEST_URI");
        public final static Property Sort = new Property(7, Integer.class, "sort", false, "SORT");
        public final static Property SearchIcon = new Property(8, String.class, "searchIcon", false, "SEARCH_ICON");
        public final static Property SearchLogo = new Property(9, String.class, "searchLogo", false, "SEARCH_LOGO");
        public final static Property DefaultEngine = new Property(10, boolean.class, "defaultEngine", false, "DEFAULT_ENGINE");
    }


    public SearchEngineDao(DaoConfig config) {
        super(config);
    }
    
    public SearchEngineDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only DEFAULT_ENGINE is NOT NULL; with no PRIMARY KEY clause the ID column is ordinary
        // data, apart from SQLite's hidden rowid, and may hold duplicates or NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"SEARCH_ENGINE\" (" + //
                "\"ID\" INTEGER," + // 0: id
                "\"SEARCH_ENGINE_NAME\" TEXT," + // 1: search_engine_name
                "\"DOMAIN\" TEXT," + // 2: domain
                "\"FAVICON_URI\" TEXT," + // 3: favicon_uri
                "\"SEARCH_URI\" TEXT," + // 4: search_uri
                "\"ENCODING\" TEXT," + // 5: encoding
                "\"SUGGEST_URI\" TEXT," + // 6: suggest_uri
                "\"SORT\" INTEGER," + // 7: sort
                "\"SEARCH_ICON\" TEXT," + // 8: searchIcon
                "\"SEARCH_LOGO\" TEXT," + // 9: searchLogo
                "\"DEFAULT_ENGINE\" INTEGER NOT NULL );"); // 10: defaultEngine
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS the drop throws when the table is absent; DaoMaster.DevOpenHelper
        // passes true.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEARCH_ENGINE\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, SearchEngine entity) {
        // Reset first so any null field skipped below reaches the database as NULL instead of a
        // value still bound from the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Each optional string is bound only when non-null, at its ordinal plus one; for example
        // searchLogo, ordinal 9, binds at index 10.
        String search_engine_name = entity.getSearch_engine_name();
        if (search_engine_name != null) {
            stmt.bindString(2, search_engine_name);
        }
 
        String domain = entity.getDomain();
        if (domain != null) {
            stmt.bindString(3, domain);
        }
 
        String favicon_uri = entity.getFavicon_uri();
        if (favicon_uri != null) {
            stmt.bindString(4, favicon_uri);
        }
 
        String search_uri = entity.getSearch_uri();
        if (search_uri != null) {
            stmt.bindString(5, search_uri);
        }
 
        String encoding = entity.getEncoding();
        if (encoding != null) {
            stmt.bindString(6, encoding);
        }
 
        String suggest_uri = entity.getSuggest_uri();
        if (suggest_uri != null) {
            stmt.bindString(7, suggest_uri);
        }
 
        // sort is widened from Integer to long for binding and read back with getInt, so values
        // round-trip unchanged within int range.
        Integer sort = entity.getSort();
        if (sort != null) {
            stmt.bindLong(8, sort);
        }
 
        String searchIcon = entity.getSearchIcon();
        if (searchIcon != null) {
            stmt.bindString(9, searchIcon);
        }
 
        String searchLogo = entity.getSearchLogo();
        if (searchLogo != null) {
            stmt.bindString(10, searchLogo);
        }
        // The flag becomes 1 or 0 and is always bound, matching the NOT NULL column.
        stmt.bindLong(11, entity.getDefaultEngine() ? 1L: 0L);
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, SearchEngine entity) {
        // Mirrors the DatabaseStatement overload index for index; a column change needs both.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String search_engine_name = entity.getSearch_engine_name();
        if (search_engine_name != null) {
            stmt.bindString(2, search_engine_name);
        }
 
        String domain = entity.getDomain();
        if (domain != null) {
            stmt.bindString(3, domain);
        }
 
        String favicon_uri = entity.getFavicon_uri();
        if (favicon_uri != null) {
            stmt.bindString(4, favicon_uri);
        }
 
        String search_uri = entity.getSearch_uri();
        if (search_uri != null) {
            stmt.bindString(5, search_uri);
        }
 
        String encoding = entity.getEncoding();
        if (encoding != null) {
            stmt.bindString(6, encoding);
        }
 
        String suggest_uri = entity.getSuggest_uri();
        if (suggest_uri != null) {
            stmt.bindString(7, suggest_uri);
        }
 
        Integer sort = entity.getSort();
        if (sort != null) {
            stmt.bindLong(8, sort);
        }
 
        String searchIcon = entity.getSearchIcon();
        if (searchIcon != null) {
            stmt.bindString(9, searchIcon);
        }
 
        String searchLogo = entity.getSearchLogo();
        if (searchLogo != null) {
            stmt.bindString(10, searchLogo);
        }
        stmt.bindLong(11, entity.getDefaultEngine() ? 1L: 0L);
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // No key column exists, so there is nothing to read.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public SearchEngine readEntity(Cursor cursor, int offset) {
        // Arguments are read by position, so their order must match both the SearchEngine
        // constructor and the column order; every column except DEFAULT_ENGINE is null-checked
        // because only that one is NOT NULL.
        SearchEngine entity = new SearchEngine( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // search_engine_name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // domain
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // favicon_uri
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // search_uri
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // encoding
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // suggest_uri
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // sort
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // searchIcon
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // searchLogo
            cursor.getShort(offset + 10) != 0 // defaultEngine
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SearchEngine entity, int offset) {
        // Overwrites every field of the given entity, setting a field to null where the row holds
        // NULL, so none of its earlier values survive.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSearch_engine_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDomain(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFavicon_uri(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSearch_uri(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEncoding(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSuggest_uri(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSort(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setSearchIcon(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSearchLogo(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        // A stored 1 reads back as true and 0 as false; any other non-zero value also gives true.
        entity.setDefaultEngine(cursor.getShort(offset + 10) != 0);
     }
    
    /** @inheritdoc */
    @Override
    public final Void updateKeyAfterInsert(SearchEngine entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(SearchEngine entity) {
        // Always null, so the identity scope has no key to cache a SearchEngine under, and the row
        // id that SQLite assigns on insert is never kept.
        return null;
    }

    @Override
    public boolean hasKey(SearchEngine entity) {
        // Reports every entity as keyless; greenDAO's save, which updates only when this check is
        // true, therefore always inserts.
        return false;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
