/*
 * Answers URL lookups with the cookie string that the shared CookieManager holds for that URL. On
 * release it clears all cookies in that process-wide manager, which affects every WebView, not
 * only one tab.
 */
package app.webkit.impl;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import app.browser.webview.UrlResolver;

public class CookieManagerWrapper implements UrlResolver {

    public CookieManager cookieManager;
    public CookieSyncManager cookieSyncManager;

    public CookieManagerWrapper(Context context) {
        cookieManager = CookieManager.getInstance();
        cookieSyncManager = CookieSyncManager.createInstance(context);
    }

    @Override
    public String resolve(String string) {
        String value="";
        // The result is "" only when getCookie throws; otherwise whatever getCookie returns is
        // passed through unchanged.
        try {
            value = cookieManager.getCookie(string);
        }catch (Exception e){
            e.printStackTrace();
        }
        return value;
    }

    @Override
    public void release() {
        cookieManager.removeAllCookie();
    }
}
