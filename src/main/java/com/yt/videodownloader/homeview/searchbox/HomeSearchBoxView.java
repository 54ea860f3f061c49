/*
 * Search-box header for the home screen that inflates its own layout and handles two kinds of tap.
 * A tap anywhere on the box asks the assigned BrowserDelegate to open the URL bar with empty text.
 * A tap on the scan icon either opens the QR scanner or asks for the camera permission. The
 * delegate is set after construction, so taps on the box before setDelegate do nothing.
 */
package com.yt.videodownloader.homeview.searchbox;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import com.yt.videodownloader.qrcode.CaptureActivity;

import app.browser.BrowserDelegate;
import app.browser.IdResources;
import com.yt.videodownloader.allvideodownloader.R;
import app.permission.PermissionUtils;
import app.analytics.Analytics;

public class HomeSearchBoxView extends ConstraintLayout implements View.OnClickListener {
    public ImageView scanButton;
    public BrowserDelegate delegate;
    public Context context;

    public HomeSearchBoxView(Context context) {
        this(context, null);
    }

    public HomeSearchBoxView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so inflation and listener wiring run once however the
     * view is created.
     */
    public HomeSearchBoxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public final void initView() {
        LayoutInflater.from(context).inflate(R.layout.layout_home_search_view, this);
        scanButton = findViewById(IdResources.home_code_scan);
        scanButton.setOnClickListener(this);
        // The whole box is its own click target, while the scan icon keeps its own listener, so
        // icon taps go to onClick instead of the delegate.
        setOnClickListener(v -> notifyDelegate(v));
    }

    private void notifyDelegate(View v) {
        if (delegate != null) {
            delegate.onUrlBarClicked("");
        }
    }

    @Override
    public void onClick(View v) {
        if (v == scanButton) {
            // The scanner opens only when the camera is not denied. Otherwise a permission request
            // is made with request code 0, and the context is cast to Activity, so this view must
            // be created with an Activity context. The click event is logged in both branches; the
            // enter event is logged only when the scanner starts.
            if (!PermissionUtils.isCameraDenied(context)) {
                CaptureActivity.startScanner(context);
                Analytics.logEvent(context, "home_qrcode_enter");
            } else {
                String[] perms = new String[]{Manifest.permission.CAMERA};
                ActivityCompat.requestPermissions((Activity) context, perms, 0);
            }
            Analytics.logEvent(context, "home_qrcode_click");
        }
    }

    public void setDelegate(BrowserDelegate delegate) {
        this.delegate = delegate;
    }
}
