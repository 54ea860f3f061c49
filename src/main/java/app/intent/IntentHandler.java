/*
 * Routes an incoming Intent to the browser's tabs by its action. The custom OPENWEB action loads
 * its data URL in a new or the current tab and passes the BlockAds extra to setSaveable. A web
 * search builds a search-engine URL for the current tab. VIEW opens the URL as an external link
 * and marks the tab dirty. SEND pulls the first web URL out of shared text and opens it in a tab
 * or hands it to MainActivity for a known app. Any other action loads the "url" extra. OPENWEB and
 * VIEW drop javascript URLs.
 */
package app.intent;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Patterns;

import com.yt.browser.core.impl.tabmodel.TabModel;
import com.yt.videodownloader.MainActivity;
import com.yt.videodownloader.fromapp.AppType;

import app.ids.AppComponents;
import app.log.Logger;
import app.search.SearchEngine2;
import app.tab.Tab;
import lib.app.browser.core.impl.manager.TabEnvironment;
import app.util.UrlUtils;

import java.util.regex.Matcher;

/**
 * 意图处理器
 */
public class IntentHandler {

    public static void handleIntent(Context context, TabEnvironment tabEnvironment, Intent intent) {
        String action = intent.getAction();
        Logger.print("action=%s", action);
        if ("com.yt.videodownloader.intent.OPENWEB".equals(action)) {
            String dataStr = intent.getDataString();
            if (!TextUtils.isEmpty(dataStr)) {
                // InNewTab defaults to false and BlockAds to true; the BlockAds value becomes the
                // tab's saveable flag.
                boolean inNewTab = intent.getBooleanExtra("InNewTab", false);
                boolean save = intent.getBooleanExtra("BlockAds", true);
                if (dataStr.startsWith("yt://")){
                    dataStr = dataStr.substring(5);
                }
                if (isJavascriptUrl(dataStr)) {
                    return;
                }
                if (inNewTab) {
                    // The current tab is the parent. The last argument is false here, while the
                    // SEND path passes the current incognito mode.
                    Tab tab = tabEnvironment.createTab(dataStr,
                            TabModel.TabLaunchType.FROM_MENU_OR_OVERVIEW, tabEnvironment.getCurrentTab(), false);
                    if (tab != null) {
                        tab.setSaveable(save);
                    }

                } else {
                    // With no current tab, the URL is dropped.
                    Tab tab = tabEnvironment.getCurrentTab();
                    if (tab != null) {
                        tab.setSaveable(save);
                        tab.loadUrl(dataStr);
                    }

                }
            }
        } else
        if (Intent.ACTION_WEB_SEARCH.equals(action)) {
            // Query a generic search engine.
            String query = intent.getStringExtra(SearchManager.QUERY);

            if (!TextUtils.isEmpty(query)) {
                // The engine comes from the app's web settings; the query is turned into a URL by
                // SearchEngine2.
                String url = SearchEngine2.getInstance(context).buildUrl(query, AppComponents.getInstance().getWebSettings().getSearchEngine());
                Tab tab = tabEnvironment.getCurrentTab();
                if (tab != null) {
                    tab.loadUrl(url);
                }
            }
        } else if (Intent.ACTION_VIEW.equals(action)) {
            String urlData = intent.getDataString();
            if (!TextUtils.isEmpty(urlData) && !isJavascriptUrl(urlData)) {
                Tab tab = tabEnvironment.openUrlFromExternal(urlData, TabModel.TabLaunchType.FROM_EXTERNAL_APP, tabEnvironment.getCurrentTab(), false, false, true);
                if (tab != null) {
                    tab.setDirty(true);
                }
            }
        } else if (Intent.ACTION_SEND.equals(action)) {
            try {
                String dataStr = intent.getStringExtra(Intent.EXTRA_TEXT);
                if (!TextUtils.isEmpty(dataStr)) {
                    Matcher matcher = Patterns.WEB_URL.matcher(dataStr);
                    if (matcher.find()) {
                        // A context that is not a MainActivity throws here, and the catch below
                        // ends handling quietly.
                        MainActivity activity = (MainActivity) context;
                        String url = matcher.group();
                        AppType appType = AppType.fromUrl(url);
                        // Links not matched to a known app open in a new tab that follows the
                        // current incognito mode, and the home tab is selected if it is not.
                        if (appType == AppType.Other) {
                            tabEnvironment.createTab(url, TabModel.TabLaunchType.FROM_MENU_OR_OVERVIEW,
                                    tabEnvironment.getCurrentTab(), tabEnvironment.isIncognitoMode());
                            if (!activity.isHomeTabSelected()) {
                                activity.selectHomeTab();
                            }
                        } else {
                            activity.openFromApp(appType, url);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Fallback for any other action: only a value that UrlUtils treats as a web URL is
            // loaded, after addHttpScheme.
            String urlData = intent.getStringExtra("url");
            if (UrlUtils.isWebUrl(urlData)) {
                Tab tab = tabEnvironment.getCurrentTab();
                if (tab != null) {
                    tab.loadUrl(UrlUtils.addHttpScheme(urlData));
                }
            }
        }
    }

    private static boolean isJavascriptUrl(String url) {
        // Trims, then compares the first ten characters without case, so "  JavaScript:alert(1)"
        // matches and strings shorter than ten characters never do.
        return url != null && url.trim().regionMatches(true, 0, "javascript", 0, 10);
    }

}
