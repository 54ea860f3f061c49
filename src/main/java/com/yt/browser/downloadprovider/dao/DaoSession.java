/*
 * Gives one database connection its own EDownloadInfoDao and its own identity scope for
 * EDownloadInfo objects. The constructor clones the config registered in DaoMaster, so scope state
 * is not shared with other sessions. It then creates the DAO and registers it under
 * EDownloadInfo.class.
 */
package com.yt.browser.downloadprovider.dao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.internal.DaoConfig;

import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;

public class DaoSession extends AbstractDaoSession {
    private final DaoConfig eDownloadInfoDaoConfig;
    private final EDownloadInfoDao eDownloadInfoDao;

    public DaoSession(Database db, IdentityScopeType identityScopeType, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> map) {
        super(db);
        this.eDownloadInfoDaoConfig = map.get(EDownloadInfoDao.class).clone();
        this.eDownloadInfoDaoConfig.initIdentityScope(identityScopeType);
        this.eDownloadInfoDao = new EDownloadInfoDao(this.eDownloadInfoDaoConfig, this);
        registerDao(EDownloadInfo.class, this.eDownloadInfoDao);
    }

    public void clear() {
        // Only empties this session's identity scope; stored rows are not touched.
        this.eDownloadInfoDaoConfig.clearIdentityScope();
    }

    public EDownloadInfoDao getEDownloadInfoDao() {
        return this.eDownloadInfoDao;
    }
}
