/*
 * Callbacks an ad uses to report loading, failure with a code and message, closing and clicks.
 */
package ads.provider;

public interface AdListener {
    void onAdLoaded();

    void onAdFailed(int errorCode, String errorMsg);

    void onAdClosed();

    void onAdClicked();
}
