package app.tab;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import app.newtab.TabViewProvider;
import lib.app.browser.core.impl.manager.TabEnvironment;
import com.yt.browser.core.impl.tab.LoadUrlParams;
import com.yt.browser.core.impl.view.YtWebPage;

public class TabFactory {
    /**
     * Gets the application context rather than the activity, plus only the tab's incognito flag.
     */
    public static TabViewProvider createViewProvider(Activity activity, Tab tab) {
        return new TabViewProvider(activity.getApplicationContext(), tab.isIncognito());
    }

    public static YtWebPage createPageWithParams(String baseUrl, LoadUrlParams params,
                                                 Activity window, Tab tab) {
        YtWebPage nativePage = new YtWebPage(window);
        nativePage.loadWithParams(baseUrl, params, window, tab, false);
        return nativePage;
    }

    public static YtWebPage createPage(String baseUrl, String url, Activity window, Tab tab) {
        YtWebPage nativePage = new YtWebPage(window);
        nativePage.loadWithUrl(baseUrl, url, window, tab, false);
        return nativePage;
    }

    /**
     * Differs from createPage only by passing true as the last argument of loadWithUrl.
     */
    public static YtWebPage createIncognitoPage(String baseUrl, String url, Activity window, Tab tab) {
        YtWebPage nativePage = new YtWebPage(window);
        nativePage.loadWithUrl(baseUrl, url, window, tab, true);
        return nativePage;
    }

    public static TabContent createTabContent(LoadUrlParams params,
                                              Tab tab, TabEnvironment env,
                                              Activity activity){

        String url = params.getUrl();
        switch (getUrlType(url)){
            case 1:
                return createViewProvider(activity, tab);
            case 2:
                if("yt://newwindow/".equals(url) )
                    params.setUrl("");
                return createPageWithParams(null, params,
                        activity, tab);
        }
        return null;
    }
    /**
     * Same mapping as createTabContent for a bare URL, but the blanked newwindow URL goes into a
     * local copy, so the caller's string is left unchanged.
     */
    public static TabContent createTabContentForUrl(String url,
                                                    Tab tab, TabEnvironment env,
                                                    Activity activity){

        switch (getUrlType(url)){
            case 1:
                return createViewProvider(activity, tab);
            case 2:
                String url2 = url;
                if("yt://newwindow/".equals(url) )
                    url2 = "";
                return createPage(null, url2,
                        activity, tab);
            default:
                return null;
        }
    }

    public static int getUrlType(String url){
        if(TextUtils.isEmpty(url))
            return -1;
        else {
            String actionHost = Uri.parse(url).getHost();
            return "newtab".equals(actionHost)?1:2;
        }
    }
}
