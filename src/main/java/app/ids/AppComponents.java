/*
 * Holds one process-wide set of browser services built from a Context and an int mode. init builds
 * the shared instance once, and getInstance returns it, or null before init has run. In mode 1 no
 * WebView factory, cookie resolver or storage cleaner is created, so their getters return null. In
 * other modes the factory is built eagerly and the cookie resolver and storage cleaner are built
 * lazily on first request and then reused.
 */
package app.ids;

import android.app.Activity;
import android.content.Context;

import com.yt.browser.core.impl.settings.IWebSettings;

import app.browser.webview.UrlResolver;
import app.browser.webview.WebStorageBridge;
import app.browser.webview.WebViewFactory;
import app.browser.database.DatabaseProvider;
import app.settings.BrowserPrefs;
import app.ui.tab.ActivityViewImpl;
import lib.app.browser.core.impl.manager.TabEnvironment;
import app.webkit.impl.BrowsingDataCleaner;
import app.webkit.impl.CookieManagerWrapper;
import app.webkit.impl.WebViewFactoryImpl;

public class AppComponents {

    public final int mode;
    /**
     * Set only by init. A later init call, whatever its mode, leaves the first instance in place.
     */
    public static AppComponents instance;
    public final Context context;
    public final IWebSettings webSettings;
    public WebViewFactory client;
    public WebStorageBridge storage;
    public UrlResolver cookies;
    public TabEnvironment activityView;

    public AppComponents(Context context, int mode) {
        this.context = context;
        this.mode = mode;
        if (mode != 1) {
            this.client = new WebViewFactoryImpl();
        }
        //init database provider
        DatabaseProvider.getInstance().init(context);
        this.webSettings = BrowserPrefs.getInstance(context);
    }

    public static AppComponents getInstance() {
        return instance;
    }

    public static void init(Context context, int mode) {
        if (instance == null) {
            instance = new AppComponents(context, mode);
        } else {
            if (mode != instance.mode) {

            }
        }
    }

    /**
     * Destroys the current tab environment and clears the field, so the next createActivityView
     * can build a new one for a fresh Activity.
     */
    public void releaseActivityView() {
        if (activityView != null) {
            activityView.destroy();
            activityView = null;
        }
    }

    public UrlResolver getCookies() {
        // Built on the first call and cached after that; it stays null for the life of a mode-1
        // instance.
        if (cookies == null && mode != 1) {
            cookies = new CookieManagerWrapper(context);
        }
        return cookies;
    }

    public TabEnvironment getActivityView() {
        return activityView;
    }

    /**
     * Does nothing when a tab environment already exists, so the activity and mode passed here are
     * ignored until releaseActivityView clears it.
     */
    public void createActivityView(Activity activity, int mode) {
        if (activityView == null) {
            activityView = new ActivityViewImpl(activity, mode);
        }
    }

    public IWebSettings getWebSettings() {
        return webSettings;
    }

    public WebStorageBridge getStorage() {
        if (storage == null && mode != 1) {
            storage = new BrowsingDataCleaner(context);
        }
        return storage;
    }

    public WebViewFactory getClient(
       
        
    ) {

        return client;
    }
}
