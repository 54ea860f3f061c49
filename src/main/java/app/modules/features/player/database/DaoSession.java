/*
 * Created by DaoMaster.newSession. It takes PlayInfoDao's config from the master's map, builds the
 * DAO on a private copy, and registers the DAO under the PlayInfo entity class so the session's
 * generic entity calls use it.
 */
package app.modules.features.player.database;

import com.yt.videodownloader.player.database.PlayInfo;
import com.yt.videodownloader.player.database.PlayInfoDao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Session of the player database: holds the PlayInfoDao.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig playInfoDaoConfig;

    private final PlayInfoDao playInfoDao;

    /**
     * The map must hold an entry for PlayInfoDao.class, which DaoMaster's constructor registers.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloned so the identity scope set next stays private to this session.
        playInfoDaoConfig = daoConfigMap.get(PlayInfoDao.class).clone();
        // The identity scope type set here is the one the session was asked for; with
        // IdentityScopeType.None, nothing is cached.
        playInfoDaoConfig.initIdentityScope(type);

        playInfoDao = new PlayInfoDao(playInfoDaoConfig, this);

        // Registering under PlayInfo.class routes the session's generic operations on PlayInfo
        // objects to this DAO.
        registerDao(PlayInfo.class, playInfoDao);
    }

    public void clear() {
        // Empties the identity cache, so later loads read from the database again.
        playInfoDaoConfig.clearIdentityScope();
    }

    public PlayInfoDao getPlayInfoDao() {
        return playInfoDao;
    }

}
