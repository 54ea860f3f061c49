/*
 * Maps an ad type and a provider name to a numeric provider id, then maps that id plus the same ad
 * type to a concrete AdBanner. Types 1 and 5 form one group, served by interstitial classes, and
 * types 2, 3, 4 and 6 form another, served by native classes. In each id the ones digit is the
 * group and the tens digit is the provider.
 */
package ads.provider;

import android.content.Context;

import ads.admob.AdMobNative;
import ads.admob.AdMobInterstitial;
import ads.applovin.AppLovinNative;
import ads.applovin.AppLovinInterstitial;

public class AdFactory {

    /**
     * Returns -1 when the type is in neither group or the provider is not one of the three names;
     * null also gives -1, because equals is called on the literal. Example: providerId(4,
     * "applovin") lands in the second group and returns 42.
     */
    @SuppressWarnings("WeakerAccess")
    public static int providerId(int adType, String provider) {
        switch (adType) {
            case 1:
            case 5:
                if ("applovin".equals(provider)) return 41;
                else if ("google".equals(provider)) return 11;
                else if ("pangle".equals(provider)) return 21;
                break;
            case 2:
            case 3:
            case 4:
            case 6:
                if ("applovin".equals(provider)) return 42;
                else if ("google".equals(provider)) return 12;
                else if ("pangle".equals(provider)) return 22;
                break;
        }
        return -1;
    }

    /**
     * Only 11 and 41 build an object for the first group, and only 12 and 42 for the second. The
     * ids 21 and 22, an id from the other group, or an unknown type all return null, so callers
     * must check the result.
     */
    public static AdBanner createAd(Context context, int providerId, int adType, String placementId, AdListener listener) {
        switch (adType) {
            case 1:
            case 5:
                switch (providerId) {
                    case 11:
                        return new AdMobInterstitial(context, listener, adType, placementId);
                    case 41:
                        return new AppLovinInterstitial(context, listener, adType, placementId);
                }
                break;
            case 2:
            case 3:
            case 4:
            case 6:
                switch (providerId) {
                    case 12:
                        return new AdMobNative(context, listener, adType, placementId);
                    case 42:
                        return new AppLovinNative(context, listener, adType, placementId);
                }
                break;
        }
        return null;
    }
}
