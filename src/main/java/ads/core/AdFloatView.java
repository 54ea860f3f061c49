/*
 * Drives a waterfall over the configured ad sources. loadNextSource creates a provider ad for the
 * next usable source, and each provider failure comes back through onAdFailed so the following
 * source is tried. State is shared through currentAd, sourceIndex and loaded. The constructor
 * loads nothing, so loadNextSource must be called once to start. show, destroy, clicks and closes
 * also flip the AdsManager splash-ready flag.
 */
package ads.core;

import android.content.Context;
import android.view.View;

import app.ads.AdsManager;

import com.yt.videodownloader.adview.model.AdsConfig;

import ads.provider.AdBanner;
import ads.provider.AdFactory;
import ads.provider.AdListener;

import java.util.List;

public class AdFloatView implements AdListener {

    public final Context context;
    public final int adType;
    public final AdsConfig config;
    public final AdLoadListener callback;

    // 始终指向「当前正在展示 / 正在等待展示」的那一条广告
    public AdBanner currentAd;
    /**
     * Index of the next source to try. It never resets, so a second waterfall needs a new
     * instance.
     */
    public int sourceIndex = 0;
    public boolean loaded;       // 是否加载成功
    public boolean showing;

    public AdFloatView(Context context, int adType, AdsConfig config, AdLoadListener callback) {
        this.context = context;
        this.adType = adType;
        this.config = config;
        this.callback = callback;
    }

    /** 展示广告 */
    public void show() {
        // Nothing happens until a provider has reported onAdLoaded.
        if (loaded && currentAd != null) {
            showing = true;
            AdsManager.getInstance().setSplashReady(true);
            currentAd.show();
        }
    }

    /** 加载下一个可用广告源 */
    public void loadNextSource() {
        if (config == null || !config.isValid()) {
            if (callback != null) callback.onAdFailed(-1);
            return;
        }

        // sourceIndex is advanced whether or not the source started. Entries with no provider are
        // skipped in the same call. If the list runs out, failure is reported.
        List<AdsConfig.SourceBean> list = config.getSource();
        // Example with sources [A, B, C] where A has no provider: the first call skips A and
        // starts B, leaving sourceIndex at 2. If B then fails, C is tried and sourceIndex becomes
        // 3. If C fails too, the loop does not run and -1 is reported.
        while (sourceIndex < list.size()) {
            boolean started = tryLoadSource(list.get(sourceIndex));
            sourceIndex++;
            if (started) {
                return;
            }
        }
        loaded = false;
        if (callback != null) callback.onAdFailed(-1);

    }

    /**
     * 尝试加载指定广告源
     */
    public final boolean tryLoadSource(AdsConfig.SourceBean source) {
        if (source == null) {
            return false;
        }

        // A name that AdFactory does not recognize for this adType yields -1, and the source is
        // skipped.
        int provider = AdFactory.providerId(adType, source.getName());
        if (provider == -1) {
            return false;
        }

        // Success here means only that the provider object was created; the load outcome arrives
        // later through this listener.
        currentAd = AdFactory.createAd(context, provider, adType, source.getId(), this);
        return currentAd != null;
    }


    /* ===================== 获取视图 ===================== */

    /**
     * 获取当前广告视图
     */
    public View getView() {
        return currentAd != null ? currentAd.getView() : null;
    }

    /**
     * 获取广告高度
     */
    public int getHeight() {
        return currentAd != null ? currentAd.getType() : 0;
    }

    /* ===================== 销毁 ===================== */

    /**
     * 销毁广告
     */
    public void destroy() {
        if (currentAd != null) {
            showing = false;
            AdsManager.getInstance().setSplashReady(false);
            currentAd.destroy();
        }
    }

    /* ===================== AdListener 回调处理 ===================== */

    @Override
    public void onAdLoaded() {
        loaded = true;
        if (callback != null) callback.onAdLoaded();
    }

    @Override
    public void onAdFailed(int code, String msg) {
        // This tries the next source. loadNextSource reports failure once no source could be
        // started.
        loadNextSource();
    }

    @Override
    public void onAdClicked() {
        showing = false;
        AdsManager.getInstance().setSplashReady(false);
        if (callback != null) callback.onAdClicked();
    }

    @Override
    public void onAdClosed() {
        showing = false;
        AdsManager.getInstance().setSplashReady(false);
        if (callback != null) callback.onAdDismissed();
    }
}
