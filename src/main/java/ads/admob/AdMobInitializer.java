/*
 * Starts the Mobile Ads SDK and records that in a static flag, which the AdMob ad classes check
 * before they load.
 */
package ads.admob;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;

public class AdMobInitializer {
    public static boolean initialized = false;

    public static void initialize(Context context){
        MobileAds.initialize(context);
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
