/*
 * A WebView preset for browsing that offers two hooks, one for scroll events and one for touch
 * events. The constructor applies fixed settings, including content and file access, hidden zoom
 * buttons, mixed-content compatibility and third-party cookies. onTouchEvent turns built-in zoom
 * on only while more than one pointer is down. destroy sets the destroyed flag, detaches the view
 * and clears its callbacks. After that, scroll and touch events are ignored.
 */
package com.yt.browser.core.androidwebview;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.log.Logger;
import app.browser.webview.WebScrollListener;
import app.browser.webview.WebTouchListener;

public class AWebView extends WebView {
    public WebSettings settings;
    public WebScrollListener scrollListener;
    public WebTouchListener touchListener;
    /**
     * This is set at the start of destroy. onScrollChanged and onTouchEvent check it so that
     * events arriving during or after teardown do nothing.
     */
    public boolean destroyed = false;

    public AWebView(Context context, boolean isIncognito) {
        this(context, null, isIncognito);
    }

    public AWebView(Context context, AttributeSet attrs, boolean isIncognito) {
        this(context, attrs, android.R.attr.webViewStyle, isIncognito);
    }

    public AWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean isIncognito) {
        super(context, attrs, defStyleAttr);
        settings = getSettings();
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);
        settings.setDisplayZoomControls(false);

        // setMixedContentMode and setAcceptThirdPartyCookies only exist from Lollipop onward, so
        // older devices skip both.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(this, true);
        }
        setFocusable(true);
        setFocusableInTouchMode(true);
        setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);

    }

    /**
     * The flag is set before anything else so callbacks fired while the view is being torn down
     * are ignored. The view is removed from its parent before super.destroy. Any exception is
     * caught and printed, so destroy never throws.
     */
    @Override
    public void destroy() {
        destroyed = true;
        try {
            Logger.print("AWebView destroy");
            setVisibility(GONE);
            ViewParent viewParent = getParent();
            if (viewParent != null) {
                // This cast assumes the parent is a ViewGroup; a ClassCastException here is caught
                // by the surrounding try.
                ViewGroup cur_vp = (ViewGroup) viewParent;
                cur_vp.removeView(this);
            }
            freeMemory();
            removeAllViews();
            setWebChromeClient(null);
            setWebViewClient(null);
            setOnTouchEventListener(null);
            setOnScrollChangedListener(null);
            setOnLongClickListener(null);
            setDownloadListener(null);
            super.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnScrollChangedListener(WebScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setOnTouchEventListener(WebTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    /**
     * This makes the protected computeVerticalScrollRange available to outside callers, for
     * example to compare the content height with the scroll position.
     */
    public int getVerticalScrollRange() {
        return super.computeVerticalScrollRange();
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Once destroyed, the superclass is not called either, so internal scroll handling stops
        // along with the listener.
        if (!destroyed) {
            super.onScrollChanged(l, t, oldl, oldt);
            if (scrollListener != null) {
                scrollListener.onScrollChanged(l, t, oldl, oldt);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!destroyed) {
            // A touch listener that returns true consumes the event, and the zoom logic and
            // WebView handling below are skipped.
            if ((touchListener != null) && touchListener.onTouchEvent(event)) {
                return true;
            } else {
                int action = event.getAction();
                // With one finger down, both zoom settings are turned off. When a second finger
                // lands, getPointerCount is 2 and zoom is enabled before the WebView sees the
                // event, so a pinch can work while a single-finger gesture cannot zoom.
                if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_2_DOWN || action == MotionEvent.ACTION_POINTER_3_DOWN) {
                    if (event.getPointerCount() > 1) {
                        settings.setBuiltInZoomControls(true);
                        settings.setSupportZoom(true);
                    } else {
                        settings.setBuiltInZoomControls(false);
                        settings.setSupportZoom(false);
                    }
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_POINTER_2_UP || action == MotionEvent.ACTION_POINTER_3_UP) {
                    // Lifting any pointer turns zoom off again, so it stays enabled only while a
                    // multi-touch gesture is in progress.
                    settings.setBuiltInZoomControls(false);
                    settings.setSupportZoom(false);
                }
                return super.onTouchEvent(event);
            }
        } else {
            // Returning true consumes every touch after destroy, so nothing reaches a view that
            // has been torn down.
            return true;
        }
    }

}
