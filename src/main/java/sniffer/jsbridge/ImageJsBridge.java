/*
 * Page-script callback object for image lists. Only onImageListFetched acts: it parses the JSON
 * into a SocialImage and, if that is valid, stores it on the host web view and posts event 784.
 * The other callbacks are empty.
 */
package sniffer.jsbridge;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.yt.browser.core.impl.js.sniffer.social.SocialImage;

import app.browser.webview.BrowserWebView;
import app.events.BusEvent;
import app.events.EventBus;

public class ImageJsBridge {

    public final Context context;
    public final BrowserWebView host;

    public ImageJsBridge(Context context, BrowserWebView host) {
        this.context = context;
        this.host = host;
    }

    @JavascriptInterface
    public void onMediaListFinished() {

    }

    @JavascriptInterface
    public void log(String msg) {

    }

    @JavascriptInterface
    public void onImageListFailedToFetch(String socialUrl, String socialType) {

    }

    @JavascriptInterface
    public void onImageListFetched(String socialResult) {
        try {
            // Malformed JSON, or a null result that then fails on isValid, lands in the catch, so
            // nothing is stored or posted.
            SocialImage result = com.alibaba.fastjson.JSONObject.parseObject(socialResult, SocialImage.class);

            if (result.isValid()) {
                host.setImageData(result);
                EventBus.getInstance().post(new BusEvent(784));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
