/*
 * Loads one AppLovin MAX native ad when constructed and keeps the SDK-built MaxNativeAdView, the
 * MaxAd and a 280 dp height, which the owner reads through getView and getType. Unlike the
 * interstitial, it never calls the initializer itself. Loading happens only with an Activity
 * context and a non-empty unit id, and errors while setting up the loader are printed and
 * swallowed. show does nothing, since the caller places the view.
 */
package ads.applovin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;

import app.util.DimensionUtils;
import app.util.ThreadUtils;
import ads.provider.AdBanner;
import ads.provider.AdListener;

public class AppLovinNative implements AdBanner {
    public final Context context;
    public final AdListener callback;
    public String adUnitId;

    public MaxAd nativeAd;
    public View adView;
    public int height;
    /**
     * The loader is kept after loading because destroy hands the loaded MaxAd back to this same
     * loader.
     */
    public MaxNativeAdLoader adLoader;

    public AppLovinNative(Context context, AdListener callback, int adType, String adUnitId) {
        this.context = context;
        this.callback = callback;
        this.adUnitId = adUnitId;
        loadAd();
    }

    /**
     * 展示广告 原生广告不支持显示
     */
    @Override
    public void show() {

    }

    /**
     * 获取视图
     */
    @Override
    public View getView() {
        return adView;
    }

    /**
     * 获取高度
     */
    @Override
    public int getType() {
        return height;
    }

    /**
     * 销毁广告
     */
    @Override
    public void destroy() {
        // Both must be set, so calling destroy before a successful load does nothing.
        if (adLoader != null && nativeAd != null) {
            adLoader.destroy(nativeAd);
        }
    }

    /**加载广告*/
    public final void loadAd(){
        try {
            if (context instanceof Activity) {
                if (TextUtils.isEmpty(adUnitId)) {
                    return;
                }
                adLoader = new MaxNativeAdLoader(adUnitId, context);
                adLoader.setNativeAdListener(new MaxNativeAdListener(){
                    @Override
                    public void onNativeAdLoaded(MaxNativeAdView nativeAdView, MaxAd ad) {
                        super.onNativeAdLoaded(nativeAdView, ad);
                        // The fields are set before onAdLoaded so the listener can read getView
                        // and getType inside it.
                        nativeAd = ad;
                        adView = nativeAdView;
                        // The height is fixed at 280 dp and converted to pixels by
                        // DimensionUtils.dpToPx; the AdMob native uses 270 dp.
                        height = DimensionUtils.dpToPx(context, 280f);
                        callback.onAdLoaded();
                    }

                    @Override
                    public void onNativeAdLoadFailed(final String adUnitId, final MaxError error) {
                        super.onNativeAdLoadFailed(adUnitId, error);
                        // The MaxError's code and message are forwarded, deferred through
                        // ThreadUtils.postDelayed2 with 100L.
                        ThreadUtils.postDelayed2(() -> {
                            callback.onAdFailed(error.getCode(),error.getMessage());
                        },100L);
                    }

                    @Override
                    public void onNativeAdClicked(MaxAd ad) {
                        super.onNativeAdClicked(ad);
                        callback.onAdClicked();
                    }

                });
                adLoader.loadAd();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
