/*
 * Singleton data layer over one table whose rows are history entries when the Bookmark flag is
 * false and bookmarks or folders when it is true; type 1 marks a folder, and FolderId links a row
 * to its parent. The constructor binds the shared session and DAO, and the data methods then query
 * or write rows through that DAO. Duplicate lookups such as hasTitleBookmark and
 * hasBookmarkInFolder guard the add methods. getChildren and sortByType list a folder's contents
 * with subfolders first, and history reads pass through isBlocked to hide the listed hosts.
 */
package app.bookmark.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.yt.browser.core.db.Bookmark;
import com.yt.browser.core.db.BookmarkDao;

import app.browser.database.DaoMaster;
import app.browser.database.DaoSession2;
import app.browser.database.DatabaseProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 书签管理类，负责数据增删改查
 */
public class BookmarkManager {
    //屏蔽站点
    private static final String[] BLOCKED_HOSTS = new String[]{
            "homepage.example",
            "newsfeed.example"};

    /**
     * Only initSession sets daoMaster and database, and it runs only when DatabaseProvider
     * supplies no session or no DAO; otherwise these two fields stay null.
     */
    private DaoMaster daoMaster;
    /**
     * Shared session; getChildren clears it before every folder query.
     */
    private DaoSession2 session;
    private SQLiteDatabase database;
    private BookmarkDao bookmarkDao;

    private Context context;
    /**
     * Created lazily by getInstance, so the context passed on the first call is the one whose
     * application context is kept.
     */
    private static BookmarkManager instance;

    /**
     * Double-checked creation: the context argument matters only while no instance exists, and
     * later callers get the existing manager whatever context they pass.
     */
    public static BookmarkManager getInstance(Context context) {
        if (instance == null) {
            synchronized (BookmarkManager.class) {
                if (instance == null) {
                    instance = new BookmarkManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 添加书签，根据书签标题是否存在
     */
    public void addBookmarkIfAbsent(Bookmark bookmark) {
        // Null input is ignored. The duplicate test matches the title against bookmark rows in
        // every folder, and the given object itself is inserted with whatever flag, type and
        // folder it carries.
        if (bookmark == null) {
            return;
        }
        if (!hasTitleBookmark(bookmark.getTitle())) {
            bookmarkDao.insert(bookmark);
        }
    }

    /**
     * 复制一条书签到书签表
     * @param bookmark   复制的书签
     */
    public void copyBookmark(Bookmark bookmark){
        if (bookmark == null) {
            return;
        }
        // Skipped when a bookmark with the same title exists in any folder, even if its URL
        // differs.
        if (!hasTitleBookmark(bookmark.getTitle())) {
            // A new row is built instead of inserting the source, so the source entry, for example
            // a history row, stays as it is. The copy gets a fresh id, the bookmark flag and order
            // 0, and keeps the source's title, URL, visits, dates, icon, folder, type and privacy
            // value.
            Bookmark bk = new Bookmark(null, // Id
                    bookmark.getTitle(), // Title
                    bookmark.getUrl(), // URL
                    bookmark.getVisits(), // visits
                    bookmark.getDate(), // Date
                    bookmark.getCreated(), // created
                    Boolean.TRUE, // Bookmark
                    bookmark.getFavicon(), // Fav-icon
                    bookmark.getFolderId(), // Folder
                    bookmark.getType(), // TYPE
                    0, // Order
                    bookmark.getPrivacyId(), // Privacy
                    null, // connID
                    null, // reserve1
                    null); // reserve2
            bookmarkDao.insert(bk);
        }
    }

    /**
     * Depth-first: each bookmark-flag child from getChildren is deleted recursively before the
     * folder's own row. Example: folder 5 holding bookmark 8 and subfolder 9, which holds bookmark
     * 12, gives children [9, 8] with the folder first, so rows go in the order 12, 9, 8, 5.
     */
    public void deleteFolder(long folderId) {
        List<Bookmark> result = new ArrayList<>(getChildren(folderId));
        int count = result.size();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                deleteFolder(result.get(i).getId());
            }
        } else {
            bookmarkDao.deleteByKey(folderId);
        }
        bookmarkDao.deleteByKey(folderId);
    }

    public void deleteBookmark(Bookmark bookmark) {
        if (bookmark != null) {
            bookmarkDao.delete(bookmark);
        }
    }

    /**
     * 获取历史记录（书签列表）
     */
    public ArrayList<Bookmark> getVisibleBookmarks() {
        ArrayList<Bookmark> visibleBookmarks = new ArrayList<>();
        // Only rows with the bookmark flag false, that is, history entries, newest Date first.
        List<Bookmark> bookmarks = bookmarkDao.queryBuilder().where(BookmarkDao.Properties.Bookmark.eq(Boolean.FALSE)).orderDesc(BookmarkDao.Properties.Date).list();

        if (bookmarks != null && !bookmarks.isEmpty()) {
            for (Bookmark b : bookmarks) {
                if (b != null) {
                    // Entries whose URL contains a listed host are dropped. The result is a new
                    // list, empty rather than null when nothing qualifies.
                    if (!isBlocked(b.getUrl())) {
                        visibleBookmarks.add(b);
                    }
                }
            }
        }

        return visibleBookmarks;
    }

    private BookmarkManager(Context context) {
        // Keeps the application context rather than the caller's, so the long-lived singleton
        // holds no short-lived context.
        this.context = context.getApplicationContext();

        session = DatabaseProvider.getInstance().getSession();
        // Falls back to opening the database directly when DatabaseProvider has no session.
        if (session == null) {
            session = initSession();
        }

        bookmarkDao = DatabaseProvider.getInstance().getBookmarkDao();
        // The DAO fallback calls initSession again, which also replaces session, so in that case
        // session and bookmarkDao come from the same newly opened session.
        if (bookmarkDao == null) {
            bookmarkDao = initSession().getBookmarkDao();
        }
    }

    /**
     * Opens the "browser" database as writable through DaoMaster's DevOpenHelper, stores the
     * database and master in fields, then assigns the new session to the field and returns it.
     */
    private DaoSession2 initSession() {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this.context, "browser", null);
        database = helper.getWritableDatabase();
        daoMaster = new DaoMaster(database);
        return session = daoMaster.newSession();
    }

    public void addBookmarkWithIcon(String title, String url,
                                    byte[] favIcon, long folderId) {
        // Null or empty title or URL inserts nothing. There is no duplicate check, so two calls
        // with the same values store two rows.
        if ((TextUtils.isEmpty(title)) ||
                (TextUtils.isEmpty(url))) {
            return;
        }

        // One timestamp feeds both Date and created, so a new bookmark's two times are equal.
        long now = System.currentTimeMillis();

        Bookmark bk = new Bookmark(null, // Id
                title, // Title
                url, // URL
                0, // visits
                now, // Date
                now, // created
                Boolean.TRUE, // Bookmark
                favIcon, // Fav-icon
                folderId, // Folder
                0, // TYPE
                0, // Order
                "", // Privacy
                null, // connID
                null, // reserve1
                null); // reserve2
        bookmarkDao.insert(bk);
    }

    // 返回 true 表示未添加（标题为空、文件夹id为负或已存在）
    public boolean addFolderIfAbsent(String title, long folderId) {
        if (TextUtils.isEmpty(title)) {
            return true;
        }
        if (folderId < 0) {
            return true;
        }

        // The duplicate check is per parent folder: "Work" may exist under folder 0 and under
        // folder 3, but a second addFolderIfAbsent("Work", 0) returns true and inserts nothing.
        // The check matches any bookmark row with that title, not only folders.
        if (!hasBookmarkInFolder(title, folderId)) {
            // Folder rows use type 1, which sortByType lists first, and an empty URL.
            Bookmark bk = new Bookmark(null, // Id
                    title, // Title
                    "", // URL
                    0, // visits
                    System.currentTimeMillis(), // Date
                    System.currentTimeMillis(), // created
                    Boolean.TRUE, // Bookmark
                    null, // Fav-icon
                    folderId, // Folder
                    1, // TYPE
                    0, // Order
                    "", // Privacy
                    null, // connID
                    null, // reserve1
                    null); // reserve2
            bookmarkDao.insert(bk);
        } else {
            return true;
        }


        return false;
    }

    /**
     * Plain substring test, so a listed host anywhere in the URL, including its path or query,
     * counts; null or empty URLs are never blocked.
     */
    private boolean isBlocked(String url) {
        if (!TextUtils.isEmpty(url)) {
            for (String host : BLOCKED_HOSTS) {
                if (url.contains(host)) {
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * 根据url查找书签，存在则修改时间
     */
    public void touchBookmark(Bookmark bookmark) {
        if (bookmark == null)
            return;

        // Matches by URL only, ignoring title, flag and folder, and updates the matching row with
        // the latest Date. History is listed by Date descending, so touching a history row moves
        // it to the top; nothing happens when no row has the URL.
        Bookmark bk = findByUrl(bookmark.getUrl());
        if (bk != null) {
            bk.setDate(System.currentTimeMillis());
            bookmarkDao.update(bk);
        }
    }

    public boolean hasBookmark(String title, String url, long folderId) {
        // Exact match on title, URL and parent folder among bookmark rows; limit(1) suffices
        // because only existence is returned.
        List<Bookmark> result = bookmarkDao.queryBuilder().where(
                BookmarkDao.Properties.Title.eq(title),
                BookmarkDao.Properties.Url.eq(url),
                BookmarkDao.Properties.Bookmark.eq(Boolean.TRUE),
                BookmarkDao.Properties.FolderId.eq(folderId)
        ).limit(1).list();
        if (result != null) {
            return !result.isEmpty();
        }
        return false;
    }

    /**
     * 根据url查询书签
     */
    public Bookmark findByUrl(String url) {
        // Rows with either flag are considered; when several share the URL, the one with the
        // latest Date is returned.
        List<Bookmark> result = bookmarkDao.queryBuilder().where(BookmarkDao.Properties.Url.eq(url)).orderDesc(BookmarkDao.Properties.Date).list();
        if (!result.isEmpty()) {
            return result.get(0);
        }
        return null;
    }

    /**
     * 查询文件夹名称是否重复
     */
    public boolean hasBookmarkInFolder(String title, long folderId) {
        // Exact title within one parent folder among bookmark rows; addFolderIfAbsent uses this as
        // its duplicate test.
        List<Bookmark> result = bookmarkDao.queryBuilder().where(
                BookmarkDao.Properties.Bookmark.eq(Boolean.TRUE),
                BookmarkDao.Properties.FolderId.eq(folderId),
                BookmarkDao.Properties.Title.eq(title)
        ).list();
        if (result != null) {
            return !result.isEmpty();
        }
        return false;
    }

    public boolean hasUrlBookmark(String url) {
        // True when a bookmark row in any folder has exactly this URL; history rows don't count.
        List<Bookmark> result = bookmarkDao.queryBuilder().where(BookmarkDao.Properties.Url.eq(url), BookmarkDao.Properties.Bookmark.eq(Boolean.TRUE)).orderDesc(BookmarkDao.Properties.Date).list();
        if (result != null) {
            return !result.isEmpty();
        }
        return false;
    }

    /**
     * 获取指定类型书签
     */
    public List<Bookmark> getBookmarksByType(int type) {
        // Bookmark rows of the given type from every folder, with no ordering set by this query;
        // type 1, for example, yields every folder row.
        return bookmarkDao.queryBuilder().where(BookmarkDao.Properties.Bookmark.eq(Boolean.TRUE), BookmarkDao.Properties.Type.eq(type)).list();
    }

    /**
     * 根据相同标题，查询书签是否有重复
     */
    private boolean hasTitleBookmark(String title) {
        // Exact title match across all folders among bookmark rows. addBookmarkIfAbsent and
        // copyBookmark use it, while addBookmarkWithIcon, saveBookmark and renameBookmark do not
        // check titles this way.
        List<Bookmark> result = bookmarkDao.queryBuilder().where(BookmarkDao.Properties.Title.eq(title), BookmarkDao.Properties.Bookmark.eq(Boolean.TRUE)).orderDesc(BookmarkDao.Properties.Date).list();
        if (result != null) {
            return !result.isEmpty();
        }
        return false;
    }

    /**
     * 获取指定文件夹下所有书签
     */
    public List<Bookmark> getChildren(long folderId) {
        session.clear();
        // Only direct children with the bookmark flag, newest first, regrouped by sortByType; a
        // null or empty query result is returned as it is.
        List<Bookmark> result = bookmarkDao.queryBuilder().where(BookmarkDao.Properties.FolderId.eq(folderId),
                BookmarkDao.Properties.Bookmark.eq(Boolean.TRUE))
                .orderDesc(BookmarkDao.Properties.Date).list();
        return (result == null || result.isEmpty()) ? result : sortByType(result);
    }

    /**
     * 根据id查询文件夹名称
     */
    public String getTitleById(long id) {
        // Looks up a row by primary key whatever its flag; an unknown id yields an empty string
        // rather than null.
        List<Bookmark> bookmarks = bookmarkDao.queryBuilder().where(BookmarkDao.Properties.Id.eq(id)).limit(1).list();
        if (bookmarks != null && !bookmarks.isEmpty()) {
            Bookmark bookmark = bookmarks.get(0);
            return bookmark.getTitle();
        }
        return "";
    }

    /**
     * 按标题模糊搜索书签
     */
    public List<Bookmark> searchBookmarks(String keyword, boolean containBookmark) {
        // Title substring match through LIKE, so % and _ inside keyword still act as wildcards.
        // Type 0 keeps folders out, and containBookmark selects bookmark rows when true or history
        // rows when false.
        List<Bookmark> result = bookmarkDao.queryBuilder().where(
                BookmarkDao.Properties.Title.like("%" + keyword + "%"),
                BookmarkDao.Properties.Type.eq(0),
                BookmarkDao.Properties.Bookmark.eq(containBookmark))
                .list();
        // Only history results are filtered by blocked host; bookmark results come back unfiltered
        // as the query returned them.
        if (!containBookmark && result != null && !result.isEmpty()) {
            List<Bookmark> books = new ArrayList<>();
            for (Bookmark b : result) {
                if (b != null) {
                    if (!isBlocked(b.getUrl())) {
                        books.add(b);
                    }
                }
            }
            return books;
        }
        return result;
    }

    /**
     * Two-way split that keeps order within each group: folders (type 1) first, then everything
     * else. The passed list is cleared and refilled, so it is reordered in place and returned.
     * Example: [A type 0, F type 1, B type 0, G type 1] becomes [F, G, A, B].
     */
    private List<Bookmark> sortByType(List<Bookmark> bookmarks) {
        int count = bookmarks.size();
        List<Bookmark> dirs = new ArrayList<>();
        List<Bookmark> children = new ArrayList<>();
        Bookmark bookmark;
        for (int i = 0; i < count; i++) {
            bookmark = bookmarks.get(i);
            if (bookmark.getType() == 1) {
                dirs.add(bookmark);
            } else {
                children.add(bookmark);
            }
        }

        bookmarks.clear();

        if (!dirs.isEmpty()) {
            bookmarks.addAll(dirs);
            dirs.clear();
        }

        if (!children.isEmpty()) {
            bookmarks.addAll(children);
            children.clear();
        }

        return bookmarks;
    }

    /**
     * 更新书签
     */
    public void saveBookmark(String oldTitle, String oldUrl, String newTitle, String newUrl, long folderId) {
        // Finds the first bookmark row with the old title and URL in any folder; folderId is the
        // destination, not part of the match.
        List<Bookmark> result = bookmarkDao.queryBuilder().where(BookmarkDao.Properties.Title.eq(oldTitle),
                BookmarkDao.Properties.Url.eq(oldUrl), BookmarkDao.Properties.Bookmark.eq(Boolean.TRUE)).limit(1).list();
        if (result == null || result.isEmpty()) {
            // With no match, the edit is stored as a new plain bookmark (type 0) in folderId.
            Bookmark bk = new Bookmark(null, // Id
                    newTitle, // Title
                    newUrl, // URL
                    0, // visits
                    System.currentTimeMillis(), // Date
                    System.currentTimeMillis(), // created
                    Boolean.TRUE, // Bookmark
                    null, // Fav-icon
                    folderId, // Folder
                    0, // TYPE
                    0, // Order
                    "", // Privacy
                    null, // connID
                    null, // reserve1
                    null); // reserve2
            bookmarkDao.insert(bk);
        } else {
            // Otherwise the existing row moves to folderId and its Date is refreshed, while
            // visits, icon and created stay unchanged.
            Bookmark origin = result.get(0);
            origin.setTitle(newTitle);
            origin.setUrl(newUrl);
            origin.setFolderId(folderId);
            origin.setDate(System.currentTimeMillis());

            bookmarkDao.update(origin);
        }
    }

    /**
     * 重命名书签
     */
    public void renameBookmark(String newTitle, String oldTitle, long folderId) {
        // Only the first bookmark row titled oldTitle in this folder is renamed, and its Date is
        // bumped so it sorts as newest; with no match nothing changes.
        List<Bookmark> result = bookmarkDao.queryBuilder().where(
                BookmarkDao.Properties.Title.eq(oldTitle),
                BookmarkDao.Properties.FolderId.eq(folderId),
                BookmarkDao.Properties.Bookmark.eq(Boolean.TRUE))
                .limit(1)
                .list();
        if (result != null && !result.isEmpty()) {
            Bookmark origin = result.get(0);
            origin.setTitle(newTitle);
            origin.setDate(System.currentTimeMillis());
            bookmarkDao.update(origin);
        }
    }
}
