/*
 * Holds one shared set of data stores built from an application context. init must run before
 * getInstance, which otherwise returns null, and later init calls are ignored, so the context from
 * the first call is kept. Most stores are built eagerly in the constructor; the search engine
 * repository is built on first request and reuses the same settings store.
 */
package app.data;

import android.content.Context;

import com.yt.dataprovider.database.AppDatabaseService;

import app.data.settings.SettingsStore;
import app.data.settings.SettingsStoreImpl;
import app.search.repository.SearchEngineRepository;
import app.search.repository.SearchEngineRepositoryImpl;
import app.settings2.AppSettingsStore;
import app.settings2.AppSettings;
import app.subscript.SubscriptionStore;
import app.subscript.SubscriptionStoreImpl;
import app.website.UrlBookmarkStore;
import app.website.WebsiteStoreImpl;

public class AppServices {
    public static AppServices instance;
    public AppSettingsStore fileStore;
    public AppDatabaseService databaseService;
    public Context context;
    public SearchEngineRepository repository;
    public UrlBookmarkStore cacheStore;
    public SettingsStore settingsStore;
    public SubscriptionStore analyticsStore;

    /**
     * All stores are created here from one context, so each exists once for the shared instance.
     */
    public AppServices(Context context) {
        this.context = context;
        this.fileStore = new AppSettings(context);
        this.databaseService = new AppDatabaseService(context);
        this.cacheStore = new WebsiteStoreImpl(this.context);
        this.settingsStore = new SettingsStoreImpl(this.context);
        this.analyticsStore = new SubscriptionStoreImpl(this.context);
    }

    public static AppServices getInstance() {
        return instance;
    }

    public static void init(Context context) {
        // No locking, so concurrent first calls could each construct an instance.
        if (instance == null)
            instance = new AppServices(context);
    }

    public AppDatabaseService getDatabaseService() {
        return databaseService;
    }

    public AppSettingsStore getFileStore() {
        return fileStore;
    }

    // Created lazily on first access
    public SearchEngineRepository getRepository() {
        if (repository == null)
            repository = new SearchEngineRepositoryImpl(context, fileStore);
        return repository;
    }

    public SubscriptionStore getAnalyticsStore() {
        return analyticsStore;
    }

    public SettingsStore getPreferences() {
        return settingsStore;
    }

    public UrlBookmarkStore getCacheStore() {
        return cacheStore;
    }
}
