/*
 * Builds one session's five DAOs from the config map that DaoMaster filled. Each shared config is
 * cloned and given its own identity scope, and the DAOs are built on those clones. Each DAO is
 * then registered under its entity class, so the generic session methods inherited from
 * AbstractDaoSession can route an entity to its DAO. clear empties those caches without touching
 * stored rows, and the getters return the same instances held in the public fields.
 */
package app.browser.database;

import com.yt.browser.core.db.AdblockMarkAd;
import com.yt.browser.core.db.AdblockMarkAdDao;
import com.yt.browser.core.db.Bookmark;
import com.yt.browser.core.db.BookmarkDao;
import com.yt.browser.core.db.Geolocation;
import com.yt.browser.core.db.GeolocationDao;
import com.yt.browser.core.db.SslException;
import com.yt.browser.core.db.SslExceptionDao;
import com.yt.browser.core.db.UserAgent;
import com.yt.browser.core.db.UserAgentDao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession2 extends AbstractDaoSession {

    public final DaoConfig adblockMarkAdDaoConfig;
    public final DaoConfig bookmarkDaoConfig;
    public final DaoConfig geolocationDaoConfig;
    public final DaoConfig sslExceptionDaoConfig;
    public final DaoConfig userAgentDaoConfig;

    public final AdblockMarkAdDao adblockMarkAdDao;
    public final BookmarkDao bookmarkDao;
    public final GeolocationDao geolocationDao;
    public final SslExceptionDao sslExceptionDao;
    public final UserAgentDao userAgentDao;

    public DaoSession2(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning before initIdentityScope keeps this session's entity cache apart from the
        // master's map and from other sessions. A DAO class absent from the map makes get return
        // null, and the clone call then throws.
        adblockMarkAdDaoConfig = daoConfigMap.get(AdblockMarkAdDao.class).clone();
        adblockMarkAdDaoConfig.initIdentityScope(type);

        bookmarkDaoConfig = daoConfigMap.get(BookmarkDao.class).clone();
        bookmarkDaoConfig.initIdentityScope(type);

        geolocationDaoConfig = daoConfigMap.get(GeolocationDao.class).clone();
        geolocationDaoConfig.initIdentityScope(type);

        sslExceptionDaoConfig = daoConfigMap.get(SslExceptionDao.class).clone();
        sslExceptionDaoConfig.initIdentityScope(type);

        userAgentDaoConfig = daoConfigMap.get(UserAgentDao.class).clone();
        userAgentDaoConfig.initIdentityScope(type);

        adblockMarkAdDao = new AdblockMarkAdDao(adblockMarkAdDaoConfig, this);
        bookmarkDao = new BookmarkDao(bookmarkDaoConfig, this);
        geolocationDao = new GeolocationDao(geolocationDaoConfig, this);
        sslExceptionDao = new SslExceptionDao(sslExceptionDaoConfig, this);
        userAgentDao = new UserAgentDao(userAgentDaoConfig, this);

        // Registration keys on the entity class, so a generic call such as insert(bookmark)
        // reaches bookmarkDao; an entity type not registered here has no DAO in this session.
        registerDao(AdblockMarkAd.class, adblockMarkAdDao);
        registerDao(Bookmark.class, bookmarkDao);
        registerDao(Geolocation.class, geolocationDao);
        registerDao(SslException.class, sslExceptionDao);
        registerDao(UserAgent.class, userAgentDao);
    }

    /**
     * After clearing, a load returns a fresh object read from the database instead of the instance
     * cached earlier in this session.
     */
    public void clear() {
        adblockMarkAdDaoConfig.clearIdentityScope();
        bookmarkDaoConfig.clearIdentityScope();
        geolocationDaoConfig.clearIdentityScope();
        sslExceptionDaoConfig.clearIdentityScope();
        userAgentDaoConfig.clearIdentityScope();
    }

    public AdblockMarkAdDao getAdblockMarkAdDao() {
        return adblockMarkAdDao;
    }

    public BookmarkDao getBookmarkDao() {
        return bookmarkDao;
    }

    public GeolocationDao getGeolocationDao() {
        return geolocationDao;
    }

    public SslExceptionDao getSslExceptionDao() {
        return sslExceptionDao;
    }

    public UserAgentDao getUserAgentDao() {
        return userAgentDao;
    }

}
