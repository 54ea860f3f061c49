/*
 * Wraps the app's local SQLite data. The constructor opens the "app" database through greenDAO
 * once and keeps one DaoSession with DAOs for search engines, websites, offline pages, search
 * history and daily ad usage. Each public method is a small query, upsert or bulk replace on one
 * of those DAOs. Several of them print and swallow exceptions, so callers see a no-op or a null
 * result instead of an error. Ad usage keeps one ApUsage row per local date: updateTodayApUsage
 * creates or bumps today's row per ad position, and updateApClick counts clicks against
 * MAX_AD_CLICK.
 */
package com.yt.dataprovider.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.yt.dataprovider.config.model.SearchEngineBean;

import app.analytics.Analytics;
import app.util.AssetUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.greenrobot.greendao.query.QueryBuilder;

public class AppDatabaseService {

    /**
     * Daily click threshold: isMaxApClick reports true, and updateApClick logs an analytics event,
     * once today's click count reaches 10.
     */
    private static final int MAX_AD_CLICK = 10;

    private ApUsageDao mApUsageDao;
    /**
     * Set at the end of init; init does its work only while this is false.
     */
    private boolean mIsInitialized;

    private Context mContext;
    private DaoSession mDaoSession;
    private OfflinePageDao mOfflinePageDao;
    private SearchEngineDao mSearchEngineDao;
    private SearchHistoryDao mSearchHistoryDao;
    private WebsiteDao mWebsiteDao;

    public AppDatabaseService(Context context) {
        init(context);
    }

    private void init(Context context) {
        if (!mIsInitialized) {
            mContext = context;
            AppOpenHelper helper = new AppOpenHelper(context, "app", null);
            // getWritableDatabase creates or opens the file, with AppOpenHelper ignoring version
            // upgrades; every DAO below shares this one connection through the session.
            SQLiteDatabase db = helper.getWritableDatabase();
            DaoMaster daoMaster = new DaoMaster(db);
            mDaoSession = daoMaster.newSession();

            mSearchEngineDao = mDaoSession.getSearchEngineDao();
            mWebsiteDao = mDaoSession.getWebsiteDao();
            mOfflinePageDao = mDaoSession.getOfflinePageDao();
            mSearchHistoryDao = mDaoSession.getSearchHistoryDao();
            mApUsageDao = mDaoSession.getApUsageDao();
            mIsInitialized = true;
        }
    }

    public static boolean isMaxApClick(ApUsage pUsage) {
        return pUsage != null && pUsage.getClick() >= MAX_AD_CLICK;
    }

    public void deleteAllSearchHistory() {
        // Bulk SQL delete of every row; "WithoutDetaching" means entities already cached in the
        // session are not removed from its identity scope.
        mSearchHistoryDao.queryBuilder().buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public void deleteAllWebsiteData() {
        try {
            mWebsiteDao.queryBuilder().buildDelete().executeDeleteWithoutDetachingEntities();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteOfflineAll(String directory) {
        mOfflinePageDao.queryBuilder().buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public void deleteOfflineItem(OfflinePage offlinePage) {
        if (offlinePage == null) {
            return;
        }
        // greenDAO deletes by the entity's key, so the page must carry its stored id.
        mOfflinePageDao.delete(offlinePage);
    }

    public void deleteSearchHistoryItem(String keyword) {
        QueryBuilder<SearchHistory> b = mSearchHistoryDao.queryBuilder();
        // Removes every history row whose keyword matches exactly, not just the first.
        b.where(SearchHistoryDao.Properties.Keyword.eq(keyword)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public void deleteWebsiteItem(Website pWebsite) {
        if (pWebsite == null) {
            return;
        }
        // The row is looked up by URL, so the stored row with that URL is deleted even if the
        // passed object has a different or null id.
        final Website wb = isWebsiteExist(pWebsite.getUrl());
        if (wb != null) {
            mWebsiteDao.delete(wb);
        }
    }

    public List<OfflinePage> getAllOfflineData(String directory) {
        return mOfflinePageDao.queryBuilder().orderDesc(OfflinePageDao.Properties.Created).list();
    }

    public List<SearchEngine> getAllSearchEngines() {
        List<SearchEngine> lEngines = mSearchEngineDao.queryBuilder().build().list();
        // Seeds the table lazily: when nothing is stored, engines are parsed from the bundled
        // asset and inserted in one transaction, which also assigns their ids. If reading or
        // parsing fails, the exception is printed and the empty query result is returned.
        if (lEngines == null || lEngines.isEmpty()) {
            // initialize database from "search_engines.json"
            try {
                String json = AssetUtils.readAsset(mContext, "search/search_engines.json");
                SearchEngineBean model = JSON.parseObject(json, SearchEngineBean.class);
                lEngines = model.getEngines();
                mSearchEngineDao.insertInTx(lEngines);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Never returns null; callers get an empty list when nothing is stored or seeding failed.
        return lEngines == null ? new ArrayList<SearchEngine>() : lEngines;
    }

    public ArrayList<SearchHistory> getAllSearchHistory() {
        return (ArrayList<SearchHistory>) mSearchHistoryDao.queryBuilder()
                .orderDesc(SearchHistoryDao.Properties.Created).list();
    }

    public List<Website> getAllWebsite() {
        return mWebsiteDao.queryBuilder().build().list();
    }

    public DaoSession getDaoSession() {
        return mDaoSession;
    }

    public void insert(String pageTitle, String pageUrl, String fileName, long size, String directory) {
        // Both the title and the file name must be non-empty; otherwise nothing is written.
        if (TextUtils.isEmpty(pageTitle) || TextUtils.isEmpty(fileName)) {
            return;
        }
        // An existing page matches when its FILE_NAME column equals the title and is refreshed in
        // place. Otherwise a new row with a null id is inserted and SQLite assigns its key.
        OfflinePage offlinePage = queryOfflineExistByTitle(pageTitle, directory);
        if (offlinePage != null) {
            offlinePage.setFileName(pageTitle);
            offlinePage.setUrl(pageUrl);
            offlinePage.setCreated(System.currentTimeMillis());
            offlinePage.setFileSize(size); // set size
            mOfflinePageDao.update(offlinePage);
        } else {
            offlinePage = new OfflinePage(null, pageTitle, fileName, size, System.currentTimeMillis(), pageUrl, "");
            mOfflinePageDao.insert(offlinePage);
        }
    }

    public void insertSearchEngines(List<SearchEngine> pEngines) {

        // A null or empty list returns early, so the stored engines are never wiped without
        // replacements.
        if (pEngines == null || pEngines.isEmpty()) {
            return;
        }

        // Replaces the whole table: all rows are deleted before the new list is written in one
        // transaction.
        mSearchEngineDao.deleteAll();
        mSearchEngineDao.insertOrReplaceInTx(pEngines);
    }

    public void insertSearchKeyword(String keyword) {
        try {
            QueryBuilder<SearchHistory> b = mSearchHistoryDao.queryBuilder();
            // Upsert by keyword. A repeated search only gets a fresh Created time, which moves it
            // to the top of getAllSearchHistory's newest-first order. A new keyword gets a row
            // with an empty reserved field.
            b.where(SearchHistoryDao.Properties.Keyword.eq(keyword)).limit(1);
            if (b.count() > 0) {
                SearchHistory histroy = b.list().get(0);
                histroy.setCreated(System.currentTimeMillis());
                mSearchHistoryDao.update(histroy);
            } else {
                SearchHistory h = new SearchHistory(null, keyword, System.currentTimeMillis(), "");
                mSearchHistoryDao.insert(h);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void insertWebSiteItem(Website pWebsite) {
        if (pWebsite == null) {
            return;
        }
        // Skips the insert when a row with the same URL already exists; an empty URL never
        // matches, so such sites are always inserted.
        if (!queryWebsiteExist(pWebsite.getUrl())) {
            mWebsiteDao.insert(pWebsite);
        }
    }

    public void insertWebsiteInTx(List<Website> pWebsites) {

        if (pWebsites == null) {
            return;
        }

        // Copies the caller's list so that the appended user-added rows and the removals below do
        // not alter it.
        List<Website> lWebsites = new ArrayList<>();
        lWebsites.addAll(pWebsites);

        // Keep the added-by-user website
        List<Website> lWebsites2 = mWebsiteDao.queryBuilder().build().list();
        // Sites the user added are carried over from the current table, because updateWebsite
        // below deletes every stored row.
        if (lWebsites2 != null && !lWebsites2.isEmpty()) {
            for (Website w : lWebsites2) {
                if (w.getAddByUser()) {
                    lWebsites.add(w);
                }
            }
        }

        // The iterator's remove lets placeholder entries be dropped during the loop without a
        // ConcurrentModificationException, and the URL match ignores case. Example: 4 incoming
        // sites plus 2 stored user-added ones, one of them the placeholder URL, leave 5 to write.
        Iterator<Website> sites = lWebsites.iterator();
        while (sites.hasNext()) {
            if ("http://addtopsite_protocol".equalsIgnoreCase(sites.next().getUrl())) {
                sites.remove();
            }
        }

        updateWebsite(lWebsites);
    }

    public Website isWebsiteExist(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // Returns only the first row with this exact URL; null for an empty URL or no match.
        List<Website> urls = mWebsiteDao.queryBuilder().where(WebsiteDao.Properties.Url.eq(url)).limit(1)
                .list();
        if (urls != null && !urls.isEmpty()) {
            return urls.get(0);
        }
        return null;
    }

    public OfflinePage queryOfflineExistByTitle(String pageTitle, String directory) {

        List<OfflinePage> urls = mOfflinePageDao.queryBuilder().limit(1)
                .where(OfflinePageDao.Properties.FileName.eq(pageTitle)).list();
        if (urls != null && !urls.isEmpty()) {
            return urls.get(0);
        }
        return null;
    }

    public ApUsage queryTodayApUsage() {
        try {
            // Today's date in yyyy-MM-dd form, by the default locale and time zone, is the same
            // key that updateTodayApUsage writes. Null is returned when no row exists yet or the
            // query fails.
            String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                    .format(new Date(System.currentTimeMillis())); // yyyy-MM-dd
            QueryBuilder<ApUsage> b = mApUsageDao.queryBuilder();
            b.where(ApUsageDao.Properties.Date.eq(today)).limit(1);
            if (b.count() > 0) {
                return b.list().get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean queryWebsiteExist(String pUrl) {
        if (TextUtils.isEmpty(pUrl)) {
            return false;
        }
        List<Website> urls = mWebsiteDao.queryBuilder().where(WebsiteDao.Properties.Url.eq(pUrl)).limit(1)
                .list();
        if (urls != null && !urls.isEmpty()) {
            return true;
        }
        return false;
    }

    public boolean queryWebsiteExistByTitle(String pTitle) {
        if (TextUtils.isEmpty(pTitle)) {
            return false;
        }
        List<Website> urls = mWebsiteDao.queryBuilder().where(WebsiteDao.Properties.Title.eq(pTitle)).limit(1)
                .list();
        if (urls != null && !urls.isEmpty()) {
            return true;
        }
        return false;
    }

    public void transferOfflineData(List<OfflinePage> pages) {

        if (pages == null || pages.isEmpty()) {
            return;
        }

        mOfflinePageDao.insertOrReplaceInTx(pages);
    }

    public void transferSearchKeyword(List<SearchHistory> pHistories) {

        if (pHistories == null || pHistories.isEmpty()) {
            return;
        }

        mSearchHistoryDao.insertOrReplaceInTx(pHistories);
    }

    public void updateApClick(ApUsage pApUsage) {
        try {
            // With no usage given, today's row is loaded; if there is none either, nothing is
            // counted.
            if (pApUsage == null) {
                pApUsage = queryTodayApUsage();
            }
            if (pApUsage != null) {
                pApUsage.increaseClick();
                updateApUsage(pApUsage);
                // Logs on every click once the count is at or above 10: going from 9 to 10 logs,
                // and so does going from 10 to 11.
                if (pApUsage.getClick() >= MAX_AD_CLICK) {
                    Analytics.logEvent(mContext, "bose_ad_click");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateApUsage(ApUsage pUsage) {
        try {
            mApUsageDao.update(pUsage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ApUsage updateTodayApUsage(int pPos) {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                .format(new Date(System.currentTimeMillis())); // yyyy-MM-dd
        QueryBuilder<ApUsage> b = mApUsageDao.queryBuilder();
        b.where(ApUsageDao.Properties.Date.eq(today)).limit(1);
        boolean existing = false;
        ApUsage usage;
        // With no row for today, a zeroed row is built and inserted below; insert writes the new
        // id back into usage.
        if (b.count() > 0) {
            existing = true;
            usage = b.list().get(0);
        } else {
            usage = new ApUsage(null, today, 0, 0, 0, 0, 0, 0, 0, 0, "");
        }

        // Adds one to the counter for the given position. An unmatched value such as
        // AD_POS_UNKNOWN changes no counter but still saves or creates today's row.
        if (pPos == AdPos.AD_POS_WEB_PAGE) {
            usage.setWebPage(usage.getWebPage() + 1);
        } else if (pPos == AdPos.AD_POS_VIDEO_DOWNLOAD) {
            usage.setVideoDownload(usage.getVideoDownload() + 1);
        } else if (pPos == AdPos.AD_POS_PRIVATE_FOLDER) {
            usage.setPrivateFolder(usage.getPrivateFolder() + 1);
        } else if (pPos == AdPos.AD_POS_HOME) {
            usage.setHome(usage.getHome() + 1);
        } else if (pPos == AdPos.AD_POS_FILE_MANAGER) {
            usage.setFileManager(usage.getFileManager() + 1);
        } else if (pPos == AdPos.AD_POS_PLAYER) {
            usage.setReserved(usage.getReserved() + 1); // player position
        }

        try {
            if (existing) {
                mApUsageDao.update(usage);
            } else {
                mApUsageDao.insert(usage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The in-memory usage is returned even if the write failed and was only printed.
        return usage;
    }

    public void updateWebSiteItem(String tmpUrl, String title, String url, String icon,
            boolean addByUser) {
        // The row is found by its old URL, tmpUrl, and rewritten with the new values, with nulls
        // stored as empty strings. With no match, a new editable, deletable, new-flagged site is
        // built; insertWebSiteItem skips it when its URL already exists.
        final Website wb = isWebsiteExist(tmpUrl);
        if (wb != null) {
            wb.setTitle(title == null ? "" : title);
            wb.setUrl(url == null ? "" : url);
            wb.setIcon(icon == null ? "" : icon);
            wb.setAddByUser(addByUser);
            mWebsiteDao.update(wb);
        } else {
            Website w = new Website(null, title == null ? "" : title, url == null ? "" : url,
                    icon == null ? "" : icon, 0, true, true, 0, addByUser, true, null, null);
            insertWebSiteItem(w);
        }
    }

    public void updateWebsite(List<Website> pWebsites) {

        if (pWebsites == null) {
            return;
        }

        // Replaces the whole table: every row is deleted before the list is written.
        mWebsiteDao.queryBuilder().buildDelete().executeDeleteWithoutDetachingEntities();

        for (Website w : pWebsites) {
            // Clearing ids makes each site insert with a fresh SQLite row id instead of the one it
            // came with.
            w.setId(null);
        }
        mWebsiteDao.insertOrReplaceInTx(pWebsites);
    }

    public void updateWebsiteItem(String title, String url, String icon, int sort, boolean editable,
            boolean deleteable, boolean addByUser, boolean isNew, String reserved, String reserved2) {
        // Matched by URL. An existing row gets every field overwritten, with null strings stored
        // as empty. Otherwise a new row is inserted directly, without the duplicate-URL check that
        // insertWebSiteItem applies.
        final Website wb = isWebsiteExist(url);
        if (wb != null) {
            wb.setTitle(title == null ? "" : title);
            wb.setUrl(url == null ? "" : url);
            wb.setIcon(icon == null ? "" : icon);
            wb.setReserved(reserved == null ? "" : reserved);
            wb.setSort(sort);
            wb.setEditable(editable);
            wb.setDeleteable(deleteable);
            wb.setAddByUser(addByUser);
            wb.setIsNew(isNew);
            wb.setReserved2(reserved2 == null ? "" : reserved2);
            mWebsiteDao.update(wb);
        } else {
            Website w = new Website(null, title == null ? "" : title, url == null ? "" : url,
                    icon == null ? "" : icon, sort, editable, deleteable, 0, addByUser, isNew, reserved == null ? "" : reserved, reserved2);
            mWebsiteDao.insert(w);
        }
    }

    /**
     * Ad position codes passed to updateTodayApUsage; the private constructor prevents instances.
     */
    public static class AdPos {
        public static final int AD_POS_FILE_MANAGER = 5;
        public static final int AD_POS_HOME = 1;
        public static final int AD_POS_PLAYER = 6;
        public static final int AD_POS_PRIVATE_FOLDER = 4;
        public static final int AD_POS_UNKNOWN = -1;
        public static final int AD_POS_VIDEO_DOWNLOAD = 3;
        public static final int AD_POS_WEB_PAGE = 2;

        private AdPos() {
        }
    }

}
