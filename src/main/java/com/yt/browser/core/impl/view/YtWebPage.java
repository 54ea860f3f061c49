/*
 * Hosts one browser tab: a DrawerLayout whose main content holds a pull-to-refresh container and a
 * floating resource button, with the page's engine view added later, and forwards the
 * BrowserWebView and TabContent calls to that engine view. The constructor builds only the
 * surrounding views. The engine view is created by initWebView, either at once from loadWithParams
 * or loadWithUrl, or on the first onResume when loading was lazy. Until then, most forwarding
 * methods do nothing or return null, 0, false or an empty string. Sniffed images and videos reach
 * the user through the floating button's dialogs and an end-side drawer that is built on first
 * use. Each page start resets the button and may load one float ad, limited by today's usage
 * counts from the database.
 */
package com.yt.browser.core.impl.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslCertificate;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.yt.browser.core.apis.IKWebSettings;
import com.yt.browser.core.impl.js.sniffer.VideoInfo;
import com.yt.browser.core.impl.js.sniffer.social.SocialImage;
import com.yt.browser.core.impl.js.sniffer.social.SocialVideo;
import com.yt.browser.core.impl.tab.LoadUrlParams;
import com.yt.browser.core.impl.view.video.FloatResourceView;
import com.yt.commonview.swiperefresh.CustomSwipeToRefresh;
import com.yt.dataprovider.database.ApUsage;
import com.yt.dataprovider.database.AppDatabaseService;
import com.yt.videodownloader.adview.model.AdsConfig;

import app.ads.AdsManager;
import ads.core.AdFloatView;
import ads.core.AdLoadListener;
import app.ids.AppComponents;
import com.yt.videodownloader.allvideodownloader.R;
import app.ids.StringResources;
import app.ids.ViewIds;
import app.browser.webview2.YtWebViewClient;
import app.browser.contextmenu.BrowserContextMenuCallbacks;
import app.browser.contextmenu.ContextMenuParams;
import app.browser.contextmenu.LinkContextMenu;
import app.media.actions.MediaActions;
import app.settings.BrowserPrefs;
import app.web.sniffer.detect.DownloadQueue;
import app.web.sniffer.detect.SnifferUtils;
import app.web.sniffer.detect.VideoCache;
import app.video.vimeo.UrlMatcher;
import app.ssl.SslHelper;
import app.tab.Tab;
import app.tab.TabContent;
import app.sniffer.ui.NoVideoDialog;
import app.sniffer.ui.SnifferImageDialog;
import app.sniffer.ui.SnifferVideoDialog;
import app.browser.webview.BrowserWebView;
import app.browser.webview.FindListener;
import app.browser.webview.HitTestResult;
import app.browser.webview.WebChromeClientApi;
import app.browser.webview.WebDownloadListener;
import app.browser.webview.WebScrollListener;
import app.browser.webview.WebTouchListener;
import app.browser.webview.WebViewClientApi;
import app.analytics.Analytics;
import app.review.ToastUtils;
import app.util.DimensionUtils;
import app.util.ThreadUtils;
import app.data.AppServices;
import app.modules.widget.dialog.WaitDialog;

import java.util.List;

/**
 * صفحة ويب مبنية على محرك WebView مع درج جانبي لعرض الموارد المكتشفة.
 */
public class YtWebPage extends DrawerLayout implements BrowserWebView, TabContent {

    /**
     * Set by the load methods and used for the engine factory, the ads, the context menu and the
     * page-info dialogs; the sniffer dialogs check context instead.
     */
    private Activity activity;
    /**
     * Owning tab. initWebView calls isSaveable on it, so a load method must store it before the
     * engine is built.
     */
    private Tab tabCallback;
    /**
     * Constructor context; the sniffer and help dialogs are only shown when it is an Activity that
     * is not finishing.
     */
    private final Context context;
    /**
     * Cached title and URL, seeded by the load methods and overwritten from webViewClient by
     * getTitle and getUrl, so they report the requested values until the client exists.
     */
    private String pageTitle;
    private String pageUrl;
    /**
     * Request replayed by initWebView, so a lazily created page still opens the URL it was given
     * earlier.
     */
    private LoadUrlParams loadParams;

    private FrameLayout contentFrame;
    private CustomSwipeToRefresh swipeRefresh;
    /**
     * Null until toggleDrawer first builds the drawer panel.
     */
    private YtResourceView resourceView;
    /**
     * Null until initWebView runs; almost every forwarding method below checks it first.
     */
    private BrowserWebView webView;
    private FloatResourceView floatResourceView;
    /**
     * Nothing here sets this back to null, so loadAd's early return lets a page load at most one
     * ad in its lifetime.
     */
    private AdFloatView adView;
    private YtWebViewClient webViewClient;
    private final BrowserPrefs prefs;
    /**
     * Kept in a field so detachDrawerListener removes the same instance that initDrawer added.
     */
    private DrawerLayout.DrawerListener drawerListener;

    /**
     * Static, so one value is shared by every page; both are passed unchanged to
     * LinkContextMenu.show.
     */
    public static int sniffWidth;
    public static int sniffHeight;

    public YtWebPage(Context context) {
        this(context, null);
    }

    public YtWebPage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The order of the init calls matters: prefs must be set before initSwipeRefresh reads it, and
     * the content frame must exist before the refresh view and the float button are added to it.
     */
    public YtWebPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.prefs = BrowserPrefs.getInstance(context);
        initDrawer();
        initContentFrame();
        initSwipeRefresh();
        initFloatView();
    }

    private void initDrawer() {
        // The lock only blocks the user's edge swipe; toggleDrawer still opens the panel through
        // openDrawer.
        setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerListener = new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) { }
            @Override
            public void onDrawerClosed(View drawerView) { }
            @Override
            public void onDrawerOpened(View drawerView) {
                // Data is loaded only when the drawer opens. The null check is needed because this
                // listener is registered before the panel is built.
                if (resourceView != null) {
                    resourceView.loadData();
                }
            }
            @Override
            public void onDrawerStateChanged(int newState) { }
        };
        super.addDrawerListener(drawerListener);
    }

    private void initContentFrame() {
        contentFrame = new FrameLayout(context);
        // Added first as the DrawerLayout's main content; the panel added by initResourceView gets
        // END gravity and becomes the drawer.
        addView(contentFrame, new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void initSwipeRefresh() {
        // The trigger distance is 96 dp times screen density, truncated, so a density of 2.75
        // gives 264 px.
        int swipeDistanceDp = 96;
        float density = getResources().getDisplayMetrics().density;
        int distanceToTriggerSync = (int) (swipeDistanceDp * density);

        swipeRefresh = new CustomSwipeToRefresh(context);
        swipeRefresh.setColorSchemeResources(R.color.yellow_A400);
        swipeRefresh.setProgressBackgroundColorSchemeResource(R.color.color_swipe_refresh_bg);
        // These offsets are raw pixels and are not scaled by density.
        swipeRefresh.setProgressViewOffset(false, 50, 100);
        swipeRefresh.setDistanceToTriggerSync(distanceToTriggerSync);

        contentFrame.addView(swipeRefresh,
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));

        // Pull-to-refresh reloads the engine view; onPageFinished or onReceivedError later stops
        // the spinner.
        swipeRefresh.setOnRefreshListener(this::refreshWebView);
        swipeRefresh.setOnChildScrollUpCallback(this::canChildScrollUp);
        // This is only the starting state; onPageFinished recomputes it after each page.
        swipeRefresh.setEnabled(prefs.isPullRefresh());
    }

    private void initFloatView() {
        floatResourceView = new FloatResourceView(context);
        // Both handlers work the same way: a URL matched by SnifferUtils.isYoutubeUrl gets the tip
        // dialog, otherwise the button's activated flag chooses between the real dialog and the
        // help dialog. Exceptions are printed and swallowed so that a failing dialog does not end
        // the click with a crash.
        floatResourceView.setResourceViewClickListener(new FloatResourceView.ResourceClickListener() {
            @Override
            public void onImageClicked() {
                try {
                    if (SnifferUtils.isYoutubeUrl(getUrl())) {
                        showYoutubeTip();
                    } else {
                        if (floatResourceView.isImageActivated()) {
                            showImageDialog();
                        } else {
                            showHelpDialog();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onVideoClicked() {
                try {
                    if (SnifferUtils.isYoutubeUrl(getUrl())) {
                        showYoutubeTip();
                    } else {
                        if (floatResourceView.isVideoActivated()) {
                            showVideoPanel();
                        } else {
                            showHelpDialog();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Places the button in the bottom-end corner, 24 dp in from the right and bottom edges.
        int margin = DimensionUtils.dp2px(context, 24.0F);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = GravityCompat.END | Gravity.BOTTOM;
        layoutParams.rightMargin = margin;
        layoutParams.bottomMargin = margin;
        // Added after the refresh container, so the FrameLayout draws it on top of the web
        // content.
        contentFrame.addView(floatResourceView, layoutParams);
    }

    private void initResourceView() {
        resourceView = new YtResourceView(context);
        // The panel is four fifths of the screen width. The multiplication comes before the
        // integer division, so a 1080 px screen gives 864 px.
        int width = DimensionUtils.getScreenWidth(context) * 4 / 5;
        DrawerLayout.LayoutParams layoutParams = new DrawerLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = GravityCompat.END;
        addView(resourceView, layoutParams);
        resourceView.setCallBack(() -> closeResourceDrawer());
    }

    /**
     * Stores the request and, unless lazy is true, builds the engine at once. A lazy page builds
     * it on its first onResume, which relies on the activity and tab stored here.
     */
    public void loadWithParams(String title, LoadUrlParams params, Activity activity, Tab tab, boolean lazy) {
        this.pageTitle = title;
        this.loadParams = params;
        this.pageUrl = params.getUrl();
        this.tabCallback = tab;
        this.activity = activity;
        if (!lazy) {
            initWebView();
        }
    }

    /**
     * Same as loadWithParams, but wraps the raw URL in a new LoadUrlParams first.
     */
    public void loadWithUrl(String title, String url, Activity activity, Tab tab, boolean lazy) {
        this.pageTitle = title;
        this.pageUrl = url;
        this.loadParams = new LoadUrlParams(url);
        this.tabCallback = tab;
        this.activity = activity;
        if (!lazy) {
            initWebView();
        }
    }

    /**
     * تهيئة محرك WebView.
     */
    private void initWebView() {
        // The setBackgroundColor override would also paint the engine view, but webView is still
        // null here, so only this layout turns black. The engine view is painted separately
        // further down.
        if (prefs.isNightMode()) {
            setBackgroundColor(0xFF000000);
        }

        // إنشاء WebView باستخدام المصنع
        BrowserWebView ktWebView = AppComponents.getInstance()
                .getClient()
                .createWebView(activity, false, tabCallback.isSaveable());

        // One anonymous client handles page events for this page. The overrides add refresh and
        // button handling on top of the base behaviour.
        webViewClient = new YtWebViewClient(activity, tabCallback, ktWebView) {
            @Override
            public boolean shouldOverrideUrl(String url) {
                return super.shouldOverrideUrl(url);
            }

            @Override
            public void onPageFinished(String url) {
                // The spinner stops after every finished page. Pull-to-refresh is re-enabled only
                // when the preference is on and the URL text has no "map" in it anywhere, so a
                // path such as a sitemap page also disables it.
                super.onPageFinished(url);
                if (tabCallback != null) {
                    tabCallback.notifyDetached();
                }
                if (swipeRefresh != null) {
                    swipeRefresh.setRefreshing(false);
                    swipeRefresh.setEnabled(prefs.isPullRefresh()
                            && url != null && !url.contains("map"));
                }
            }

            @Override
            public void onReceivedError(BrowserWebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (swipeRefresh != null) {
                    swipeRefresh.setRefreshing(false);
                }
            }

            @Override
            public void onPageStarted(String url, Bitmap bitmap) {
                super.onPageStarted(url, bitmap);
                // Both button states are cleared at each page start, so results sniffed from the
                // previous page never carry over.
                floatResourceView.setVideoActivated(false);
                floatResourceView.setImageActivated(false);
                loadAd();
            }
        };
        // The same client object serves as both the web client and the chrome client.
        ktWebView.setWebViewClient(webViewClient);
        ktWebView.setWebViewChromeClient(webViewClient);
        // Downloads go to startDownload; long clicks go to handleLongClick, which never consumes
        // the event.
        ktWebView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) ->
                startDownload(url, userAgent, contentDisposition, mimetype, contentLength));
        ktWebView.setOnLongClickListener(v -> handleLongClick(v));

        // تطبيق إعدادات المتصفح
        prefs.addWebSettings(ktWebView.getSettings(), webViewClient);
        // The engine's isReady value decides whether dark mode is allowed for the client.
        boolean isDarkMode = ktWebView.isReady();
        webViewClient.setDarkModeAllowed(isDarkMode);
        if (prefs.isNightMode()) {
            ktWebView.getView().setBackgroundColor(0xFF000000);
        }

        // إعداد webViewClient
        webView = ktWebView;
        webViewClient.installJsInterfaces();

        // تحميل الرابط
        loadUrl(loadParams);

        // The engine view is attached into the refresh container only after its load has started.
        swipeRefresh.addView(ktWebView.getView(),
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Tries sources in order: the engine's SocialVideo if valid; otherwise, for a supported site,
     * the cached VideoInfo list; otherwise the engine's own list. An empty cached list is not
     * null, so it skips the engine list and goes straight to the no-result branch. With no result,
     * a fetch is requested, and the drawer opens (with an analytics event) only if DownloadQueue
     * already holds entries.
     */
    private void showVideoPanel() {
        SocialVideo video = webView.getVideoData();
        if (video != null && video.isValid()) {
            if (context instanceof Activity) {
                Activity a = (Activity) context;
                // This branch also checks isDestroyed, while the cached-list branch below checks
                // only isFinishing.
                if (!a.isFinishing() && !a.isDestroyed()) {

                    SnifferVideoDialog dialog = new SnifferVideoDialog(a);
                    dialog.setVideo(video);
                    dialog.show();
                }
            }
        } else {
            String url = getUrl();
            List<VideoInfo> list = null;
            if (UrlMatcher.isSupportedSite(url)) {
                list = VideoCache.getCachedVideos(url);
            }
            if (list == null) {
                list = getVideos();
            }
            if (list != null && !list.isEmpty()) {
                if (context instanceof Activity) {
                    Activity a = (Activity) context;
                    if (!a.isFinishing()) {
                        // The list is converted into a single SocialVideo so the same dialog can
                        // show either source.
                        video = SocialVideo.convertFromVideoInfo(list);
                        SnifferVideoDialog dialog = new SnifferVideoDialog(a);
                        dialog.setVideo(video);
                        dialog.show();
                    }
                }
            } else {
                fetchVideoInfo();
                if (!DownloadQueue.isQueueEmpty()) {
                    toggleDrawer(true);
                    Analytics.logEventWithParam(this.context, "video_sniffer", "video_list");
                }
            }
        }
    }

    /**
     * Errors while building or showing the dialog are printed and ignored.
     */
    private void showHelpDialog() {
        if (context instanceof Activity) {
            Activity a = (Activity) context;
            if (!a.isFinishing()) {
                try {
                    NoVideoDialog dialog = new NoVideoDialog(a);
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void showYoutubeTip() {
        if (context instanceof Activity) {
            Activity a = (Activity) context;
            if (!a.isFinishing()) {
                new MaterialDialog.Builder(a).title(StringResources.qa_youtube_dec_1)
                        .titleGravity(GravityEnum.CENTER)
                        .content(StringResources.qa_youtube_dec_2)
                        .positiveText(StringResources.confirm)
                        .build()
                        .show();
            }
        }
    }

    /**
     * With no valid image data, nothing is shown at all.
     */
    private void showImageDialog() {
        SocialImage image = webView.getImageData();
        if (image != null && image.isValid()) {
            if (context instanceof Activity) {
                Activity a = (Activity) context;
                if (!a.isFinishing() && !a.isDestroyed()) {
                    SnifferImageDialog dialog = new SnifferImageDialog(a);
                    dialog.setImage(image);
                    dialog.show();
                }
            }
        }
    }

    /**
     * A no-op on this page; handleHitResult sends its message to the engine view's own
     * requestFocusNodeHref.
     */
    @Override
    public void requestFocusNodeHref(Message message) {
    }

    /**
     * Guards run in order: a focusable tab that is not dirty, a valid open-URL config, no existing
     * ad view, and today's usage under limits. A null usage row passes the page-count test, so for
     * a config max of 3, counts 0 to 2 pass and 3 stops. AppDatabaseService.isMaxApClick still
     * gets the same row, even when it is null.
     */
    private void loadAd() {
        if (tabCallback == null || tabCallback.isDirty() || !tabCallback.isFocusable()) {
            return;
        }
        AdsConfig config = AdsManager.getInstance().getOpenUrlAd();
        if (config == null || !config.isValid()) {
            return;
        }
        if (adView != null) {
            return;
        }
        AppDatabaseService databaseService = AppServices.getInstance().getDatabaseService();
        ApUsage usage = databaseService.queryTodayApUsage();
        if ((usage == null || usage.getWebPage() < config.getMax()) && !AppDatabaseService.isMaxApClick(usage)) {
            WaitDialog dialog = null;
            // A WaitDialog is created only when the config has a positive timeout; the final copy
            // lets the listener dismiss it.
            if (config.getTimeout() > 0) {
                dialog = new WaitDialog(activity);
                dialog.setTimeout(config.getTimeout());
            }
            WaitDialog finalDialog = dialog;
            adView = new AdFloatView(activity, 2, config, new AdLoadListener() {
                @Override
                public void onAdLoaded() {
                    // Usage is recorded only after the ad has actually loaded, so a failed load
                    // does not count against today's limit.
                    adView.show();
                    databaseService.updateTodayApUsage(2);
                    if (finalDialog != null) {
                        finalDialog.dismiss();
                    }
                }

                @Override
                public void onAdFailed(int errorCode) {
                    // A failed load calls ToastUtils.requestReview and then dismisses the wait
                    // dialog, if there is one.
                    ToastUtils.requestReview(activity);
                    if (finalDialog != null) {
                        finalDialog.dismiss();
                    }
                }

                @Override
                public void onAdDismissed() {
                }

                @Override
                public void onAdClicked() {
                    // The click is recorded against the usage row read before loading started,
                    // which may be null.
                    databaseService.updateApClick(usage);
                }
            });
            adView.loadNextSource();
        }
    }

    /**
     * The MIME type resolved by the cookie helper is passed along with the one the page reported,
     * and the current page URL is passed as the last argument.
     */
    private void startDownload(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        String inferredMime = AppComponents.getInstance().getCookies().resolve(url);
        MediaActions.download(activity, url, userAgent, contentDisposition, mimetype, contentLength, inferredMime, null, getUrl());
    }

    private boolean handleLongClick(View view) {
        if (webView != null) {
            handleHitResult(webView.getHitTestResult());
        }
        // Returning false leaves the long click unconsumed, so other handlers still see it.
        return false;
    }

    private void handleHitResult(HitTestResult hitResult) {
        if (hitResult == null) {
            return;
        }
        int type = hitResult.getType();
        // 9 و 0 لا يظهر لهما قائمة سياقية
        if (type == 9 || type == 0) {
            return;
        }
        // The Handler is built without a Looper, so it binds to the calling thread's Looper, which
        // is the UI thread for a long click. The bundle keys title, url and src are read when the
        // filled message comes back. A missing bundle leaves all three null.
        Message msg = new Handler() {
            @Override
            public void handleMessage(Message message) {
                Bundle data = message.getData();
                String title = null;
                String url = null;
                String src = null;
                if (data != null) {
                    title = data.getString("title");
                    url = data.getString("url");
                    src = data.getString("src");
                }
                // Types 1 and 7 open the link menu in mode 0. An empty url falls back to the hit
                // result's extra.
                if (type == 1 || type == 7) {
                    if (TextUtils.isEmpty(url)) {
                        url = hitResult.getExtra();
                    }
                    ContextMenuParams params = ContextMenuParams.create(
                            0,
                            getUrl(), url, title, "", src, title);
                    LinkContextMenu dialog = new LinkContextMenu(activity, params,
                            new BrowserContextMenuCallbacks(tabCallback, webView, activity));
                    dialog.show(YtWebPage.this, prefs.isNightMode(), sniffWidth, sniffHeight, prefs.isResourcesSniffer());
                } else if (type == 5 || type == 8) {
                    if (TextUtils.isEmpty(src)) {
                        src = hitResult.getExtra();
                    }
                    String realUrl = (type == 5) ? "" : url;
                    if (!TextUtils.isEmpty(src)) {
                        ContextMenuParams params = ContextMenuParams.create(
                                1,
                                getUrl(), realUrl, title, "", src, title);
                        LinkContextMenu dialog = new LinkContextMenu(activity, params,
                                new BrowserContextMenuCallbacks(tabCallback, webView, activity));
                        dialog.show(YtWebPage.this, prefs.isNightMode(), sniffWidth, sniffHeight, prefs.isResourcesSniffer());
                    }
                }
            }
        }.obtainMessage();
        // The menu appears only later, when the engine dispatches this message back to the handler
        // above.
        webView.requestFocusNodeHref(msg);
    }

    private void refreshWebView() {
        if (webView != null) {
            webView.reload();
        }
    }

    /**
     * The parent and child arguments are ignored. Refresh is blocked while the engine view is
     * scrolled down, and allowed when there is no engine view yet.
     */
    private boolean canChildScrollUp(SwipeRefreshLayout parent, @Nullable View child) {
        return getProviderView() != null && getProviderView().getScrollY() > 0;
    }

    private void openResourceDrawer() {
        openDrawer(GravityCompat.END);
    }

    private void closeResourceDrawer() {
        toggleDrawer(false);
    }

    /**
     * Only the panel's ads are released; the panel stays attached to the layout.
     */
    private void destroyResourceView() {
        if (resourceView != null) {
            resourceView.releaseAds();
        }
    }

    private void detachDrawerListener() {
        super.removeDrawerListener(drawerListener);
    }

    @Override
    public int getSecurityLevel() {
        return webViewClient == null ? 0 : webViewClient.getSecurityLevel();
    }

    public void setForceRoom(boolean force) {
        // لا تنطبق في هذا التطبيق
    }

    /**
     * True when the current user agent equals prefs.getUserAgent(1), the same string
     * setDesktopMode applies for desktop mode.
     */
    @Override
    public boolean isRendering() {
        if (webView != null) {
            String ua = webView.getSettings().getUserAgentString();
            return prefs.getUserAgent(1).equals(ua);
        }
        return false;
    }

    /**
     * The negative button closes the dialog. The neutral button opens the certificate dialog on
     * top and leaves the info dialog open, because autoDismiss is off. No positive button is set.
     */
    private void onCertificateAction(MaterialDialog dialog, DialogAction which) {
        if (which == DialogAction.NEGATIVE) {
            dialog.dismiss();
        } else if (which == DialogAction.NEUTRAL) {
            SslHelper.showCertificateDialog(activity, webView.getCertificate(),
                    StringResources.certificate_info_titile, -1, "", prefs.isNightMode());
        }
    }

    /**
     * The page-info dialog is shown only when the engine reports a certificate; title and URL are
     * read from the engine at that moment.
     */
    @Override
    public void reset() {
        if (webView != null && webView.getCertificate() != null) {
            String title = webView.getTitle();
            String url = webView.getUrl();
            View view = LayoutInflater.from(activity).inflate(R.layout.dlg_webpage_info, null);
            TextView titleView = (TextView) view.findViewById(ViewIds.title);
            TextView urlView = (TextView) view.findViewById(ViewIds.url);
            titleView.setText(title);
            urlView.setText(url);
            new MaterialDialog.Builder(activity).title(StringResources.web_page_info_titile)
                    .customView(view, false)
                    .negativeText(StringResources.cancel)
                    .neutralText(StringResources.view_certificate)
                    .cancelable(true)
                    .autoDismiss(false)
                    .onAny((dialog, which) -> onCertificateAction(dialog, which))
                    .show();
        }
    }

    @Override
    public boolean isLoading() {
        return webViewClient != null && webViewClient.isLoadingPage();
    }

    /**
     * Paired with hide, which pauses the engine timers again.
     */
    @Override
    public void onShow() {
        if (webView != null) {
            webView.resumeTimers();
        }
    }

    @Override
    public void setImageData(SocialImage image) {
    }

    @Override
    public void setVideoData(SocialVideo video) {
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void clearCache() {
        if (webView != null) {
            webView.clearCache();
        }
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        if (webView != null) {
            webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        }
    }

    @Override
    public void flushCookies() {
        // Only the video button is changed: it is marked active with a count of 1, and nothing is
        // forwarded to the engine.
        floatResourceView.setVideoActivated(true);
        floatResourceView.setVideoCount(1);
    }

    @Override
    public void findAll(String fallbackUrl) {
        if (webView != null) {
            webView.findAll(fallbackUrl);
        }
    }

    /**
     * Builds the panel on first use, even when closing. A freshly built panel opens 50 ms later,
     * giving the added child a layout pass, while an existing panel opens at once.
     */
    public void toggleDrawer(boolean open) {
        boolean created = false;
        if (resourceView == null) {
            initResourceView();
            created = true;
        }
        if (open) {
            if (created) {
                ThreadUtils.postDelayed2(() -> {
                    openResourceDrawer();
                }, 50);
            } else {
                openResourceDrawer();
            }
        } else {
            super.closeDrawer(GravityCompat.END);
        }
    }

    @Override
    public SocialImage getImageData() {
        if (webView != null) {
            return webView.getImageData();
        }
        return null;
    }

    @Override
    public void setVideos(List<VideoInfo> videos) {
        if (webView != null) {
            webView.setVideos(videos);
        }
    }

    @Override
    public List<VideoInfo> getVideos() {
        if (webView != null) {
            return webView.getVideos();
        }
        return null;
    }

    @Override
    public SocialVideo getVideoData() {
        if (webView != null) {
            return webView.getVideoData();
        }
        return null;
    }

    /**
     * The client is destroyed and the settings are unregistered before the engine itself, while
     * the settings object can still be reached through webView. The fields are left set
     * afterwards.
     */
    @Override
    public void destroy() {
        if (webView != null) {
            if (webViewClient != null) {
                webViewClient.destroy();
            }
            prefs.removeWebSettings(webView.getSettings(), webViewClient);
            webView.destroy();
        }
        detachDrawerListener();
        destroyResourceView();
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public boolean isCrashed() {
        return webView != null && webView.canGoForward();
    }

    @Override
    public void pause() {
        if (webView != null) {
            webView.reload();
            if (tabCallback != null) {
                tabCallback.notifyUrlChanged();
            }
        }
    }

    @Override
    public void resume() {
        if (webView != null) {
            webView.stopLoading();
        }
    }

    @Override
    public void onPause() {
        if (webView != null) {
            webView.onPause();
        }
    }

    /**
     * For a lazily loaded page this first resume builds the engine, using the activity, tab and
     * request stored by a load method.
     */
    @Override
    public void onResume() {
        if (webView == null) {
            initWebView();
        }
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (webViewClient != null) {
            webViewClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public Bitmap captureBitmap(Bitmap.Config config, int maxHeight, int maxWidth) {
        return webView != null ? webView.createBitmap(config, maxHeight, maxWidth) : null;
    }

    /**
     * A request with an empty URL, or one made before the engine exists, is dropped. pageUrl
     * changes only after the engine has been given the request.
     */
    @Override
    public void loadUrl(LoadUrlParams params) {
        String url = params.getUrl();
        if (webView != null && !TextUtils.isEmpty(url)) {
            webView.loadUrl(params);
            pageUrl = url;
        }
    }

    /**
     * Same as getUrl: once the client exists its URL replaces the cached value, and before that
     * the URL from the load call is returned.
     */
    @Override
    public String getRealUrl() {
        if (webViewClient != null) {
            pageUrl = webViewClient.getUrl();
        }
        return pageUrl;
    }

    @Override
    public String getUrl() {
        if (webViewClient != null) {
            pageUrl = webViewClient.getUrl();
        }
        return pageUrl;
    }

    @Override
    public String getLoadUrl() {
        return webView != null ? webView.getLoadUrl() : "";
    }

    @Override
    public String getOriginalUrl() {
        return webView != null ? webView.getOriginalUrl() : "";
    }

    /**
     * Works like getUrl: before the client exists, the title passed to the load method is
     * returned.
     */
    @Override
    public String getTitle() {
        if (webViewClient != null) {
            pageTitle = webViewClient.getTitle();
        }
        return pageTitle;
    }

    @Override
    public Bitmap getFavicon() {
        return webViewClient == null ? null : webViewClient.getFavicon();
    }

    @Override
    public HitTestResult getHitTestResult() {
        return webView != null ? webView.getHitTestResult() : null;
    }

    @Override
    public int getProgress() {
        return webView != null ? webView.getProgress() : 0;
    }

    @Override
    public int getVerticalScrollRange() {
        return webView != null ? webView.getVerticalScrollRange() : 0;
    }

    /**
     * Needs content taller than the view while not loading; a scroll range of 3000 px in an 1800
     * px tall view gives true.
     */
    @Override
    public boolean isNavigable() {
        return webView != null
                && !isLoading()
                && webView.getVerticalScrollRange() > webView.getView().getHeight();
    }

    @Override
    public View getProviderView() {
        return webView != null ? webView.getView() : null;
    }

    @Override
    public SslCertificate getCertificate() {
        return webView != null ? webView.getCertificate() : null;
    }

    @Override
    public void goBack() {
        // An open drawer takes the back press first and is closed instead of going back in
        // history.
        if (super.isDrawerOpen(GravityCompat.END)) {
            toggleDrawer(false);
            return;
        }
        if (webView != null) {
            webView.goBack();
        }
    }

    @Override
    public boolean canGoBack() {
        boolean isOpen = false;
        // Reporting true while the drawer is open makes sure the back press reaches goBack, which
        // then closes the drawer.
        if (super.isDrawerOpen(GravityCompat.END)) {
            isOpen = true;
        }
        return isOpen || (webView != null && webView.canGoBack());
    }

    @Override
    public void hide() {
        if (webView != null) {
            webView.pauseTimers();
        }
    }

    @Override
    public IKWebSettings getSettings() {
        return webView != null ? webView.getSettings() : null;
    }

    @Override
    public int getContentHeight() {
        return webView != null ? webView.getContentHeight() : 0;
    }

    @Override
    public void setDownloadListener(WebDownloadListener listener) {
        if (webView != null) {
            webView.setDownloadListener(listener);
        }
    }

    public void setSwipeRefresh(boolean enabled) {
        swipeRefresh.setEnabled(enabled);
    }

    @Override
    public void setAudioMuted(boolean muted) {
        if (webView != null) {
            webView.setAudioMuted(muted);
        }
    }

    @Override
    public void freeze() {
        if (webView != null) {
            webView.goForward();
        }
    }

    @Override
    public void reload() {
        if (webView != null) {
            webView.reload();
        }
    }

    /**
     * Paints both this layout and, once it exists, the engine view, so the two backgrounds match.
     */
    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        if (webView != null) {
            webView.setBackgroundColor(color);
        }
    }

    @Override
    public void setOnScrollChangedListener(WebScrollListener listener) {
        if (webView != null) {
            webView.setOnScrollChangedListener(listener);
        }
    }

    /**
     * Overrides View's method so the listener goes to the engine view and is not registered on
     * this layout; before the engine exists the call is lost.
     */
    @Override
    public void setOnLongClickListener(View.OnLongClickListener listener) {
        if (webView != null) {
            webView.setOnLongClickListener(listener);
        }
    }

    @Override
    public void setOnTouchEventListener(WebTouchListener listener) {
        if (webView != null) {
            webView.setOnTouchEventListener(listener);
        }
    }

    @Override
    public void injectScript(String url, boolean enabled) {
        if (webView != null) {
            webView.injectScript(url, enabled);
        }
    }

    @Override
    public void setWebViewClient(WebViewClientApi client) {
        if (webView != null) {
            webView.setWebViewClient(client);
        }
    }

    @Override
    public void setWebViewChromeClient(WebChromeClientApi client) {
        if (webView != null) {
            webView.setWebViewChromeClient(client);
        }
    }

    @Override
    public void addJavascriptInterface(Object impl, String name) {
        if (webView != null) {
            webView.addJavascriptInterface(impl, name);
        }
    }

    @Override
    public void setFindListener(FindListener listener) {
        if (webView != null) {
            webView.setFindListener(listener);
        }
    }

    @Override
    public void evaluateJavascript(String script, boolean delayed, ValueCallback<String> result) {
        if (webView != null) {
            webView.evaluateJavascript(script, delayed, result);
        }
    }

    @Override
    public void setDarkMode(boolean enabled) {
        if (webView != null) {
            webView.setDarkMode(enabled);
        }
    }

    @Override
    public boolean isReady() {
        return webView != null && webView.isReady();
    }

    @Override
    public void fetchVideoInfo() {
        if (webView != null) {
            webView.fetchVideoInfo();
        }
    }

    @Override
    public void stopLoading() {
        if (webView != null) {
            webView.stopLoading();
        }
    }

    @Override
    public void setUserAgent(String userAgent) {
        if (webView != null) {
            webView.setUserAgent(userAgent);
        }
    }

    @Override
    public void onDestroy() {
        SocialImage image = getImageData();
        if (image != null && image.isValid()) {
            floatResourceView.setImageActivated(true);
            floatResourceView.setImageCount(image.getImage_url_list().size());
        }
    }

    /**
     * desktop chooses the desktop or the mobile user agent. Nothing changes while the web
     * view is null.
     */
    @Override
    public void setDesktopMode(boolean desktop, boolean reload) {
        if (webView != null) {
            // Desktop uses user agent 1; otherwise the agent at the user's saved index is applied.
            String ua = desktop ? prefs.getUserAgent(1) : prefs.getUserAgent(prefs.getUserAgentIndex());
            webView.getSettings().setUserAgent(ua);
            if (reload) {
                webView.reload();
            }
        }
    }

    @Override
    public String getUserAgentString() {
        // Empty until the engine exists, which isRendering's comparison also depends on.
        return webView == null ? "" : webView.getSettings().getUserAgentString();
    }

    // The rest of BrowserWebView goes to the web view once it exists.

    @Override
    public boolean canGoForward() {
        return webView != null && webView.canGoForward();
    }

    @Override
    public void goForward() {
        if (webView != null) {
            webView.goForward();
        }
    }

    @Override
    public void clearFormData() {
        if (webView != null) {
            webView.clearFormData();
        }
    }

    @Override
    public void clearHistory() {
        if (webView != null) {
            webView.clearHistory();
        }
    }

    @Override
    public void zoomIn() {
        if (webView != null) {
            webView.zoomIn();
        }
    }

    @Override
    public void zoomOut() {
        if (webView != null) {
            webView.zoomOut();
        }
    }

    @Override
    public void clearMatches() {
        if (webView != null) {
            webView.clearMatches();
        }
    }

    @Override
    public void findNext(boolean forward) {
        if (webView != null) {
            webView.findNext(forward);
        }
    }

    @Override
    public Bitmap createBitmap(Bitmap.Config config, int width, int height) {
        // Width and height are passed straight through to the engine, and null is returned before
        // the engine exists.
        return webView != null ? webView.createBitmap(config, width, height) : null;
    }

    @Override
    public void resumeTimers() {
        if (webView != null) {
            webView.resumeTimers();
        }
    }

    @Override
    public void pauseTimers() {
        if (webView != null) {
            webView.pauseTimers();
        }
    }

    @Override
    public void clearMedia() {
        if (webView != null) {
            webView.clearMedia();
        }
    }

    @Override
    public void removeJavascriptInterface(String name) {
        // Removing an interface before the engine exists does nothing, so interfaces installed by
        // initWebView are unaffected.
        if (webView != null) {
            webView.removeJavascriptInterface(name);
        }
    }
}
