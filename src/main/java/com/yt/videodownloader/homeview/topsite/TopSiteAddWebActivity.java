/*
 * Shows a remote web page from which the user can pick sites to add. On create it loads all stored
 * websites and serialises them to JSON, leaving out the bgColor, sort, id, textColor and
 * isSelfAdded properties. It then loads the page, and after each page finish it passes that JSON
 * to the page by calling getmyapplist. Event bus messages keep the in-memory list and its JSON
 * current: code 1029 appends a site and code 1033 removes sites by URL, so the next page finish
 * sends the updated list. A JavaScript bridge named topSiteWebAdd is added before the page loads.
 */
package com.yt.videodownloader.homeview.topsite;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.PropertyFilter;
import com.yt.browser.core.apis.IKWebSettings;
import com.yt.browser.core.impl.tab.LoadUrlParams;
import com.yt.browser.core.impl.view.YtWebView;
import com.yt.dataprovider.database.Website;

import org.greenrobot.eventbus.Subscribe;
import app.events.BusEvent;
import app.events.EventBus;
import com.yt.videodownloader.allvideodownloader.R;
import app.browser.IdResources;
import app.browser.StringResources;
import com.app.common.util.AppInfoUtils;
import app.util.StatusBarHelper;
import f.m.g.i.topsite.WebAppBridge;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

/**
 * 通过网页添加 Top Site
 */
public class TopSiteAddWebActivity extends WithTitleActivity {

    public YtWebView webView;
    public IKWebSettings webSettings;
    public Context appContext;
    public ProgressBar progressBar;
    public String websitesJson;

    /**
     * One buffer is reused for both the page URL and the injected call; each use clears it first.
     */
    public StringBuffer urlBuilder = new StringBuffer();
    public boolean nightMode = false;

    /**
     * In-memory copy of the stored sites, plus any sites added or removed through bus events; this
     * class never writes the list back to storage.
     */
    public final ArrayList<Website> websites = new ArrayList<Website>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setAddButtonMode(1);
        super.onCreate(savedInstanceState);
        appContext = this.getApplicationContext();
        readNightMode();
        // The subscription is made before the page loads, so events posted while the page is
        // loading already update the list.
        registerEventBus();
        initContentViews();
        applyStatusBar();
        applyNightMode();
        // This runs last because loadPage needs the web view set up in initContentViews.
        refreshWebsites();
    }

    public final void refreshWebsites() {
        websites.clear();
        ArrayList<Website> tmp = app.data.AppServices.getInstance().getCacheStore().getAllWebsites();
        // A null or empty result leaves the list empty, so fastjson produces an empty JSON array.
        if (tmp != null && !tmp.isEmpty()) {
            websites.addAll(tmp);
        }
        websitesJson = JSON.toJSONString(websites, serializeFilter);
        loadPage();
    }

    public final void registerEventBus() {
        EventBus.getInstance().register(this);
    }

    public final void readNightMode() {
        Intent intent = this.getIntent();
        if (intent != null) {
            nightMode = app.ids.AppComponents.getInstance().getWebSettings().isNightMode();
        }
    }

    public final void applyStatusBar() {
        int color = ContextCompat.getColor(this, nightMode ? R.color.public_night_mode_content : R.color.statusbar_toolbar_color);
        StatusBarHelper.setStatusBarColor(this, color);
    }

    private void initContentViews() {
        inflateContent(R.layout.activity_add_web_topsite);
        setTitle(StringResources.add_top_site);
        titleView.setText(StringResources.add_top_site);

        webView = findViewById(IdResources.webview);
        initWebSettings();
        progressBar = findViewById(IdResources.pb_progressbar);
        loadingView.setVisibility(View.GONE);
    }

    public final void initWebSettings() {
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSaveFormData(true); // the adapter turns the database on here
        // webSettings.setAppCacheEnabled(true): AppCache is gone from WebView (API 33)
    }

    public final void applyNightMode() {
        setNightMode(nightMode);
    }

    public final void loadPage() {
        // The default locale string becomes the lang parameter, for example en_US, and the app
        // version code becomes vcd. mode=night is appended only in night mode.
        String lang = Locale.getDefault().toString();
        urlBuilder.delete(0, urlBuilder.length());
        urlBuilder.append("https://www.sitelist.example/Hotsite.html?")
                .append("&lang=")
                .append(lang)
                .append("&vcd=")
                .append(AppInfoUtils.getVersionCode(appContext));
        if (nightMode) {
            urlBuilder.append("&mode=night");
        }
        // The bridge is attached before the load starts, so the page's scripts can reach it from
        // the beginning.
        webView.addJsObject(new WebAppBridge(this), "topSiteWebAdd");
        String url = urlBuilder.toString();
        LoadUrlParams params = new LoadUrlParams(url);
        webView.loadUrlWithParams(params);
        webView.setObserver(new YtWebView.DefaultWebViewObserver() {
            @Override
            public boolean shouldOverrideUrlLoading(String url, boolean isByUserGesture) {
                // Returns the gesture flag unchanged: true for navigations started by a user
                // gesture, false otherwise.
                return isByUserGesture;
            }

            @Override
            public boolean shouldInterceptError(int errorCode) {
                return false;
            }

            @Override
            public void onPageFinished(String url) {
                // websitesJson is read when the page finishes, so bus changes made since the last
                // load are included. With no sites, the call becomes getmyapplist([]).
                urlBuilder.delete(0, urlBuilder.length());
                urlBuilder.append("getmyapplist")
                        .append("(")
                        .append(websitesJson)
                        .append(")");
                url = urlBuilder.toString();
                webView.loadUrl(url, true);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(String url) {
                progressBar.setVisibility(View.VISIBLE);
                // The bar jumps to 80 when a page starts.
                progressBar.setProgress(80);
            }

            @Override
            public void onProgressChanged(int progress) {
                // Progress p maps to p/5+81 with integer division. For example, 0 gives 81, 50
                // gives 91 and 100 gives 101.
                progressBar.setProgress(progress / 5 + 80 + 1);
            }

            @Override
            public boolean onSslError(SslErrorHandler sslErrorHandler, SslError sslError) {
                return false;
            }

            @Override
            public void onTitleReceived(String title) {

            }

            @Override
            public void onFavicon(Bitmap icon) {

            }
        });
    }

    @Subscribe
    public void onAccept(BusEvent event) {
        // Only codes 1029 and 1033 are handled; all other bus events are ignored.
        int type = event.getCode();
        if (type == 1029) {
            Object data = event.getData();
            if (data instanceof Website) {
                Website site = (Website) data;
                // The new entry's sort position is the current list size, which places it after
                // the existing entries. The JSON is rebuilt even when the data is not a Website.
                Website another = new Website(null,
                        site.getTitle(), site.getUrl(), site.getIcon(),
                        websites.size(), true, true, 0, true, true, null, null);
                websites.add(another);
            }
            websitesJson = JSON.toJSONString(websites, serializeFilter);
        } else if (type == 1033) {
            Object data = event.getData();
            if (data instanceof Website) {
                Website site = (Website) data;
                Iterator<Website> iterator = websites.iterator();
                while (iterator.hasNext()) {
                    Website w = iterator.next();
                    // Every entry with an equal URL is removed, not only the first. Removing
                    // through the iterator avoids a ConcurrentModificationException.
                    if (w.getUrl().equals(site.getUrl())) {
                        iterator.remove();
                    }
                }
            }
            websitesJson = JSON.toJSONString(websites, serializeFilter);
        }
    }

    public PropertyFilter serializeFilter = new PropertyFilter() {
        @Override
        public boolean apply(Object object, String name, Object value) {
            // Returns false for the five named properties, matched without regard to case, so
            // fastjson leaves them out of the output.
            return !(name.equalsIgnoreCase("bgColor")
                    || name.equalsIgnoreCase("sort")
                    || name.equalsIgnoreCase("id")
                    || name.equalsIgnoreCase("textColor")
                    || name.equalsIgnoreCase("isSelfAdded"))
                    ;
        }
    };

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.resumeWebView();
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.pauseWebView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops bus events from reaching the destroyed activity.
        EventBus.getInstance().unregister(this);
        if (urlBuilder != null) {
            urlBuilder.delete(0, urlBuilder.length());
            urlBuilder = null;
        }
        // The script is run before destroyWebView, while the view can still execute it.
        webView.runScript("sumebrowser");
        webView.destroyWebView();
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the page's own history, and closes the screen only when there
        // is none left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
