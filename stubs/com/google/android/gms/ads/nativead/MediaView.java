// Stand-in for the Google Mobile Ads SDK (AdMob, com.google.android.gms:play-services-ads): an ad
// service that cannot be reached here. Nothing ever fills: every load answers "no fill" on the main
// thread. Only the members this app uses.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
