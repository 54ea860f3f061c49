/*
 * Maps DownloadInfo objects to rows of the DOWNLOAD_INFO SQLite table for greenDAO's AbstractDao,
 * which calls the methods here when it inserts, updates, loads or refreshes rows. Each field has
 * one position shared by several places: its Properties ordinal, its column in createTable, and
 * its slot in bindValues and readEntity. The binding index is the ordinal plus one, and the cursor
 * column is offset plus the ordinal. Booleans are stored as 0 or 1 integers, and the thread list
 * is stored as JSON text that one shared converter writes and parses. The autoincrement _id is the
 * key, and it is written back into the entity after an insert.
 */
package com.tellalin.tools.downloader.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.download.db.DownloadSession;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Long is the key type: the entity's id, which stays null until the row has been inserted.
 */
public class DownloadInfoDao extends AbstractDao<DownloadInfo, Long> {

    /**
     * Must match the table name in createTable's SQL, because that statement spells the name out
     * literally rather than using this constant.
     */
    public static final String TABLENAME = "DOWNLOAD_INFO";

    
    /**
     * Each Property gives, in order, its ordinal, Java type, entity field name, whether it is the
     * primary key, and its column name; only Id is marked as the key. Ordinals run 0 to 28 without
     * gaps, in the same order as createTable's columns, because bindValues and readEntity use
     * hardcoded positions that follow this order.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property FileName = new Property(2, String.class, "fileName", false, "FILE_NAME");
        public final static Property SavePath = new Property(3, String.class, "savePath", false, "SAVE_PATH");
        public final static Property Cookie = new Property(4, String.class, "cookie", false, "COOKIE");
        public final static Property UserAgent = new Property(5, String.class, "userAgent", false, "USER_AGENT");
        public final static Property Referer = new Property(6, String.class, "referer", false, "REFERER");
        public final static Property MimeType = new Property(7, String.class, "mimeType", false, "MIME_TYPE");
        /**
         * Properties with primitive int, long or boolean types map to NOT NULL columns, and
         * readEntity reads them without a null check.
         */
        public final static Property AllowNetworkType = new Property(8, int.class, "allowNetworkType", false, "ALLOW_NETWORK_TYPE");
        public final static Property Tag = new Property(9, String.class, "tag", false, "TAG");
        public final static Property TotalBytes = new Property(10, long.class, "totalBytes", false, "TOTAL_BYTES");
        public final static Property CurrentBytes = new Property(11, long.class, "currentBytes", false, "CURRENT_BYTES");
        public final static Property Speed = new Property(12, long.class, "speed", false, "SPEED");
        public final static Property Status = new Property(13, int.class, "status", false, "STATUS");
        public final static Property CreateDate = new Property(14, long.class, "createDate", false, "CREATE_DATE");
        public final static Property RetryCount = new Property(15, int.class, "retryCount", false, "RETRY_COUNT");
        public final static Property Deleted = new Property(16, boolean.class, "deleted", false, "DELETED");
        public final static Property Notify = new Property(17, boolean.class, "notify", false, "NOTIFY");
        public final static Property IsM3u8 = new Property(18, boolean.class, "isM3u8", false, "IS_M3U8");
        public final static Property TotalTs = new Property(19, int.class, "totalTs", false, "TOTAL_TS");
        public final static Property FinishedTs = new Property(20, int.class, "finishedTs", false, "FINISHED_TS");
        public final static Property ThreadCount = new Property(21, int.class, "threadCount", false, "THREAD_COUNT");
        /**
         * Declared as a String column, but the entity holds a List of DownloadThreadInfo that
         * threadInfoConverter turns into JSON text and back.
         */
        public final static Property ThreadInfos = new Property(22, String.class, "threadInfos", false, "THREAD_INFOS");
        public final static Property Privacy = new Property(23, boolean.class, "privacy", false, "PRIVACY");
        public final static Property Type = new Property(24, String.class, "type", false, "TYPE");
        public final static Property WebUrl = new Property(25, String.class, "webUrl", false, "WEB_URL");
        public final static Property Extra1 = new Property(26, String.class, "extra1", false, "EXTRA1");
        public final static Property Extra2 = new Property(27, String.class, "extra2", false, "EXTRA2");
        public final static Property Extra3 = new Property(28, String.class, "extra3", false, "EXTRA3");
    }

    /**
     * One converter instance serves both directions: bindValues serializes the list and both
     * readEntity methods parse it. Any change to the format must still read rows that are already
     * stored.
     */
    public final DownloadInfo.ThreadInfoJsonConverter threadInfoConverter = new DownloadInfo.ThreadInfoJsonConverter();

    /**
     * Both arguments go straight to AbstractDao, which takes the table's property metadata and
     * database from the DaoConfig.
     */
    public DownloadInfoDao(DaoConfig config, DownloadSession daoSession) {
        super(config, daoSession);
    }


    
    /**
     * With ifNotExists true, the IF NOT EXISTS clause makes the statement do nothing when the
     * table already exists; with false, SQLite raises an error in that case. Columns for primitive
     * fields are NOT NULL, while object fields, including the thread list, may hold NULL.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY AUTOINCREMENT makes _id the row id and stops SQLite from reusing ids
        // of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"DOWNLOAD_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"URL\" TEXT," + // 1: url
                "\"FILE_NAME\" TEXT," + // 2: fileName
                "\"SAVE_PATH\" TEXT," + // 3: savePath
                "\"COOKIE\" TEXT," + // 4: cookie
                "\"USER_AGENT\" TEXT," + // 5: userAgent
                "\"REFERER\" TEXT," + // 6: referer
                "\"MIME_TYPE\" TEXT," + // 7: mimeType
                "\"ALLOW_NETWORK_TYPE\" INTEGER NOT NULL ," + // 8: allowNetworkType
                "\"TAG\" TEXT," + // 9: tag
                "\"TOTAL_BYTES\" INTEGER NOT NULL ," + // 10: totalBytes
                "\"CURRENT_BYTES\" INTEGER NOT NULL ," + // 11: currentBytes
                "\"SPEED\" INTEGER NOT NULL ," + // 12: speed
                "\"STATUS\" INTEGER NOT NULL ," + // 13: status
                "\"CREATE_DATE\" INTEGER NOT NULL ," + // 14: createDate
                "\"RETRY_COUNT\" INTEGER NOT NULL ," + // 15: retryCount
                "\"DELETED\" INTEGER NOT NULL ," + // 16: deleted
                "\"NOTIFY\" INTEGER NOT NULL ," + // 17: notify
                "\"IS_M3U8\" INTEGER NOT NULL ," + // 18: isM3u8
                "\"TOTAL_TS\" INTEGER NOT NULL ," + // 19: totalTs
                "\"FINISHED_TS\" INTEGER NOT NULL ," + // 20: finishedTs
                "\"THREAD_COUNT\" INTEGER NOT NULL ," + // 21: threadCount
                "\"THREAD_INFOS\" TEXT," + // 22: threadInfos
                "\"PRIVACY\" INTEGER NOT NULL ," + // 23: privacy
                "\"TYPE\" TEXT," + // 24: type
                "\"WEB_URL\" TEXT," + // 25: webUrl
                "\"EXTRA1\" TEXT," + // 26: extra1
                "\"EXTRA2\" TEXT," + // 27: extra2
                "\"EXTRA3\" TEXT);"); // 28: extra3
    }

    /**
     * Binds one entity to an insert or update statement in column order, with parameter index
     * equal to the Properties ordinal plus one. For example, Url (ordinal 1) goes to parameter 2
     * and Extra3 (ordinal 28) to parameter 29. Null object fields are skipped rather than bound,
     * so the column receives NULL.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, DownloadInfo entity) {
        // Statements are reused between entities, so clearing first resets every parameter to
        // NULL; without it, a null field would keep the previous entity's bound value.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, so on insert SQLite assigns the next autoincrement
        // id, which updateKeyAfterInsert then copies back into the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(3, fileName);
        }
 
        String savePath = entity.getSavePath();
        if (savePath != null) {
            stmt.bindString(4, savePath);
        }
 
        String cookie = entity.getCookie();
        if (cookie != null) {
            stmt.bindString(5, cookie);
        }
 
        String userAgent = entity.getUserAgent();
        if (userAgent != null) {
            stmt.bindString(6, userAgent);
        }
 
        String referer = entity.getReferer();
        if (referer != null) {
            stmt.bindString(7, referer);
        }
 
        String mimeType = entity.getMimeType();
        if (mimeType != null) {
            stmt.bindString(8, mimeType);
        }
        stmt.bindLong(9, entity.getAllowNetworkType());
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(10, tag);
        }
        stmt.bindLong(11, entity.getTotalBytes());
        stmt.bindLong(12, entity.getCurrentBytes());
        stmt.bindLong(13, entity.getSpeed());
        stmt.bindLong(14, entity.getStatus());
        stmt.bindLong(15, entity.getCreateDate());
        stmt.bindLong(16, entity.getRetryCount());
        // Each boolean becomes 1 or 0 to fit its INTEGER NOT NULL column; readEntity turns any
        // non-zero value back into true.
        stmt.bindLong(17, entity.getDeleted() ? 1L: 0L);
        stmt.bindLong(18, entity.getNotify() ? 1L: 0L);
        stmt.bindLong(19, entity.getIsM3u8() ? 1L: 0L);
        stmt.bindLong(20, entity.getTotalTs());
        stmt.bindLong(21, entity.getFinishedTs());
        stmt.bindLong(22, entity.getThreadCount());
 
        // A null list leaves the column NULL, which readEntity turns back into a null list. A
        // non-null list is stored as the converter's JSON string.
        List<DownloadThreadInfo> threadInfos = entity.getThreadInfos();
        if (threadInfos != null) {
            stmt.bindString(23, threadInfoConverter.toJsonString(threadInfos));
        }
        stmt.bindLong(24, entity.getPrivacy() ? 1L: 0L);
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(25, type);
        }
 
        String webUrl = entity.getWebUrl();
        if (webUrl != null) {
            stmt.bindString(26, webUrl);
        }
 
        String extra1 = entity.getExtra1();
        if (extra1 != null) {
            stmt.bindString(27, extra1);
        }
 
        String extra2 = entity.getExtra2();
        if (extra2 != null) {
            stmt.bindString(28, extra2);
        }
 
        String extra3 = entity.getExtra3();
        if (extra3 != null) {
            stmt.bindString(29, extra3);
        }
    }

    /**
     * Same binding as the SQLiteStatement overload, but through greenDAO's Database abstraction.
     * The two must change together, or stored rows will differ depending on which statement type
     * greenDAO passes in.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, DownloadInfo entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(3, fileName);
        }
 
        String savePath = entity.getSavePath();
        if (savePath != null) {
            stmt.bindString(4, savePath);
        }
 
        String cookie = entity.getCookie();
        if (cookie != null) {
            stmt.bindString(5, cookie);
        }
 
        String userAgent = entity.getUserAgent();
        if (userAgent != null) {
            stmt.bindString(6, userAgent);
        }
 
        String referer = entity.getReferer();
        if (referer != null) {
            stmt.bindString(7, referer);
        }
 
        String mimeType = entity.getMimeType();
        if (mimeType != null) {
            stmt.bindString(8, mimeType);
        }
        stmt.bindLong(9, entity.getAllowNetworkType());
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(10, tag);
        }
        stmt.bindLong(11, entity.getTotalBytes());
        stmt.bindLong(12, entity.getCurrentBytes());
        stmt.bindLong(13, entity.getSpeed());
        stmt.bindLong(14, entity.getStatus());
        stmt.bindLong(15, entity.getCreateDate());
        stmt.bindLong(16, entity.getRetryCount());
        stmt.bindLong(17, entity.getDeleted() ? 1L: 0L);
        stmt.bindLong(18, entity.getNotify() ? 1L: 0L);
        stmt.bindLong(19, entity.getIsM3u8() ? 1L: 0L);
        stmt.bindLong(20, entity.getTotalTs());
        stmt.bindLong(21, entity.getFinishedTs());
        stmt.bindLong(22, entity.getThreadCount());
 
        List<DownloadThreadInfo> threadInfos = entity.getThreadInfos();
        if (threadInfos != null) {
            stmt.bindString(23, threadInfoConverter.toJsonString(threadInfos));
        }
        stmt.bindLong(24, entity.getPrivacy() ? 1L: 0L);
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(25, type);
        }
 
        String webUrl = entity.getWebUrl();
        if (webUrl != null) {
            stmt.bindString(26, webUrl);
        }
 
        String extra1 = entity.getExtra1();
        if (extra1 != null) {
            stmt.bindString(27, extra1);
        }
 
        String extra2 = entity.getExtra2();
        if (extra2 != null) {
            stmt.bindString(28, extra2);
        }
 
        String extra3 = entity.getExtra3();
        if (extra3 != null) {
            stmt.bindString(29, extra3);
        }
    }

    /**
     * Every read is shifted by offset; with offset 3, for example, the id is read from column 3
     * and the url from column 4.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new entity from the 29 columns that start at offset. Nullable columns are checked
     * with isNull so that SQL NULL becomes Java null, while NOT NULL columns are read directly as
     * primitives. Each boolean is read as a short and compared with zero.
     */
    @Override
    public DownloadInfo readEntity(Cursor cursor, int offset) {
        // Arguments must follow the order of DownloadInfo's all-fields constructor exactly.
        // Swapping two arguments of the same type, such as two strings, still compiles but puts
        // the values into the wrong fields.
        DownloadInfo entity = new DownloadInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // url
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // fileName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // savePath
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // cookie
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // userAgent
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // referer
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // mimeType
            cursor.getInt(offset + 8), // allowNetworkType
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // tag
            cursor.getLong(offset + 10), // totalBytes
            cursor.getLong(offset + 11), // currentBytes
            cursor.getLong(offset + 12), // speed
            cursor.getInt(offset + 13), // status
            cursor.getLong(offset + 14), // createDate
            cursor.getInt(offset + 15), // retryCount
            cursor.getShort(offset + 16) != 0, // deleted
            cursor.getShort(offset + 17) != 0, // notify
            cursor.getShort(offset + 18) != 0, // isM3u8
            cursor.getInt(offset + 19), // totalTs
            cursor.getInt(offset + 20), // finishedTs
            cursor.getInt(offset + 21), // threadCount
            cursor.isNull(offset + 22) ? null : threadInfoConverter.parseThreadInfos(cursor.getString(offset + 22)), // threadInfos
            cursor.getShort(offset + 23) != 0, // privacy
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // type
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // webUrl
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // extra1
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // extra2
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28) // extra3
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing entity from the row at offset, using the same column
     * mapping as the other readEntity, so the caller's object is refreshed in place instead of
     * being replaced.
     */
    @Override
    public void readEntity(Cursor cursor, DownloadInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFileName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSavePath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCookie(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUserAgent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setReferer(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMimeType(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAllowNetworkType(cursor.getInt(offset + 8));
        entity.setTag(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setTotalBytes(cursor.getLong(offset + 10));
        entity.setCurrentBytes(cursor.getLong(offset + 11));
        entity.setSpeed(cursor.getLong(offset + 12));
        entity.setStatus(cursor.getInt(offset + 13));
        entity.setCreateDate(cursor.getLong(offset + 14));
        entity.setRetryCount(cursor.getInt(offset + 15));
        entity.setDeleted(cursor.getShort(offset + 16) != 0);
        entity.setNotify(cursor.getShort(offset + 17) != 0);
        entity.setIsM3u8(cursor.getShort(offset + 18) != 0);
        entity.setTotalTs(cursor.getInt(offset + 19));
        entity.setFinishedTs(cursor.getInt(offset + 20));
        entity.setThreadCount(cursor.getInt(offset + 21));
        // Parses the stored JSON back into a thread list; a NULL column sets the field to null
        // rather than to an empty list.
        entity.setThreadInfos(cursor.isNull(offset + 22) ? null : threadInfoConverter.parseThreadInfos(cursor.getString(offset + 22)));
        entity.setPrivacy(cursor.getShort(offset + 23) != 0);
        entity.setType(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setWebUrl(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setExtra1(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setExtra2(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setExtra3(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
     }
    
    /**
     * Runs after an insert with SQLite's row id. Because _id is an INTEGER PRIMARY KEY, that row
     * id is the _id value, and storing it gives the entity its key for later updates and deletes.
     */
    @Override
    public final Long updateKeyAfterInsert(DownloadInfo entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * A null entity yields a null key instead of an exception.
     */
    @Override
    public Long getKey(DownloadInfo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this needs a non-null entity; a null id means the entity has not been
     * inserted yet.
     */
    @Override
    public boolean hasKey(DownloadInfo entity) {
        return entity.getId() != null;
    }

    /**
     * Returns true because DownloadInfo has setters, which the in-place readEntity and
     * updateKeyAfterInsert rely on to modify existing instances.
     */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
