/*
 * Wraps a browser web view, obtained from the app's client, in a frame and forwards page events to
 * an optional observer. The constructor reads four boolean attributes before initWebView runs,
 * because initWebView feeds them into the web settings and the long-press check. The web client
 * subclass reports page start, finish, title, progress and icon after its own handling, and lets
 * the observer take over SSL errors, main-page load errors and URL-override decisions. Long
 * presses on images open a link context menu, and downloads go through DownloadHelper with stored
 * cookies.
 */
package com.yt.browser.core.impl.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.widget.FrameLayout;

import com.yt.browser.core.apis.IKWebSettings;
import com.yt.browser.core.impl.tab.LoadUrlParams;

import app.browser.contextmenu.ContextMenuParams;
import app.browser.contextmenu.LinkContextMenu;
import app.browser.contextmenu.WebViewContextMenuCallbacks;
import app.ids.AppComponents;
import com.yt.videodownloader.allvideodownloader.R;
import app.resources.DownloadHelper;

import app.browser.webview.BrowserWebView;
import app.browser.webview.HitTestResult;
import app.browser.webview.WebDownloadListener;
import app.browser.webview.WebTouchListener;
import app.settings.BrowserPrefs;
import app.browser.webview2.YtWebViewClient;
import app.log.Logger;

public class YtWebView extends FrameLayout {
    public Context context;
    public BrowserWebView webView;
    public YtWebViewClient webClient;
    /**
     * Optional receiver of page events; while it is null every event gets only the default
     * handling.
     */
    public WebViewObserver observer;
    /**
     * These initial values are replaced in the constructor by the attribute values or their
     * defaults: false, true, true and true in field order.
     */
    public boolean keepFontSize = true;
    public boolean enableAdblock = true;
    public boolean saveHistory = false;
    public boolean showContextMenu = false;

    public YtWebView(Context context) {
        this(context, null);
    }

    public YtWebView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public YtWebView(Context context, AttributeSet attributeSet, int defaultValue) {
        super(context, attributeSet, defaultValue);
        this.context = context;

        final TypedArray ta = context.obtainStyledAttributes(attributeSet, R.styleable.KWebView);
        keepFontSize = ta.getBoolean(R.styleable.KWebView_keep_font_size, false);
        enableAdblock = ta.getBoolean(R.styleable.KWebView_enable_adblock, true);
        saveHistory = ta.getBoolean(R.styleable.KWebView_save_history, true);
        showContextMenu = ta.getBoolean(R.styleable.KWebView_show_context_menu, true);
        // Recycling the typed array returns it for reuse, so it must not be read after this line.
        ta.recycle();
        initWebView();
    }

    public final void initWebView() {
        // Start time for the setup duration logged at the end.
        long time = System.currentTimeMillis();
        BrowserPrefs preferences = BrowserPrefs.getInstance(context);
        if (preferences.isNightMode()) {
            FrameLayout background = this;
            background.setBackgroundColor(Color.BLACK);
        }
        webView=AppComponents.getInstance().getClient().createWebView(context,false, true );
        // The casts to Activity here and in downloads and menus require an Activity context; any
        // other context throws during construction.
        webClient = new YtWebViewClient((Activity) context, null, webView) {
            @Override
            public void onPageFinished(String url) {
                super.onPageFinished(url);
                if (observer != null) {
                    observer.onPageFinished(url);
                }
            }

            @Override
            public void onPageStarted(String url, Bitmap favicon) {
                super.onPageStarted(url, favicon);
                if (observer != null) {
                    observer.onPageStarted(url);
                }
            }

            @Override
            public void onReceivedSslError(SslErrorHandler sslErrorHandler, SslError sslError) {
                // The observer returns true when it has handled the SSL error itself; otherwise
                // the client's default handling runs.
                boolean b = false;
                if (observer != null) {
                    b = observer.onSslError(sslErrorHandler, sslError);
                }
                if (!b) {
                    super.onReceivedSslError(sslErrorHandler, sslError);
                }
            }

            @Override
            public boolean shouldOverrideUrl(String url) {
                // The client's own decision is passed to the observer as its default, and the
                // observer's answer wins.
                boolean res = super.shouldOverrideUrl(url);
                if (observer != null) {
                    res = observer.shouldOverrideUrlLoading(url, res);
                }
                return res;
            }

            @Override
            public void onReceivedError(BrowserWebView view, int err_code_webkit, String err_msg, String err_url_us_ascii) {
                boolean b = true;
                if (observer != null) {
                    // Only errors for the page being shown, meaning a null error URL or one equal
                    // to the current URL, are offered to the observer; errors for other URLs
                    // always get the default handling. If the observer intercepts, the default
                    // handling is skipped.
                    if (err_url_us_ascii == null || view.getUrl().equals(err_url_us_ascii)) {
                        b = !observer.shouldInterceptError(err_code_webkit);
                    }
                }
                if (b) {
                    super.onReceivedError(view, err_code_webkit, err_msg, err_url_us_ascii);
                }
            }


            @Override
            public void onReceivedTitle(String title) {
                super.onReceivedTitle(title);
                if (observer != null) {
                    observer.onTitleReceived(title);
                }
            }

            @Override
            public void onProgressChanged(int newProgress) {
                super.onProgressChanged(newProgress);
                if (observer != null) {
                    observer.onProgressChanged(newProgress);
                }
            }

            @Override
            public void onReceivedIcon(Bitmap icon) {
                super.onReceivedIcon(icon);
                if (observer != null) {
                    observer.onFavicon(icon);
                }
            }
        };

        // The same object serves as web client and chrome client, so one subclass receives both
        // load events and title, progress and icon events.
        webView.setWebViewClient(webClient);
        webView.setWebViewChromeClient(webClient);
        webView.setOnLongClickListener(this::onLongPress);
        webView.setDownloadListener(this::startDownload);
        IKWebSettings webSettings = webView.getSettings();
        // The keep_font_size flag sets whether scripts may open windows, enable_adblock sets
        // whether network images are blocked, and save_history sets whether DOM storage is on.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(keepFontSize);

        webSettings.setBlockNetworkImage(enableAdblock);
        webSettings.setDomStorageEnabled(saveHistory);

        // Registers these settings and the client with the shared preferences; destroyWebView
        // removes the same pair.
        preferences.addWebSettings(webSettings, webClient);

        // Night mode paints the web view's own view black as well as this frame.
        if (preferences.isNightMode()) {
            webView.getView().setBackgroundColor(Color.BLACK);
        }
        FrameLayout.LayoutParams layoutParams=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
        addView(webView.getView(),layoutParams);
        // Logs how many milliseconds the setup took.
        Logger.print("time= %d", System.currentTimeMillis() - time);
    }

    /**
     * Downloads found by the web view carry the cookies stored for the URL and the page URL shown
     * at that moment.
     */
    private void startDownload(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        String cookieString = AppComponents.getInstance().getCookies().resolve(url);
        DownloadHelper.downloadWithMimeCheck((Activity) context, url, userAgent, contentDisposition, mimetype, contentLength, cookieString, getUrl(), null);
    }

    private boolean onLongPress(View view) {
        if (showContextMenu) {
            handleHitTestResult(webView.getHitTestResult());
        }
        // Returning false leaves the long click unconsumed.
        return false;
    }

    public void addJsObject(Object obj, String JSInterfaceName) {
        webView.addJavascriptInterface(obj, JSInterfaceName);
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public void destroyWebView() {
        if (webView != null) {
            // Unregisters the settings first, then destroys client and view; nothing happens when
            // there is no web view.
            BrowserPrefs.getInstance(context).removeWebSettings(webView.getSettings(), webClient);
            webClient.destroy();
            webView.destroy();
        }
    }



    public void loadUrl( String url, boolean newIncognitoTabFlag) {
        // Passes the URL and flag to the web view's injectScript.
        webView.injectScript(url, newIncognitoTabFlag);
    }

    public int getProgress(){
        return webView.getProgress();
    }

    public IKWebSettings getSettings(){
        return webView.getSettings();
    }

    public String getTitle(){
        return webView.getTitle();
    }

    public String getUrl(){
        return webView.getUrl();
    }

    public String getUserAgentString(){
        // Unlike the other accessors, this one tolerates a missing web view and returns an empty
        // string.
        return webView ==null?"":webView.getSettings().getUserAgentString();
    }

    public void goBack(){
        webView.goBack();
    }

    public void loadUrlWithParams(LoadUrlParams params){

        webView.loadUrl(params);
    }

    public void pauseWebView(){
        webView.onPause();
    }
    public void resumeWebView(){
        webView.onResume();
    }

    public void runScript(String script){
        // Runs the script with no result callback.
        webView.evaluateJavascript(script, false, null);
    }
    public final void handleHitTestResult(HitTestResult result ) {
        if (result == null) {
            return ;
        }
        int type = result.getType();
        // Types 0 and 9 are dropped without asking the web view for details.
        if (type == 0 || type == 9) {
            return ;
        }

        // The handler is bound to the calling thread, which must have a Looper, such as the UI
        // thread that delivers long presses. The message obtained from it goes to
        // requestFocusNodeHref, and handleMessage runs when that message is dispatched with its
        // bundle.
        final Message msg = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                String title = null;
                String src = null;
                if (bundle != null) {
                    title = bundle.getString("title");
                    String url = bundle.getString("url");
                    src = bundle.getString("src");
                }

                // image or image link
                if ((type == 5) || (type == 8)) {
                    String url = src;
                    // When the bundle has no src, the hit-test extra is used instead; an empty src
                    // and an extra holding an image URL give a menu for that URL.
                    if (TextUtils.isEmpty(src)) {
                        url = result.getExtra();
                    }
                    if (!TextUtils.isEmpty(url)) {
                        // The menu gets the current page URL, the image URL and the bundle title.
                        ContextMenuParams params = ContextMenuParams.create(1, getUrl(), "", title, "", url, title);
                        final LinkContextMenu contextMenu = new LinkContextMenu((Activity) context, params, new WebViewContextMenuCallbacks((Activity) context, YtWebView.this));
                        boolean nightMode = BrowserPrefs.getInstance(context).isNightMode();
                        int ordinal = 0;
                        long id = 0;
                        // Menu id and ordinal are fixed at zero; night and incognito modes come
                        // from the preferences.
                        contextMenu.show(YtWebView.this, nightMode, id, ordinal, BrowserPrefs.getInstance(context).isIncognitoMode());
                    }
                }
            }
        }.obtainMessage();
        webView.requestFocusNodeHref(msg);
    }

    /**
     * Replaces the startDownload listener set in initWebView.
     */
    public void setDownloadListener(WebDownloadListener listener){
        webView.setDownloadListener(listener);
    }

    public void setObserver(WebViewObserver observer) {
        this.observer = observer;
    }

    /**
     * Long-click listeners go to the inner web view, replacing the context-menu listener from
     * initWebView.
     */
    @Override
    public void setOnLongClickListener(OnLongClickListener l){
        webView.setOnLongClickListener(l);
    }

    public void setOnTouchEventListener(WebTouchListener l){
        webView.setOnTouchEventListener(l);
    }

    /**
     * Returns this frame, not the inner web view's view.
     */
    public View getView(){
        return this;
    }

    /**
     * A {@link WebViewObserver} that leaves every decision to the web view: it handles no SSL
     * error, intercepts no error and keeps the default URL-loading decision.
     */
    public static class DefaultWebViewObserver implements WebViewObserver {
        @Override
        public void onPageStarted(String url) {
        }

        @Override
        public void onPageFinished(String url) {
        }

        @Override
        public boolean onSslError(SslErrorHandler handler, SslError error) {
            return false;
        }

        @Override
        public boolean shouldInterceptError(int errorCode) {
            return false;
        }

        @Override
        public boolean shouldOverrideUrlLoading(String url, boolean defaultResult) {
            return defaultResult;
        }

        @Override
        public void onTitleReceived(String title) {
        }

        @Override
        public void onProgressChanged(int progress) {
        }

        @Override
        public void onFavicon(Bitmap icon) {
        }
    }

    /**
     * Receives YtWebView's page events, and its boolean methods decide outcomes: onSslError
     * returning true means the observer handled the error, shouldInterceptError returning true
     * skips default error handling, and shouldOverrideUrlLoading returns the final override
     * decision given the client's default.
     */
    public interface WebViewObserver {
        void onPageStarted(String url);

        void onPageFinished(String url);

        boolean onSslError(SslErrorHandler handler, SslError error);

        boolean shouldInterceptError(int errorCode);

        boolean shouldOverrideUrlLoading(String url, boolean defaultResult);

        void onTitleReceived(String title);

        void onProgressChanged(int progress);

        void onFavicon(Bitmap icon);
    }




}
