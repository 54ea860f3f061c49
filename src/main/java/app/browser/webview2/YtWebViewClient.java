/*
 * Connects one browser web view to its tab and to the app's features: page loading, downloads
 * sniffing, night mode, SSL decisions, file uploads, popups and opening links in other apps. A
 * page load runs onPageStarted, then onLoadResource and onProgressChanged as content arrives, then
 * onPageFinished or onReceivedError. Each stage updates the cached URL, title and loading flag,
 * tells the tab, and re-applies night mode and the sniffer scripts. The JavaScript bridges are
 * installed on the first page start and stay for the view's life. destroy() sets the destroyed
 * flag, detaches the tab and cancels a pending upload; later callbacks check these.
 */
package app.browser.webview2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.yt.browser.core.apis.IKWebSettings;
import com.yt.browser.core.impl.tab.LoadUrlParams;
import com.yt.browser.core.impl.tabmodel.TabModel;

import app.ids.AppComponents;
import app.ids.StringResources;
import app.web.auth.HttpAuthDialog;
import app.web.error.ErrorPageLoader;
import app.settings.BrowserPrefs;
import app.settings.OnNightModeListener;
import app.web.sniffer.SnifferJsBridge;
import app.web.sniffer.detect.DownloadQueue;
import app.web.sniffer.detect.SniffResultListener;
import app.web.sniffer.detect.SnifferFactory;
import app.web.sniffer.detect.SnifferUtils;
import sniffer.jsbridge.ImageJsBridge;
import sniffer.jsbridge.VideoJsBridge;
import sniffer.jsbridge.WebViewJsStub;
import app.video.vimeo.UrlMatcher;
import app.web.sniffer.nightmode.NightModeHelper;
import app.ssl.SslHelper;
import app.tab.Tab;
import app.modules.browser.base.web.url.ViewUrlUtils;
import app.browser.webview.BrowserWebView;
import app.browser.webview.HttpAuthRequest;
import app.browser.webview.WebChromeClientApi;
import app.log.Logger;
import app.util.IntentUtils;
import app.util.ShareLinkHelper;
import app.util.ThreadUtils;
import app.util.UrlUtils;

/**
 * Handles both the page-loading callbacks and the chrome callbacks for one BrowserWebView, and
 * listens for night-mode switches from the settings.
 */
public class YtWebViewClient extends WebClientBase implements WebChromeClientApi, OnNightModeListener {

    public final BrowserWebView webView;

    public final IKWebSettings settings;

    public final Activity activity;

    public final Context appContext;

    public final BrowserPrefs appConfig;

    /**
     * Set by installJsInterfaces and cleared by removeJsInterfaces, so repeated page starts
     * register the bridges only once.
     */
    public boolean jsInterfaceInstalled;

    /**
     * Created lazily by whichever of getDefaultVideoPoster, getVideoLoadingProgressView or
     * onShowCustomView runs first; it stays null until then, which is why onHideCustomView checks
     * it.
     */
    public FullscreenVideoHelper fullscreenHelper;

    /**
     * Holds the latest upload request; each chooser callback replaces it, and destroy cancels it
     * if the page has not yet got an answer.
     */
    public UploadHandler fileChooser;

    /**
     * Cached title, refreshed from the web view by getTitle and set by onReceivedTitle; the Vimeo
     * fetch in shouldInterceptRequest reads the cached value directly.
     */
    public String pageTitle;

    /**
     * Cached URL, set by onPageStarted and onPageFinished and refreshed from the web view by
     * getUrl.
     */
    public String pageUrl;

    public Tab browserTab;

    /**
     * Last icon received; onReceivedIcon compares against it to skip repeats.
     */
    public Bitmap favicon;

    /**
     * True from onPageStarted until onPageFinished or onReceivedError.
     */
    public boolean isLoading;

    /**
     * Passed to every night-mode call and also gates the web view's own dark mode in
     * onNightModeChanged.
     */
    public boolean darkModeAllowed;

    /**
     * Builds the per-URL sniffer that onProgressChanged runs once per load.
     */
    public SnifferFactory recordManager;

    /**
     * Read through isDestroyed by the asynchronous SSL decision callback, which may run after
     * destroy.
     */
    public boolean destroyed = false;

    /**
     * 1 after an https link, 0 after a plain http link, 3 after the user declines an SSL error.
     */
    public int securityLevel = 0;

    public SnifferJsBridge jsBridge;

    /**
     * Together with sslProceedHost, remembers whether the user allowed the last SSL error and for
     * which host.
     */
    public boolean sslProceed = false;

    private String sslProceedHost;

    /**
     * Makes the sniffer trigger in onProgressChanged fire at most once per load; cleared at page
     * start, page finish and destroy.
     */
    public boolean progressReported = false;

    public YtWebViewClient(Activity activity, Tab tab, BrowserWebView webView) {
        this.appContext = activity.getApplicationContext();
        this.activity = activity;
        this.browserTab = tab;
        this.webView = webView;
        this.settings = webView.getSettings();
        // The cast requires the app's web settings object to be a BrowserPrefs; anything else
        // throws ClassCastException here.
        this.appConfig = (BrowserPrefs) AppComponents.getInstance().getWebSettings();
        this.recordManager = new SnifferFactory(webView);
    }

    @Override
    public boolean onShowFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // A new handler per request replaces any earlier one; returning true reports that the
        // chooser was taken over.
        fileChooser = new UploadHandler(activity);
        fileChooser.openFileChooserParams(filePathCallback, fileChooserParams);
        return true;
    }

    @Override
    public void onCloseWindow() {
    }


    @Override
    public void onPageStarted(String url, Bitmap icon) {
        Logger.print("onPageStarted url=%s", url);
        this.pageUrl = url;
        isLoading = true;
        progressReported = false;
        if (this.browserTab != null) {
            browserTab.notifyUrlChanged();
        }
        // Night mode is applied again at each stage of a load, because the new document starts
        // without the injected styling.
        if (appConfig.isNightMode()) {
            NightModeHelper.applyNightMode(appContext, webView, true, darkModeAllowed);
        }
        // Installed before the page's scripts run; later calls return at once because of the flag.
        installJsInterfaces();
        if (appConfig.isResourcesSniffer()) {
            // Clears media found on the previous page so the sniffer list only shows the new one.
            DownloadQueue.clearQueue();
            webView.clearMedia();
        }
    }

    @Override
    public void onLoadResource(String url) {
        if (appConfig.isResourcesSniffer()) {
            try {
                // Every subresource URL is queued with the current page's title and URL; any
                // failure is swallowed so loading continues.
                SnifferUtils.queueDownload(getTitle(), getUrl(), url);
            } catch (Exception e) { }
        }
    }

    @Override
    public boolean shouldOverrideUrl(String url) {
        // The result comes only from handleUrlScheme: false for URLs the browser loads itself,
        // true for everything sent elsewhere.
        boolean result = handleUrlScheme(url);
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            setSecurityLevel(UrlUtils.startsWithHttps(url)? 1: 0);
        }
        return result;
    }

    @Override
    public void onPageFinished(String url) {
        Logger.print("onPageFinished url=%s", url);
        pageUrl = url;
        isLoading = false;
        progressReported = false;
        // A PageRecordTask is posted only when JavaScript is off, incognito is off and images load
        // automatically.
        if (!settings.isJavaScriptEnabled() && !appConfig.isIncognitoMode()
                && settings.isLoadsImagesAutomatically()) {
            // Uses the web view's current URL rather than the callback's, and only when it starts
            // with "http".
            String currentUrl = webView.getUrl();
            if(!TextUtils.isEmpty(currentUrl) && currentUrl.startsWith("http")) {
                ThreadUtils.post2(new PageRecordTask(appContext, pageTitle, currentUrl));
            }
        }
        if (appConfig.isNightMode()) {
            NightModeHelper.applyNightMode(appContext, webView, true, darkModeAllowed);
        }
        if (appConfig.isResourcesSniffer()) {
            // Injected again at finish so media added late in the load is detected.
            SnifferUtils.injectSniffer(appContext, webView);
        }
        if(browserTab != null && browserTab.isDesktopMode()) {
            // Desktop-mode tabs get a zoomable viewport on each finished page.
            injectViewportScript(appContext, webView);
        }
    }

    @Override
    public void onReceivedError(BrowserWebView view, int errorCode, String description, String failingUrl) {
        isLoading = false;
        String current = view.getUrl();
        // Only an error for the page now shown loads the error page; a failing image or script has
        // a different URL than view.getUrl() and is ignored.
        if (!TextUtils.isEmpty(failingUrl) && failingUrl.startsWith("http") && failingUrl.equals(current)){
            view.clearFormData();
            ErrorPageLoader.loadErrorPage(appContext, webView, errorCode, failingUrl, appConfig.isIncognitoMode());
            if (browserTab != null) {
                browserTab.notifyWebViewError(errorCode);
            }
        }
    }

    /**
     * The flag is set first so a pending SSL decision returns early; nulling the tab stops all
     * later tab notifications.
     */
    public void destroy() {
        destroyed = true;
        browserTab = null;
        progressReported = false;
        cancelFileChooser();
        removeJsInterfaces();
    }

    public void cancelFileChooser() {
        // Answers a still-open request with RESULT_CANCELED and no data so the page's callback is
        // completed; an answered handler is left as is.
        if (fileChooser != null && !fileChooser.isResponded()) {
            fileChooser.onActivityResult(Activity.RESULT_CANCELED, null);
            fileChooser = null;
        }
    }

    public Bitmap getFavicon() {
        return favicon;
    }

    public int getSecurityLevel() {
        return securityLevel;
    }

    public String getTitle() {
        // Refreshes the cached title from the view; if the view gives null, the cache becomes null
        // too.
        if(webView != null) {
            pageTitle = webView.getTitle();
        }
        return pageTitle;
    }

    public String getUrl() {
        if(webView != null) {
            pageUrl = webView.getUrl();
        }
        return pageUrl;
    }

    public final boolean handleUrlScheme(final String url) {
        // Internal URLs return false so the web view loads them; every other URL goes to
        // launchExternalIntent, which returns true on every path.
        if (ViewUrlUtils.isHandledInternally(url)) {
            return false;
        }
        return launchExternalIntent(activity, url);
    }

    public final boolean launchExternalIntent(final Context context, String uri) {
        try {
            // Special URLs handled by IntentUtils stop here.
            if(IntentUtils.handleSpecialUrl(context, uri)) {
                return true;
            }

            // Parses intent: URIs into their action, package and extras; a malformed URI throws
            // and is caught below.
            final Intent intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
            // Adding BROWSABLE and clearing the component and selector makes resolution depend
            // only on the intent's action, data and categories, among activities that accept
            // browsable links.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            PackageManager packageManager = context.getPackageManager();
            ResolveInfo resolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resolveInfo != null) {
                // Looks up the package of the resolved activity to read its ApplicationInfo flags.
                PackageInfo packageInfo = packageManager.getPackageInfo(resolveInfo.activityInfo.packageName,
                        PackageManager.GET_ACTIVITIES);
                ApplicationInfo appInfo = packageInfo.applicationInfo;
                // third-party apps are opened only after the user confirms
                if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    // The app's label is inserted into the confirmation text.
                    String appName = appInfo.loadLabel(packageManager).toString();
                    String content = String.format(context.getString(StringResources.hint_open_third_app_content), appName);

                    new MaterialDialog.Builder(context)
                            .title(StringResources.hint_open_third_app_title)
                            .content(content)
                            .positiveText(StringResources.open)
                            .negativeText(StringResources.cancel)
                            .onAny(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(final MaterialDialog dialog, DialogAction which) {
                                    // Only the positive button launches; if the app disappeared
                                    // meanwhile, ActivityNotFoundException is swallowed.
                                    if (which == DialogAction.POSITIVE) {
                                        try {
                                            context.startActivity(intent);
                                        } catch (ActivityNotFoundException e) {}
                                    }
                                }
                            }).show();
                } else {
                    // System apps are started without asking.
                    context.startActivity(intent);
                }
                // Returns true at once, even while the dialog is still open.
                return true;
            }
            // no app handles the intent: try the page's fallback URL
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // An intent: URI can carry a fallback page in this extra; it is loaded only if it
                // is a web URL.
                String fallbackUrl = extras.getString("browser_fallback_url");
                if (UrlUtils.isWebUrl(fallbackUrl)) {
                    webView.loadUrl(new LoadUrlParams(fallbackUrl));
                    return true;
                }
            }
            // With no handler and no usable fallback, a package named in the intent opens its
            // store page.
            String packageName = intent.getPackage();
            if (!TextUtils.isEmpty(packageName)) {
                ShareLinkHelper.openAppMarket(context, packageName);
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return true;
    }

    public void installJsInterfaces() {
        if (jsInterfaceInstalled) {
            return;
        }
        // The sniffer bridge is kept in a field; the three other bridges are created once and only
        // the web view holds them.
        jsBridge = new SnifferJsBridge(activity, webView);
        webView.addJavascriptInterface(jsBridge, "sumebrowser");
        jsInterfaceInstalled = true;
        webView.addJavascriptInterface(new VideoJsBridge(appContext, webView), "UmeVideoDownloadJs");
        webView.addJavascriptInterface(new ImageJsBridge(appContext, webView), "UmeImageDownloadJs");
        webView.addJavascriptInterface(new WebViewJsStub(), "UmeMediaJs");
    }

    public boolean isLoadingPage() {
        return isLoading;
    }


    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only request code 11 is forwarded to the pending upload; other results are ignored here.
        if(requestCode == 11) {
            if (fileChooser != null) {
                fileChooser.onActivityResult(resultCode, intent);
            }
        }
    }


    // adds a viewport meta tag so the page can be zoomed freely
    public final void injectViewportScript(Context context, BrowserWebView webView) {
        // Creates a viewport meta element allowing scale 0.1 to 10 with user zoom and appends it
        // to the first head element; with no head nothing is added.
        String jsStr = "if(document){var meta=document.createElement(\"meta\");" +
                "meta.id=\"bose_custom_meta\";" +
                "meta.setAttribute('name','viewport');" +
                "meta.setAttribute('content','minimum-scale=0.1, initial-scale=0.1, maximum-scale=10, user-scalable=yes');" +
                "var o=document.getElementsByTagName(\"head\");" +
                "if(o.length>0&&o[0].appendChild(meta)){" +
                "}}";
        webView.evaluateJavascript(jsStr, false, null);
    }

    public void setSecurityLevel(int level) {
        // Every change, even to the same value, notifies the tab through notifyPageLoaded.
        securityLevel = level;
        if(browserTab != null) {
            browserTab.notifyPageLoaded();
        }
    }

    public void setDarkModeAllowed(boolean allowed) {
        darkModeAllowed = allowed;
    }

    public final void removeJsInterfaces() {
        // Only the "sumebrowser" name is removed here; the flag is cleared so a later page start
        // installs the bridges again.
        if (!jsInterfaceInstalled) {
            return;
        }
        webView.removeJavascriptInterface("sumebrowser");
        jsInterfaceInstalled = false;
    }

    public void onSslErrorUnhandled(SslError error) {

    }

    @Override
    public boolean isVideoFullscreenAvailable() {
        return false;
    }

    @Override
    public void onReceivedSslError(SslErrorHandler handler, final SslError error) {
        // Host of the failing URL, or null when the error or its URL is missing.
        String errorHost = error != null && error.getUrl() != null ? Uri.parse(error.getUrl()).getHost() : null;
        // If the user allowed an error earlier and this one is on the same host, it proceeds
        // without asking again.
        if(sslProceed && errorHost != null && errorHost.equals(sslProceedHost)) {
            handler.proceed();
            onSslErrorUnhandled(error);
        } else {
            // Stores the host and clears the allowance before asking, so errors arriving while the
            // dialog is open are asked about too.
            sslProceedHost = errorHost;
            sslProceed = false;
            SslHelper.handleSslError(activity, handler, error, new SslHelper.SslDecisionCallback() {
                @Override
                public void onDecision(boolean allowed) {
                    // Later errors from this host proceed only after the user allowed it.
                    sslProceed = allowed;
                    // sslProceed is updated first, so the decision is kept even when the client
                    // was destroyed while the dialog was open.
                    if (isDestroyed(YtWebViewClient.this)) {
                        return;
                    }
                    try {
                        if (allowed) {
                            onSslErrorUnhandled(error);
                        } else {
                            YtWebViewClient.getWebView(YtWebViewClient.this).clearFormData();
                            // A declined error clears form data and sets security level 3, which
                            // also notifies the tab.
                            YtWebViewClient.this.setSecurityLevel(3);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, appConfig.isNightMode());
        }
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {

    }

    @Override
    public void onUpdateVisitedHistory(String url, boolean isReload) {
        // History updates, including in-page navigation, re-apply night mode.
        if(appConfig.isNightMode()) {
            NightModeHelper.applyNightMode(appContext, webView, true, darkModeAllowed);
        }
    }

    @Override
    public void onReceivedIcon(Bitmap icon) {
        if (icon != null) {
            // sameAs compares dimensions and pixels, so an identical icon sent again causes no
            // save and no notification.
            if (favicon == null || !favicon.sameAs(icon)) {
                favicon = icon;
                if (browserTab != null){
                    if (!settings.isJavaScriptEnabled() && !appConfig.isIncognitoMode()){
                        // Saved under the same conditions as the page record in onPageFinished:
                        // JavaScript off and not incognito.
                        ThreadUtils.post2(new BitmapSaveTask(appContext, webView.getUrl(), icon));
                    }
                    browserTab.notifyLoadStarted();
                }
            }
        }
    }

    @Override
    public void onShowCustomViewOrientation(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback) {
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        if(fullscreenHelper == null) {
            fullscreenHelper = new FullscreenVideoHelper(activity);
        }
        return fullscreenHelper.getDefaultVideoPoster();
    }

    @Override
    public View getVideoLoadingProgressView() {
        if(fullscreenHelper == null) {
            fullscreenHelper = new FullscreenVideoHelper(activity);
        }
        return fullscreenHelper.getVideoLoadingView();
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // Setting 0 hands the prompt to GeolocationHelper, 1 grants and retains the permission, 2
        // denies without retaining; any other value leaves the callback uninvoked.
        int state = appConfig.getAccessLocation();
        if (state == 0) {
            GeolocationHelper.handleGeolocation(activity, origin, callback);
        } else if (state == 1){
            callback.invoke(origin, true, true);
        } else if (state == 2){
            callback.invoke(origin, false, false);
        }
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        if(fullscreenHelper == null) {
            fullscreenHelper = new FullscreenVideoHelper(activity);
        }
        fullscreenHelper.enterFullscreen(view, callback);
    }

    @Override
    public boolean onJsAlert(String url, String message, final JsResult result) {
        // With popup blocking on, the dialog is cancelled and true tells the web view it was
        // consumed; otherwise false gives the default dialog.
        boolean isCancel = appConfig.isBlockPopupWindow();
        if(result != null && isCancel){
            result.cancel();
        }
        return isCancel;
    }

    @Override
    public boolean onJsConfirm(String url, String message, JsResult result) {
        boolean isCancel = appConfig.isBlockPopupWindow();
        if(result != null && isCancel){
            result.cancel();
        }
        return isCancel;
    }

    @Override
    public boolean onJsBeforeUnload(String url, String message, JsResult result) {
        // Returning false leaves the unload dialog to the web view's default handling.
        return false;
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        // Older single-file upload path; it replaces the current handler just like
        // onShowFileChooser.
        fileChooser = new UploadHandler(activity);
        fileChooser.openFileChooser(valueCallback, acceptType);
    }

    @Override
    public boolean onJsPrompt(String url, String message, String defaultValue, JsPromptResult result) {
        boolean isCancel = appConfig.isBlockPopupWindow();
        if(result != null && isCancel){
            result.cancel();
        }
        return isCancel;
    }

    @Override
    public void onHttpAuthRequest(HttpAuthRequest request) {
        HttpAuthDialog.show(activity, request);
    }

    @Override
    public boolean onUnhandledKeyEvent(KeyEvent event) {
        return super.onUnhandledKeyEvent(event);
    }

    @Override
    public void onReceivedTitle(String title) {
        // Titles that are data HTML URLs are not stored, so the previous title is kept.
        if(!UrlUtils.isDataHtmlUrl(title)){
            pageTitle = title;
        }
        if(browserTab != null) {
            browserTab.notifyVisibilityChanged();
        }
        // The title arrives early in a load, so the sniffer and night mode are injected here as
        // well as at finish.
        if (appConfig.isResourcesSniffer()) {
            SnifferUtils.injectSniffer(appContext, webView);
        }
        if (appConfig.isNightMode()) {
            NightModeHelper.applyNightMode(appContext, webView, true, darkModeAllowed);
        }

    }

    @Override
    public void onScaleChanged(float oldScale, float newScale) {
        super.onScaleChanged(oldScale, newScale);
    }

    @Override
    public boolean onCreateWindow(View view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // Only windows opened by a user gesture get a new tab; all others, and any failure, return
        // false.
        if(isUserGesture) {
            try {
                // Opens a tab from a link with this tab as parent; its web view is then handed
                // back to the engine through the transport message.
                Tab newTab = AppComponents.getInstance().getActivityView().openNewTab("yt://newwindow/", TabModel.TabLaunchType.FROM_LINK, browserTab, false);
                if (newTab != null) {
                    WebView target = (WebView) newTab.getView();
                    if (target != null) {
                        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                        transport.setWebView(target);
                        resultMsg.sendToTarget();
                        return true;
                    }
                }
            } catch (Exception e) { e.printStackTrace(); }
        }
        return false;
    }

    @Override
    public void onHideCustomView() {
        if(fullscreenHelper != null) {
            // Leaves fullscreen first, then clears focus from the page view.
            fullscreenHelper.exitFullscreen();
        }
        if(webView != null) {
            View view = webView.getView();
            if(view != null) {
                view.clearFocus();
            }
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(String url) {
        // A Vimeo player request starts a config fetch tagged with the cached title and URL; the
        // response itself still comes from the base class.
        if(UrlMatcher.isVimeoPlayerUrl(url)) {
            UrlMatcher.fetchConfig(pageTitle, pageUrl, url);
        }
        return super.shouldInterceptRequest(url);
    }

    @Override
    public void onProgressChanged(int newProgress) {
        if(browserTab != null) {
            browserTab.notifyProgress(newProgress);
        }
        // Fires once per load past 50%: at 30 nothing happens, at 60 the sniffer for the current
        // URL reports its result and the flag blocks 80 and 100.
        if(!progressReported && newProgress > 50) {
            SniffResultListener resultListener = recordManager.createSniffer(getUrl());
            if(resultListener != null) {
                resultListener.onResult(getUrl(), getTitle());
            }
            progressReported = true;
        }
    }

    @Override
    public void onNightModeChanged(boolean enableNightMode) {
        if(webView != null) {
            NightModeHelper.applyNightMode(appContext, webView, enableNightMode, darkModeAllowed);
            // The view background follows the mode so no white or black flashes show before
            // content paints.
            webView.getView().setBackgroundColor(enableNightMode ? Color.BLACK : Color.WHITE);
            // The web view's own dark mode is switched only when allowed; failures are logged.
            if(darkModeAllowed) {
                try {
                    webView.setDarkMode(enableNightMode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Returning false leaves console messages to the default handling.
        return false;
    }

    /**
     * Static accessors let the anonymous SSL callback read the destroyed flag and the web view of
     * its enclosing client.
     */
    public static boolean isDestroyed(YtWebViewClient client) {
        return client.destroyed;
    }

    public static BrowserWebView getWebView(YtWebViewClient client) {
        return client.webView;
    }
}
