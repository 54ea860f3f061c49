/*
 * Wraps a single YtWebView in a FrameLayout and registers an observer that reacts to none of its
 * events. The web view is created with the same attributes and style as the frame and added as its
 * only child. setupObserver runs right after, so the observer is in place from construction. Every
 * callback body is empty, and each boolean hook returns false.
 */
package com.yt.videodownloader.fromapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.webkit.SslErrorHandler;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yt.browser.core.impl.view.YtWebView;

public class DetectVideoView extends FrameLayout {
    public final YtWebView webView;

    public DetectVideoView(@NonNull Context context) {
        this(context, null);
    }

    public DetectVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DetectVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The final field must be assigned before setupObserver runs, since that method
        // dereferences it.
        webView = new YtWebView(context, attrs, defStyleAttr);
        addView(webView);
        setupObserver();
    }

    public final void setupObserver() {
        webView.setObserver(new YtWebView.WebViewObserver() {
            @Override
            public void onTitleReceived(String title) {

            }

            @Override
            public void onPageStarted(String url) {

            }

            @Override
            public void onProgressChanged(int progress) {

            }

            @Override
            public void onPageFinished(String url) {

            }

            @Override
            public void onFavicon(Bitmap bitmap) {

            }

            @Override
            public boolean shouldInterceptError(int errorCode) {
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(String tag, boolean isMainFrame) {
                return false;
            }

            @Override
            public boolean onSslError(SslErrorHandler handler, SslError error) {
                return false;
            }
        });
    }
}
