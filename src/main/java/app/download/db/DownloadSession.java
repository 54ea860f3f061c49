package app.download.db;

import com.tellalin.tools.downloader.db.DownloadInfo;
import com.tellalin.tools.downloader.db.DownloadInfoDao;

import java.util.Map;

import l.a.a.c_2;

import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DownloadSession extends c_2 {

    public final l.a.a.j.a downloadInfoDaoConfig;

    public final DownloadInfoDao downloadInfoDao;

    public DownloadSession(l.a.a.h.a db, IdentityScopeType type, Map<Class<? extends l.a.a.a<?, ?>>, l.a.a.j.a>
            daoConfigMap) {
        super(db);

        // Cloning gives this session its own config, so setting the identity scope below does not
        // alter the shared master config.
        downloadInfoDaoConfig = daoConfigMap.get(DownloadInfoDao.class).clone();
        downloadInfoDaoConfig.d(type);

        downloadInfoDao = new DownloadInfoDao(downloadInfoDaoConfig, this);

        // Registration lets generic session calls on DownloadInfo entities route to this DAO.
        registerDao(DownloadInfo.class, downloadInfoDao);
    }

    public DownloadInfoDao getDownloadInfoDao() {
        return downloadInfoDao;
    }

}
