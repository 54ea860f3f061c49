package app.browser.database;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.yt.browser.core.db.AdblockMarkAdDao;
import com.yt.browser.core.db.Bookmark;
import com.yt.browser.core.db.BookmarkDao;
import com.yt.browser.core.db.Geolocation;
import com.yt.browser.core.db.GeolocationDao;
import com.yt.browser.core.db.SslException;
import com.yt.browser.core.db.SslExceptionDao;
import com.yt.browser.core.db.UserAgentDao;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Data access layer
 * 书签，历史记录等、广告地址
 */
public class DatabaseProvider {
    /**
     * Lazily created shared provider. Every DAO field stays null until init runs.
     */
    public static DatabaseProvider instance;
    public boolean initialized;
    public SslExceptionDao sslExceptionDao;
    public GeolocationDao geolocationDao;
    public UserAgentDao userAgentDao;
    public AdblockMarkAdDao adblockMarkAdDao;
    public BookmarkDao bookmarkDao;
    public DaoSession2 session;

    public static DatabaseProvider getInstance() {
        if (instance == null) {
            instance = new DatabaseProvider();
        }
        return instance;
    }

    public void clearGeolocations() {
        geolocationDao.deleteAll();
    }

    /**
     * History and bookmarks share one table; rows with the Bookmark flag false are history.
     */
    public void clearHistory() {
        // We only want to delete the items that are from the history. Bookmarks don't get included in this
        bookmarkDao.queryBuilder().where(BookmarkDao.Properties.Bookmark.eq(false)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public void deleteBookmark(Bookmark bookmark) {
        if (bookmark != null) {
            bookmarkDao.delete(bookmark);
        }
    }

    public void deleteBookmarks(List<Bookmark> bookmarks) {
        if (bookmarks != null && !bookmarks.isEmpty()) {
            bookmarkDao.deleteInTx(bookmarks);
        }
    }

    public BookmarkDao getBookmarkDao() {
        return bookmarkDao;
    }

    public DaoSession2 getSession() {
        return session;
    }

    /**
     * 获取favicon 图标
     */
    public Bitmap getFavicon2(String bitmapUrl) {
        // Stays null when no row matches, the row has no icon, or decoding fails.
        Bitmap mac = null;
        try {
            QueryBuilder<Bookmark> query = bookmarkDao.queryBuilder().where(BookmarkDao.Properties.Url.eq(bitmapUrl)).limit(1);
            if (query.count() > 0) {
                Bookmark histItem = query.list().get(0);
                byte[] img = histItem.getFavicon();
                if (img != null) {
                    mac = BitmapFactory.decodeByteArray(img, 0, img.length);
                }
            }
        } catch (OutOfMemoryError | Exception e) {
            e.printStackTrace();
        }
        return mac;
    }

    /**
     * Visits must be strictly greater than minVisits: minVisits 2 returns rows with 3 or more.
     * interval is in milliseconds, and at most 6 rows come back.
     */
    public ArrayList<Bookmark> getMostVisited(int minVisits, long interval) {
        return (ArrayList) bookmarkDao.queryBuilder().where(BookmarkDao.Properties.Bookmark.eq(false))
                .where(BookmarkDao.Properties.Date.gt(System.currentTimeMillis() - interval))
                .where(BookmarkDao.Properties.Visits.gt(minVisits))
                .orderDesc(BookmarkDao.Properties.Visits)
                .limit(6)
                .list();
    }

    public ArrayList<Bookmark> searchHistory(String url, String title, long day) {
        // All four conditions must hold; day is subtracted from the current time in milliseconds.
        return (ArrayList) bookmarkDao.queryBuilder()
                .where(BookmarkDao.Properties.Bookmark.eq(false),
                        BookmarkDao.Properties.Url.eq(url),
                        BookmarkDao.Properties.Title.eq(title),
                        BookmarkDao.Properties.Date.gt(System.currentTimeMillis() - day))
                .list();
    }

    /**
     * Returns 0 when no record exists, 1 when allowed, 2 when denied. Matches on the Authority
     * column, and only the first row counts.
     */
    public int getSslExceptionState(String url) {
        // Query for the webpage in the data model
        QueryBuilder<SslException> query = sslExceptionDao.queryBuilder().where(SslExceptionDao.Properties.Authority.eq(url));
        if (query.count() > 0) {
            if (query.list().get(0).getAllow()) {
                // allow
                return 1;
            } else {
                // deny
                return 2;
            }
        } else {
            return 0;
        }

    }

    /**
     * Same 0/1/2 encoding as getSslExceptionState, matched on the Url column.
     */
    public int getGeolocationState(String url) {
        // Query for the website in the data model
        QueryBuilder<Geolocation> query = geolocationDao.queryBuilder().where(GeolocationDao.Properties.Url.eq(url));
        if (query.count() > 0) {
            if (query.list().get(0).getAllow()) {
                // allow
                return 1;
            } else {
                // deny
                return 2;
            }
        } else {
            return 0;
        }
    }

    public void init(Context context) {
        // Repeated calls do nothing after the first. The database file is named "umecore".
        if (!initialized) {
            session = new DaoMaster(new DatabaseHelper(
                    context, "umecore", null).getWritableDatabase()).newSession();
            bookmarkDao = session.getBookmarkDao();
            sslExceptionDao = session.getSslExceptionDao();
            geolocationDao = session.getGeolocationDao();
            userAgentDao = session.getUserAgentDao();
            adblockMarkAdDao = session.getAdblockMarkAdDao();
            initialized = true;
        }
    }

    /**
     * Cutoff is local midnight day days ago. Called at 15:30 on the 10th with day 3, rows dated
     * before 00:00 on the 7th go. With day 0, everything before today is deleted. Bookmarks are
     * never touched.
     */
    public void deleteHistoryBefore(int day) {
        Calendar calendar = Calendar.getInstance();
        // 以本地时间为基准
        calendar.setTime(new Date());
        // 清零
        calendar.set(Calendar.HOUR_OF_DAY, 0);//小时
        calendar.set(Calendar.MINUTE, 0);//分钟
        calendar.set(Calendar.SECOND, 0);//秒
        calendar.set(Calendar.MILLISECOND, 0);//毫秒
        // 得到之前 day 天
        calendar.add(Calendar.DAY_OF_YEAR, -day);

        bookmarkDao.queryBuilder().
                where(BookmarkDao.Properties.Bookmark.eq(false),
                        BookmarkDao.Properties.Date.lt(calendar.getTimeInMillis()))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Upsert: updates the first matching row, otherwise inserts. A null id lets the DAO assign the
     * key.
     */
    public void setGeolocationAllow(String url, boolean allow) {
        // Query for the webpage in the data model
        QueryBuilder<Geolocation> query = geolocationDao.queryBuilder().where(GeolocationDao.Properties.Url.eq(url));
        if (query.count() > 0) {
            // Convert item to geolocation
            Geolocation geo = query.list().get(0);
            // Update allowed status
            geo.setAllow(allow);
            // Save to the database
            geolocationDao.update(geo);
        } else {
            // Create a new geolocation
            Geolocation newGeo = new Geolocation(null, url, allow);
            // Add to the database
            geolocationDao.insert(newGeo);
        }
    }

    /**
     * Add a new visit to the database. If it does not exist in the database,
     * create it. Update the history item with the current timestamp regardless.
     */
    public void addVisit(String title, String url) {
        // Only history rows count, so a bookmarked URL still gets its own history row.
        QueryBuilder<Bookmark> query = bookmarkDao.queryBuilder().where(BookmarkDao.Properties.Url.eq(url), BookmarkDao.Properties.Bookmark.eq(false));
        if (query.count() > 0) {
            Bookmark hist = query.list().get(0);
            // Title is written only on insert; an existing row keeps its old title.
            hist.setVisits(hist.getVisits() + 1);
            hist.setDate(System.currentTimeMillis());
            bookmarkDao.update(hist);
        } else {
            long timestamp = System.currentTimeMillis();
            // New row starts at 1 visit, with both timestamps set to now and the Bookmark flag
            // false.
            Bookmark newItem = new Bookmark(null, title, url, 1, timestamp, timestamp,
                    false, null, 0L, 0, 0, "", "", "", 0);
            bookmarkDao.insert(newItem);
        }
    }

    /**
     * Set the favicon bytes of the history item for the URL, if such an item exists.
     */
    public void setFavicon(String url, byte[] favicon) {
        QueryBuilder<Bookmark> query = bookmarkDao.queryBuilder();
        query.where(BookmarkDao.Properties.Url.eq(url), BookmarkDao.Properties.Bookmark.eq(false));
        // Does nothing when no history row exists for the URL; bookmark rows never get the icon
        // here.
        if (query.count() > 0) {
            Bookmark hist = query.list().get(0);
            // Change the icon of the item
            hist.setFavicon(favicon);
            // Save to the database
            bookmarkDao.update(hist);
        }
    }

    /**
     * Upsert keyed on Authority. state is stored as the reason and replaces any earlier one.
     */
    public void setSslException(String url, int state, boolean allow) {
        // Query for the webpage in the data model
        QueryBuilder<SslException> query = sslExceptionDao.queryBuilder().where(SslExceptionDao.Properties.Authority.eq(url));
        if (query.count() > 0) {
            // Convert item to SSL exception
            SslException ssl = query.list().get(0);
            // Update allowed status
            ssl.setAllow(allow);
            ssl.setReason(state);
            // Save to the database
            sslExceptionDao.update(ssl);
        } else {
            // Create a new SSL exception
            SslException newSsl = new SslException(null, url, state, allow);
            // Add to the database
            sslExceptionDao.insert(newSsl);
        }
    }
}
