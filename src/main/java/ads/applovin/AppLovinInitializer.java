/*
 * Starts the AppLovin SDK with the max mediation provider. Once the SDK reports it is ready, it
 * may create a single splash ad from the app's splash configuration.
 */
package ads.applovin;

import android.app.Activity;

import com.applovin.sdk.AppLovinSdk;
import com.yt.videodownloader.adview.applovin.AppLovinSplashAds;
import com.yt.videodownloader.adview.model.AdsConfig;

import app.ads.AdsManager;
import app.util.ThreadUtils;

public class AppLovinInitializer {
    public static boolean initialized;
    public static AppLovinSplashAds splashAds;

    public static void initialize(Activity context) {
        // initialized becomes true only in the SDK callback, so calls made before that callback
        // start initialization again.
        if (initialized) {
            return;
        }

        // 设置中间件标识
        AppLovinSdk.getInstance(context).setMediationProvider("max");

        // 初始化 SDK
        AppLovinSdk.initializeSdk(context, configuration -> {
            initialized = true;
            ThreadUtils.postDelayed2(() -> {
                AdsConfig adAd = AdsManager.getInstance().getSplashAd();
                // The splash ad is built only when the config is valid, no splash ad exists yet
                // and the first source is named applovin; other sources are not tried.
                if (adAd == null || !adAd.isValid() || splashAds != null) {
                    return;
                }
                final AdsConfig.SourceBean sourceBean = adAd.getSource().get(0);
                final String sourceName = sourceBean.getName();
                if ("applovin".equals(sourceName)){
                    splashAds = new AppLovinSplashAds(context.getApplication() ,sourceBean.getId());
                }

            },300L);
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
