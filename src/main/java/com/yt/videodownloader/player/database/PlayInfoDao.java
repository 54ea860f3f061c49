/*
 * Maps PlayInfo objects to rows of the PLAY_INFO table through greenDAO. The ordinals in
 * Properties set the column order, and createTable, both bindValues methods and both readEntity
 * methods must all follow it. Binding uses index ordinal + 1, and reading uses cursor offset +
 * ordinal. The id is a nullable autoincrement key that is written back after insert. pos and time
 * are primitive and NOT NULL.
 */
package com.yt.videodownloader.player.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.modules.features.player.database.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PLAY_INFO".
 */
public class PlayInfoDao extends AbstractDao<PlayInfo, Long> {

    public static final String TABLENAME = "PLAY_INFO";

    /**
     * Properties of entity PlayInfo.
     */
    public static class Properties {
        /**
         * The Property arguments are ordinal, Java type, property name, primary-key flag and
         * column name. Only Id is marked as the key, and it maps to "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
        public final static Property Type = new Property(3, String.class, "type", false, "TYPE");
        /**
         * Pos and Time are primitive long, to match their NOT NULL columns. No null check is
         * needed when binding or reading them.
         */
        public final static Property Pos = new Property(4, long.class, "pos", false, "POS"); // 进度
        public final static Property Time = new Property(5, long.class, "time", false, "TIME");
        public final static Property Extra1 = new Property(6, String.class, "extra1", false, "EXTRA1");
        public final static Property Extra2 = new Property(7, String.class, "extra2", false, "EXTRA2");
    }


    public PlayInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, the call does nothing if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PLAY_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"URL\" TEXT," + // 2: url
                "\"TYPE\" TEXT," + // 3: type
                "\"POS\" INTEGER NOT NULL ," + // 4: pos
                "\"TIME\" INTEGER NOT NULL ," + // 5: time
                "\"EXTRA1\" TEXT," + // 6: extra1
                "\"EXTRA2\" TEXT);"); // 7: extra2
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, PlayInfo entity) {
        // Bindings are cleared first so a null field leaves its slot as NULL, rather than keeping
        // the previous entity's value in a reused statement.
        stmt.clearBindings();

        // A null id leaves _id unbound, so SQLite assigns the next autoincrement value.
        Long id = entity.getId();
        if (id != null) {
            // SQLite parameters start at 1, so each index is the ordinal plus one: title, ordinal
            // 1, binds at 2.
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

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }
         // pos and time are always bound because their columns reject NULL.
         stmt.bindLong(5, entity.getPos());
         stmt.bindLong(6, entity.getTime());

        String extra1 = entity.getExtra1();
        if (extra1 != null) {
            stmt.bindString(7, extra1);
        }

        String extra2 = entity.getExtra2();
        if (extra2 != null) {
            stmt.bindString(8, extra2);
        }
    }

    /**
     * This mirrors the SQLiteStatement version for greenDAO's DatabaseStatement wrapper. Both must
     * change together.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, PlayInfo entity) {
        stmt.clearBindings();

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

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }
        stmt.bindLong(5, entity.getPos());
        stmt.bindLong(6, entity.getTime());

        String extra1 = entity.getExtra1();
        if (extra1 != null) {
            stmt.bindString(7, extra1);
        }

        String extra2 = entity.getExtra2();
        if (extra2 != null) {
            stmt.bindString(8, extra2);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets entity columns start partway through a row. The key is the first of
        // them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PlayInfo readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull before reading. pos and time are read directly
        // because the schema forbids NULL in them.
        PlayInfo entity = new PlayInfo(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // url
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // type
                cursor.getLong(offset + 4), // pos
                cursor.getLong(offset + 5), // time
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // extra1
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // extra2
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PlayInfo entity, int offset) {
        // Refreshes an existing instance in place, using the same column order as the constructor
        // path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPos(cursor.getLong(offset + 4));
        entity.setTime(cursor.getLong(offset + 5));
        entity.setExtra1(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setExtra2(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(PlayInfo entity, long rowId) {
        // Writes the new SQLite row id back into the entity. The first insert into an empty table
        // gives id 1.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PlayInfo entity) {
        // A null entity yields a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(PlayInfo entity) {
        // An entity whose id is null counts as having no key.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    public final boolean isEntityUpdateable() {
        // Returning true lets greenDAO run updates for this entity type.
        return true;
    }
    
}
