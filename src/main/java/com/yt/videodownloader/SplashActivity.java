/*
 * Launch screen that shows a privacy dialog on a first launch where the disclaimer has not been
 * accepted, and otherwise forwards to MainActivity after 500 ms. Accepting stores the acceptance
 * in the settings store before the start is scheduled. Declining finishes without starting the
 * main screen.
 */
package com.yt.videodownloader;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.yt.commonview.base.BaseActivity;
import com.yt.videodownloader.allvideodownloader.R;

import app.analytics.Analytics;
import app.util.ThreadUtils;
import app.data.AppServices;
import app.settings2.AppSettingsStore;
import lib.app.main.privacy.PrivacyDialog;

public class SplashActivity extends BaseActivity implements PrivacyDialog.Listener {
    public PrivacyDialog privacyDialog;

    private void startMainActivity() {
        // The launching intent is reused and retargeted, so its action, data and extras reach
        // MainActivity. A new intent is built only if there is none.
        Intent intent = getIntent();
        if (intent == null) {
            intent = new Intent(this, MainActivity.class);
        } else {
            intent.setClass(this, MainActivity.class);
        }
        this.startActivity(intent);
        this.finish();
        // No enter animation is used; the splash fades out with the alpha animation.
        this.overridePendingTransition(0, R.anim.splash_activity_alpha_out);
    }

    public final boolean isFirstLaunch() {
        // A missing last_version_code reads as -1, which counts as a first launch.
        SharedPreferences sp = this.getSharedPreferences("appsettings", Context.MODE_PRIVATE);
        int versionCode = sp.getInt("last_version_code", -1);
        return versionCode == -1;
    }

    public final void scheduleStart() {
        ThreadUtils.postDelayed2(() -> startMainActivity(), 500L);
    }

    @Override
    public void onPrivacyAccepted() {
        AppSettingsStore store = AppServices.getInstance().getFileStore();
        store.setDisclaimerAccepted(true);
        scheduleStart();
        Analytics.reportFirstOpen(this);
    }

    @Override
    public void onPrivacyDeclined() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppServices services = AppServices.getInstance();
        AppSettingsStore store = ((AppServices) services).getFileStore();
        // The dialog appears only when the disclaimer is unaccepted and no version code is stored.
        // In any other case the start proceeds directly.
        if (!store.isDisclaimerAccepted() && this.isFirstLaunch()) {
            this.privacyDialog = new PrivacyDialog(this);
            this.privacyDialog.setListener(this);
            this.privacyDialog.show();
        } else {
            this.scheduleStart();
        }
    }

    @Override
    public boolean isGestureEnabled() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }
}
