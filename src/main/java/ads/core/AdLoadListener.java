/*
 * Outcome of AdFloatView's waterfall; failures carry only a code.
 */
package ads.core;

public interface AdLoadListener {

    void onAdLoaded();

    void onAdFailed(int code);

    void onAdClicked();

    void onAdDismissed();
}
