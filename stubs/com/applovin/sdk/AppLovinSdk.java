// Stand-in for the AppLovin MAX SDK (com.applovin:applovin-sdk): an ad service that cannot be
// reached here. The SDK starts, but nothing ever fills: every load answers "no fill" on the main
// thread. Only the members this app uses.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppLovinSdk {
    private static AppLovinSdk instance;

    private String mediationProvider;

    /**
     * The context is ignored; the first call creates the single instance and every later call
     * returns it.
     */
    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    /**
     * Only stored; nothing in this stub reads the provider back.
     */
    public void setMediationProvider(String mediationProvider) {
        this.mediationProvider = mediationProvider;
    }

    /** Start-up finishes at once, on the main thread, with an empty configuration. */
    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onSdkInitialized(new AppLovinSdkConfiguration() {
        }));
    }

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }
}
