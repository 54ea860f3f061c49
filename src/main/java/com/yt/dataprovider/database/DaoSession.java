package com.yt.dataprovider.database;

import java.util.Map;

import l.a.a.c_2;
import l.a.a.j.a;

import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Session-managed DAO (schema version 1): keeps references of requested or inserted entity objects to ensure uniqueness.
*/
public class DaoSession extends c_2 {

    private final a apUsageDaoConfig;
    private final a offlinePageDaoConfig;
    private final a searchEngineDaoConfig;
    private final a searchHistoryDaoConfig;
    private final a websiteDaoConfig;

    private final ApUsageDao apUsageDao;
    private final OfflinePageDao offlinePageDao;
    private final SearchEngineDao searchEngineDao;
    private final SearchHistoryDao searchHistoryDao;
    private final WebsiteDao websiteDao;

    /**
     * Builds one DAO per table from the master's configs for a given identity scope.
     */
    public DaoSession(l.a.a.h.a db, IdentityScopeType type, Map<Class<? extends l.a.a.a<?, ?>>,
            a> daoConfigMap) {
        super(db);

        // The config is cloned so the identity scope set next stays private to this session and
        // does not change the master's shared config.
        apUsageDaoConfig = daoConfigMap.get(ApUsageDao.class).clone();
        apUsageDaoConfig.d(type);

        offlinePageDaoConfig = daoConfigMap.get(OfflinePageDao.class).clone();
        offlinePageDaoConfig.d(type);

        searchEngineDaoConfig = daoConfigMap.get(SearchEngineDao.class).clone();
        searchEngineDaoConfig.d(type);

        searchHistoryDaoConfig = daoConfigMap.get(SearchHistoryDao.class).clone();
        searchHistoryDaoConfig.d(type);

        websiteDaoConfig = daoConfigMap.get(WebsiteDao.class).clone();
        websiteDaoConfig.d(type);

        apUsageDao = new ApUsageDao(apUsageDaoConfig, this);
        offlinePageDao = new OfflinePageDao(offlinePageDaoConfig, this);
        searchEngineDao = new SearchEngineDao(searchEngineDaoConfig, this);
        searchHistoryDao = new SearchHistoryDao(searchHistoryDaoConfig, this);
        websiteDao = new WebsiteDao(websiteDaoConfig, this);

        // Entities are registered by class so generic session calls can find the matching DAO.
        registerDao(ApUsage.class, apUsageDao);
        registerDao(OfflinePage.class, offlinePageDao);
        registerDao(SearchEngine.class, searchEngineDao);
        registerDao(SearchHistory.class, searchHistoryDao);
        registerDao(Website.class, websiteDao);
    }
    
    /**
     * Clears each DAO's cached entities; later loads read again from the database.
     */
    public void clear() {
        apUsageDaoConfig.a();
        offlinePageDaoConfig.a();
        searchEngineDaoConfig.a();
        searchHistoryDaoConfig.a();
        websiteDaoConfig.a();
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
