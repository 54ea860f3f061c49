/*
 * Wraps the platform's process-wide WebView singletons so callers can wipe browsing data one
 * category at a time. The constructor caches the WebViewDatabase for the form, auth and password
 * methods, while the other methods look up their singleton on each call.
 */
package app.webkit.impl;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;

import app.browser.webview.WebStorageBridge;
import app.browser.database.DatabaseProvider;

/**
 * Implements WebStorageBridge by clearing the process-wide WebView stores: cookies, web storage,
 * the WebView cache, the form, auth and password databases, and geolocation grants.
 */
public class BrowsingDataCleaner implements WebStorageBridge {

    public Context context;
    public WebViewDatabase webViewDatabase;

    /**
     * The context is kept because clearCookiesAndCache builds a throwaway WebView from it.
     */
    public BrowsingDataCleaner(Context context) {
        this.context = context;
        webViewDatabase = WebViewDatabase.getInstance(context);
    }

    /**
     * 清除网页存储
     */
    public void clearWebStorage() {
        WebStorage.getInstance().deleteAllData();
    }

    @Override
    public void clearFormData() {
        // Any exception from the database is printed and swallowed, so callers never see a failure
        // here or in the other wrapped methods.
        try {
            webViewDatabase.clearFormData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clearHttpAuth() {
        try {
            webViewDatabase.clearHttpAuthUsernamePassword();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clearCookiesAndCache() {
        try {
            CookieManager.getInstance().removeAllCookie();
            clearWebStorage();
            // Clearing the WebView cache is an instance method, so a temporary view is created
            // only to reach the shared cache. It is then destroyed. Passing true also removes disk
            // files.
            WebView webView = new WebView(context);
            webView.clearCache(true);
            webView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clearUsernamePassword() {
        try {
            webViewDatabase.clearUsernamePassword();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clearGeolocation() {
        GeolocationPermissions.getInstance().clearAll();
    }

    @Override
    public void clearAppCache() {
        DatabaseProvider.getInstance().clearGeolocations();
    }

}
