/*
 * Nulls each app-wide static instance so the init calls that follow build new objects, giving
 * AppConfig a new object directly. AppComponents is initialised before AppServices.
 */
package app.config;

import android.app.Application;

import app.browser.database.DatabaseProvider;
import app.data.AppServices;
import app.downloader.AppConfig;
import app.ids.AppComponents;
import app.settings.BrowserPrefs;

/**
 * The services YtApplication starts keep their first instance for the process, so a test that drives the
 * screens builds them again, as a fresh start of the app does.
 */
public final class FreshServices {
    private FreshServices() {
    }

    public static void start(Application app) {
        AppComponents.instance = null;
        AppServices.instance = null;
        BrowserPrefs.instance = null;
        DatabaseProvider.instance = null;
        AppConfig.instance = new AppConfig();
        AppComponents.init(app, 0);
        AppServices.init(app);
    }
}
