/*
 * Holds one shared set of ad placement configs parsed from JSON text and hands them out unless the
 * user has a subscription. loadAdsConfig parses the text at once into one field per position.
 * Then, if the splash config is present and valid, it posts AdMob splash setup through
 * ThreadUtils.post2. That setup builds an ad only when setContext was given an Application. Splash
 * readiness combines a flag set by callers with whether the AdMob splash is showing.
 */
package app.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.yt.videodownloader.adview.admob.AdmobSplashAds;
import com.yt.videodownloader.adview.model.AdsConfig;

import app.util.ThreadUtils;
import app.subscription.BillingManager;
import ads.applovin.AppLovinInitializer;

import java.util.List;

public class AdsManager {

    /**
     * Created eagerly; getInstance always returns this same object.
     */
    public static final AdsManager INSTANCE = new AdsManager();

    public static AdsManager getInstance() {
        return INSTANCE;
    }

    public Context context;
    public AdmobSplashAds admobSplash;
    public AdsConfig splashAd;
    public AdsConfig homeAd;
    public AdsConfig playerAd;
    public AdsConfig videoDownloadAd;
    public AdsConfig openUrlAd;
    public AdsConfig privateFolderAd;
    public AdsConfig fileManagerAd;
    public boolean initialized = false;
    public boolean splashReady;

    // ---------- Splash initialization ----------

    private void initAdmobSplash() {
        try {
            // Only the first source entry is used. A null or empty source list throws here and is
            // caught below, which leaves admobSplash null.
            AdsConfig.SourceBean bean = (AdsConfig.SourceBean) splashAd.getSource().get(0);
            final String name = bean.getName();

            // The null check keeps repeated posts from building a second splash instance.
            if ("google".equals(name) && admobSplash == null) {
                final Context ctx = context;
                // If the context is unset or is an Activity, no splash ad is created.
                if (ctx instanceof Application) {
                    admobSplash = new AdmobSplashAds();
                    admobSplash.init((Application) ctx, bean.getId());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ---------- Getters with premium check ----------

    public AdsConfig getHomeAd() {
        // Each getter returns null while subscribed, the same result as when no config for that
        // position was loaded.
        return isPremium() ? null : homeAd;
    }

    public AdsConfig getPlayerAd() {
        return isPremium() ? null : playerAd;
    }

    public AdsConfig getPrivateFolderAd() {
        return isPremium() ? null : privateFolderAd;
    }

    public AdsConfig getSplashAd() {
        return isPremium() ? null : splashAd;
    }

    public AdsConfig getVideoDownloadAd() {
        return isPremium() ? null : videoDownloadAd;
    }


    public AdsConfig getOpenUrlAd() {
        return isPremium() ? null : openUrlAd;
    }


    // ---------- Setters ----------

    public void setContext(Context context){
        this.context = context;
    }

    public void initActivityAds(Activity activity) {
        AppLovinInitializer.initialize(activity);
    }

    public boolean isPremium() {
        return BillingManager.getInstance().isSubscribed();
    }

    public boolean isSplashReady() {
        // True if a caller flagged readiness through setSplashReady or the AdMob splash reports it
        // is showing.
        return splashReady || AdmobSplashAds.isShowingAd();
    }

    // ---------- JSON 解析 ----------

    public final List<AdsConfig> parseAdsConfigs(String jsonText) {
        // Null is returned for empty text, for a parse failure and for a missing or empty
        // "ads_config" array alike.
        if (TextUtils.isEmpty(jsonText)) return null;

        try {
            JSONObject root = JSON.parseObject(jsonText);
            root.getInteger("version");
            JSONArray adsConfig = root.getJSONArray("ads_config");

            if (adsConfig != null && adsConfig.size() > 0) {
                // The array is serialized and parsed again so that each element binds to
                // AdsConfig.
                return JSON.parseArray(JSON.toJSONString(adsConfig), AdsConfig.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public final void applyAdsConfigs(String configJson) {
        try {
            List<AdsConfig> list = parseAdsConfigs(configJson);
            if (list == null) return;

            // A later entry with the same pos overwrites an earlier one, and an unknown pos is
            // ignored. Positions absent from the list keep their previous values.
            for (AdsConfig ad : list) {
                String pos = ad.getPos();
                if ("splash".equals(pos)) splashAd = ad;
                else if ("home".equals(pos)) homeAd = ad;
                else if ("file_manager".equals(pos)) fileManagerAd = ad;
                else if ("open_url".equals(pos)) openUrlAd = ad;
                else if ("video_download".equals(pos)) videoDownloadAd = ad;
                else if ("private_folder".equals(pos)) privateFolderAd = ad;
                else if ("player".equals(pos)) playerAd = ad;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSplashReady(boolean splashReady) {
        this.splashReady = splashReady;
    }

    public void loadAdsConfig(String json) {
        applyAdsConfigs(json); // ← 立即赋值（同步）
        AdsConfig splash = splashAd;
        // This reads the field, not the parsed list, so a splash config kept from an earlier load
        // also triggers setup.
        if (splash != null && splash.isValid()) {
            ThreadUtils.post2(()->initAdmobSplash());
        }
    }

}
