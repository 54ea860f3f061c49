// Stand-in for the AppLovin MAX SDK (com.applovin:applovin-sdk): an ad service that cannot be
// reached here. The SDK starts, but nothing ever fills: every load answers "no fill" on the main
// thread. Only the members this app uses.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.widget.FrameLayout;

public class MaxNativeAdView extends FrameLayout {
    public MaxNativeAdView(Context context) {
        super(context);
    }
}
