/*
 * Requests one AdMob native ad when constructed and, on success, inflates the ad_google_native
 * layout and fills its asset views from the ad. It keeps the bound view and a 270 dp height for
 * the owner. The loader passes each returned ad to inflateAd, which hands it to bindAd; bindAd
 * stores nativeAd, adView and height before calling onAdLoaded, so getView and getType already
 * return them inside that callback. Failures reach the listener with code -1 through
 * ThreadUtils.postDelayed2. show does nothing because the caller places getView itself. A null
 * callback is tolerated on every path.
 */
package ads.admob;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import com.yt.videodownloader.allvideodownloader.R;
import app.ids.ViewIds;
import app.util.DimensionUtils;
import app.util.ThreadUtils;
import ads.provider.AdBanner;
import ads.provider.AdListener;

import java.util.List;

public class AdMobNative implements AdBanner {

    public final Context context;
    public final AdListener callback;
    public String adUnitId;

    public NativeAd nativeAd;
    /**
     * This stays null until bindAd succeeds; getView returns it for the caller to attach.
     */
    public View adView;
    /**
     * Pixel height from DimensionUtils.dpToPx for 270 dp, set only in bindAd and exposed through
     * getType; it is 0 before a load succeeds.
     */
    public int height;

    public AdMobNative(Context context, AdListener callback, int adType, String adUnitId) {
        this.context = context;
        this.callback = callback;
        this.adUnitId = adUnitId;

        // The SDK is initialized here only when no earlier ad class has done it.
        if (!AdMobInitializer.isInitialized()) {
            AdMobInitializer.initialize(context);
        }
        // Exceptions thrown while building or starting the request are printed and dropped, so the
        // object is still returned and no failure is reported.
        try {
            loadAd2();
        } catch (Exception e) {
            e.printStackTrace();
        }
        //加载广告
    }

    /**
     * 展示广告 Google Native 不支持展示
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
        // Returns the pixel height stored by bindAd, or 0 until then; AdFloatView.getHeight reads
        // the value through this method.
        return height;
    }

    /**
     * 销毁
     */
    @Override
    public void destroy() {
        // Does nothing if no ad has loaded.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    /**
     * 加载广告
     */
    public final void loadAd2() {
        // Without a unit id no request is made and no callback is sent.
        if (TextUtils.isEmpty(adUnitId)) {
            return;
        }
        // forNativeAd routes each loaded ad to inflateAd, while the AdListener handles only clicks
        // and load failures.
        AdLoader.Builder builder = new AdLoader.Builder(context, adUnitId)
                .forNativeAd(this::inflateAd)
                .withAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        if (callback != null) {
                            callback.onAdClicked();
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        if (callback != null) {
                            ThreadUtils.postDelayed2(() -> {
                                // The LoadAdError's code and message are not passed on; on this
                                // path the listener always sees code -1.
                                callback.onAdFailed(-1, "");
                            }, 100L);
                        }
                    }
                });

        // Video assets start muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * 加载广告成功回调
     */
    private void inflateAd(NativeAd ad) {
        // An exception from inflating or binding is printed and swallowed; if it happens before
        // the fields are assigned, the listener hears neither onAdLoaded nor onAdFailed.
        try {
            // The view is inflated without a parent, and attaching it is left to whoever calls
            // getView.
            LayoutInflater inflater = LayoutInflater.from(context);
            NativeAdView nativeAdView = (NativeAdView) inflater.inflate(R.layout.ad_google_native, null);
            bindAd(ad, nativeAdView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The view must hold every ViewIds asset id used below; a missing id leads to a
     * NullPointerException, which inflateAd catches.
     */
    public final void bindAd(NativeAd nativeAd, NativeAdView adView) {
        MediaContent mediaContent = nativeAd.getMediaContent();
        // With no media content, neither the media view nor the image view is registered, and both
        // keep their inflated visibility.
        if (mediaContent != null) {
            VideoController videoController = mediaContent.getVideoController();
            videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });

            MediaView mediaView = adView.findViewById(ViewIds.ad_media);
            ImageView ad_image = adView.findViewById(ViewIds.ad_image);
            // Video ads use the MediaView and hide the static image. Otherwise the image view is
            // registered and shows the first image, if there is one, with the MediaView hidden.
            if (videoController.hasVideoContent()) {
                adView.setMediaView(mediaView);
                ad_image.setVisibility(View.GONE);
            } else {
                adView.setImageView(ad_image);
                mediaView.setVisibility(View.GONE);
                List<NativeAd.Image> images = nativeAd.getImages();
                if (images != null && images.size() > 0) {
                    ad_image.setImageDrawable(images.get(0).getDrawable());
                }
            }
        }

        // Each asset view is registered with the NativeAdView. The casts below assume that
        // headline, body, price, store and advertiser are TextViews, that call-to-action is a
        // Button and that icon is an ImageView.
        adView.setHeadlineView(adView.findViewById(ViewIds.ad_headline));
        adView.setBodyView(adView.findViewById(ViewIds.ad_body));
        adView.setCallToActionView(adView.findViewById(ViewIds.ad_call_to_action));
        adView.setIconView(adView.findViewById(ViewIds.ad_app_icon));
        adView.setPriceView(adView.findViewById(ViewIds.ad_price));
        adView.setStoreView(adView.findViewById(ViewIds.ad_store));
        adView.setAdvertiserView(adView.findViewById(ViewIds.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // Missing text assets become INVISIBLE and keep their layout space, while a missing icon
        // below becomes GONE and gives its space up.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // setNativeAd binds the ad to the filled view. The fields are assigned only after this, so
        // an exception earlier leaves the previous values in place.
        adView.setNativeAd(nativeAd);
        this.nativeAd = nativeAd;
        this.adView = adView;
        // The height is fixed at 270 dp whichever assets are shown, and DimensionUtils.dpToPx
        // converts it to pixels.
        this.height = DimensionUtils.dpToPx(context, 270f);

        // This is called last, after every field is set, so the listener can read getView and
        // getType right away.
        if (callback != null) {
            callback.onAdLoaded();
        }
    }
}
