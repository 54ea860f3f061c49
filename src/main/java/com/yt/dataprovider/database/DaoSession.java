/*
 * Builds one DAO per entity table around a shared Database and keeps them for the life of the
 * session. Each DAO gets its own clone of the master's config, so the identity scope made here
 * belongs to this session alone. Each DAO is then registered under its entity class for the base
 * session's generic entity calls, and clear empties those scopes without touching the database.
 */
package com.yt.dataprovider.database;

import java.util.Map;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.internal.DaoConfig;

import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;

/**
 * Session-managed DAO (schema version 1): keeps references of requested or inserted entity objects to ensure uniqueness.
*/
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig apUsageDaoConfig;
    private final DaoConfig offlinePageDaoConfig;
    private final DaoConfig searchEngineDaoConfig;
    private final DaoConfig searchHistoryDaoConfig;
    private final DaoConfig websiteDaoConfig;

    private final ApUsageDao apUsageDao;
    private final OfflinePageDao offlinePageDao;
    private final SearchEngineDao searchEngineDao;
    private final SearchHistoryDao searchHistoryDao;
    private final WebsiteDao websiteDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig> daoConfigMap) {
        super(db);

        // Cloning keeps initIdentityScope from attaching this session's cache to the config that
        // the master shares with every other session; the get relies on DaoMaster having
        // registered this DAO class, else it returns null and clone throws.
        apUsageDaoConfig = daoConfigMap.get(ApUsageDao.class).clone();
        apUsageDaoConfig.initIdentityScope(type);

        offlinePageDaoConfig = daoConfigMap.get(OfflinePageDao.class).clone();
        offlinePageDaoConfig.initIdentityScope(type);

        searchEngineDaoConfig = daoConfigMap.get(SearchEngineDao.class).clone();
        searchEngineDaoConfig.initIdentityScope(type);

        searchHistoryDaoConfig = daoConfigMap.get(SearchHistoryDao.class).clone();
        searchHistoryDaoConfig.initIdentityScope(type);

        websiteDaoConfig = daoConfigMap.get(WebsiteDao.class).clone();
        websiteDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config has its scope, since each DAO takes its config,
        // scope included, when constructed.
        apUsageDao = new ApUsageDao(apUsageDaoConfig, this);
        offlinePageDao = new OfflinePageDao(offlinePageDaoConfig, this);
        searchEngineDao = new SearchEngineDao(searchEngineDaoConfig, this);
        searchHistoryDao = new SearchHistoryDao(searchHistoryDaoConfig, this);
        websiteDao = new WebsiteDao(websiteDaoConfig, this);

        registerDao(ApUsage.class, apUsageDao);
        registerDao(OfflinePage.class, offlinePageDao);
        registerDao(SearchEngine.class, searchEngineDao);
        registerDao(SearchHistory.class, searchHistoryDao);
        registerDao(Website.class, websiteDao);
    }
    
    /**
     * Drops cached entity objects so later loads read rows afresh; entities already handed out are
     * left as they are.
     */
    public void clear() {
        apUsageDaoConfig.clearIdentityScope();
        offlinePageDaoConfig.clearIdentityScope();
        searchEngineDaoConfig.clearIdentityScope();
        searchHistoryDaoConfig.clearIdentityScope();
        websiteDaoConfig.clearIdentityScope();
    }

    public ApUsageDao getApUsageDao() {
        return apUsageDao;
    }

    public OfflinePageDao getOfflinePageDao() {
        return offlinePageDao;
    }

    public SearchEngineDao getSearchEngineDao() {
        return searchEngineDao;
    }

    public SearchHistoryDao getSearchHistoryDao() {
        return searchHistoryDao;
    }

    public WebsiteDao getWebsiteDao() {
        return websiteDao;
    }

}
