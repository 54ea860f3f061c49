package com.yt.browser.downloadprovider.dao;

import java.util.Map;

import l.a.a.c_2;
import l.a.a.j.a;

import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoSession extends c_2 {
    private final a eDownloadInfoDaoConfig;
    private final EDownloadInfoDao eDownloadInfoDao;

    /**
     * The config is cloned so this session's identity scope and cache stay separate from other
     * sessions built from the same map. A missing EDownloadInfoDao entry would throw a
     * NullPointerException here.
     */
    public DaoSession(l.a.a.h.a db, IdentityScopeType identityScopeType, Map<Class<? extends l.a.a.a<?, ?>>, a> map) {
        super(db);
        this.eDownloadInfoDaoConfig = map.get(EDownloadInfoDao.class).clone();
        this.eDownloadInfoDaoConfig.d(identityScopeType);
        this.eDownloadInfoDao = new EDownloadInfoDao(this.eDownloadInfoDaoConfig, this);
        registerDao(EDownloadInfo.class, this.eDownloadInfoDao);
    }

    /**
     * Clears only this session's cloned config, leaving other sessions untouched.
     */
    public void clear() {
        this.eDownloadInfoDaoConfig.a();
    }

    public EDownloadInfoDao getEDownloadInfoDao() {
        return this.eDownloadInfoDao;
    }
}
