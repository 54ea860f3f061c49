/*
 * Page-script callback object for video lists. It tells scripts that M3U8 and audio-split M3U8 are
 * always supported. onVideoListFetched parses the JSON into a SocialVideo and stores a valid
 * result on the host web view, and the other callbacks are empty.
 */
package sniffer.jsbridge;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.yt.browser.core.impl.js.sniffer.social.SocialVideo;
import com.yt.browser.core.impl.view.YtWebView;

import app.browser.webview.BrowserWebView;
import app.events.BusEvent;
import app.events.EventBus;

public class VideoJsBridge {

    public final Context context;
    public final BrowserWebView host;

    public VideoJsBridge(Context context, BrowserWebView host) {
        this.context = context;
        this.host = host;
    }

    @JavascriptInterface
    public boolean doesSupportAudioSplitM3U8() {
        return true;
    }

    @JavascriptInterface
    public boolean doesSupportM3U8() {
        return true;
    }

    @JavascriptInterface
    public void log(String msg) {

    }

    @JavascriptInterface
    public void onVideoListFailedToFetch(String socialUrl, String socialType) {

    }

    @JavascriptInterface
    public void onVideoListFetched(String socialResult) {
        try {
            SocialVideo result = com.alibaba.fastjson.JSONObject.parseObject(socialResult, SocialVideo.class);

            if (result.isValid()) {
                host.setVideoData(result);

                // The event depends on where the host's view sits. Under a YtWebView parent, event
                // 776 carries the parsed result itself; otherwise, event 770 carries the host's
                // current URL.
                if (host.getView().getParent() instanceof YtWebView) {
                    EventBus.getInstance().post(new BusEvent(776, result));
                } else {
                    EventBus.getInstance().post(new BusEvent(770, host.getUrl()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
