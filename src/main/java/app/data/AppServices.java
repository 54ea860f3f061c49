package app.data;

import android.content.Context;

import com.yt.dataprovider.database.AppDatabaseService;

import app.data.settings.SettingsStore;
import app.data.settings.SettingsStoreImpl;
import app.data.repo.core.Repository;
import app.data.repo.core.RepositoryImpl;
import app.data.file.FileStore;
import app.data.file.FileStoreImpl;
import app.data.analytics.AnalyticsStore;
import app.data.analytics.AnalyticsStoreImpl;
import app.website.UrlBookmarkStore;
import app.data.bookmark.UrlBookmarkStoreImpl;

/**
 * Process-wide holder of the data-layer stores; init must run before getInstance, which otherwise
 * returns null.
 */
public class AppServices {
    public static AppServices instance;
    public FileStore fileStore;
    public AppDatabaseService databaseService;
    public Context context;
    public Repository repository;
    public UrlBookmarkStore cacheStore;
    public SettingsStore settingsStore;
    public AnalyticsStore analyticsStore;

    /**
     * All stores except the repository are built eagerly here, sharing the same context.
     */
    public AppServices(Context context) {
        this.context = context;
        this.fileStore = new FileStoreImpl(context);
        this.databaseService = new AppDatabaseService(context);
        this.cacheStore = new UrlBookmarkStoreImpl(this.context);
        this.settingsStore = new SettingsStoreImpl(this.context);
        this.analyticsStore = new AnalyticsStoreImpl(this.context);
    }

    public static AppServices getInstance() {
        return instance;
    }

    public static void init(Context context) {
        // Later calls are ignored, so the first context passed is kept for the process lifetime;
        // the check is not synchronized.
        if (instance == null)
            instance = new AppServices(context);
    }

    public AppDatabaseService getDatabaseService() {
        return databaseService;
    }

    public FileStore getFileStore() {
        return fileStore;
    }

    // Created lazily on first access
    public Repository getRepository() {
        // Not synchronized, so concurrent first calls may build separate repositories.
        if (repository == null)
            repository = new RepositoryImpl(context, fileStore);
        return repository;
    }

    public AnalyticsStore getAnalyticsStore() {
        return analyticsStore;
    }

    public UrlBookmarkStore getCacheStore() {
        return cacheStore;
    }
}
