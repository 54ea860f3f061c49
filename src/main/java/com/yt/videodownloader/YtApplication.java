/*
 * Process-wide setup that initializes logging, crash handling, device info, analytics, components,
 * config, services, downloads, billing and ads, then applies the stored theme as the AppCompat
 * default night mode.
 */
package com.yt.videodownloader;

import android.app.Application;

import androidx.appcompat.app.AppCompatDelegate;

import app.ids.AppComponents;
import app.download.media.DownloadInitializer;
import app.analytics.Analytics;
import app.device.DeviceId;
import app.log.Logger;
import app.util.DeviceInfo;
import app.crash.CrashHandler;
import app.data.AppServices;
import app.config.ConfigManager;
import app.subscription.BillingManager;
import app.ads.AdsManager;

public class YtApplication extends Application {
    public final void applyDefaultNightMode() {
        // Theme 1 forces light and theme 2 forces dark. Any other value, including 0, which
        // MainActivity treats as following the system, leaves the default mode untouched.
        int theme = AppServices.getInstance().getFileStore().getTheme();
        if (theme == 1) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        } else if (theme == 2) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.initTag();
        CrashHandler.getInstance().init(this);
        DeviceInfo.getInstance().init(this);
        DeviceId.getInstance().init(this);
        Analytics.init(this);
        AppComponents.init(this, 0);
        // ConfigManager must be initialized before AdsManager reads its ad config, and AppServices
        // must be initialized before applyDefaultNightMode reads the file store.
        ConfigManager.getInstance().init(getApplicationContext());
        AppServices.init(this);
        DownloadInitializer.init(this);
        BillingManager.getInstance().init(this);
        AdsManager.getInstance().setContext(this);
        AdsManager.getInstance().loadAdsConfig(ConfigManager.getInstance().getAdConfig());
        applyDefaultNightMode();
    }
}
