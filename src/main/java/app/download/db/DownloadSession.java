/*
 * Gives one unit of work access to the download-info DAO. The constructor copies the master's
 * shared config, gives the copy an identity scope of the requested type, builds the DAO on it and
 * registers it for DownloadInfo, so generic session calls reach it.
 */
package app.download.db;

import com.tellalin.tools.downloader.db.DownloadInfo;
import com.tellalin.tools.downloader.db.DownloadInfoDao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDaoSession;

import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

public class DownloadSession extends AbstractDaoSession {

    public final DaoConfig downloadInfoDaoConfig;

    public final DownloadInfoDao downloadInfoDao;

    public DownloadSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The clone keeps this session's identity cache apart from other sessions built from the
        // same map.
        downloadInfoDaoConfig = daoConfigMap.get(DownloadInfoDao.class).clone();
        // With Session, loaded entities are cached per session; with None, nothing is cached.
        downloadInfoDaoConfig.initIdentityScope(type);

        downloadInfoDao = new DownloadInfoDao(downloadInfoDaoConfig, this);

        registerDao(DownloadInfo.class, downloadInfoDao);
    }

    public DownloadInfoDao getDownloadInfoDao() {
        return downloadInfoDao;
    }

}
