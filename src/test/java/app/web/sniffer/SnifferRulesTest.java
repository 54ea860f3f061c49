/*
 * Checks the video sniffer's rules without loading any page. It covers which site matcher or
 * parser claims a URL, how JSON from the JS bridges and from site replies becomes VideoInfo or
 * SocialVideo lists in quality order, and how VideoCache and DownloadQueue keep one entry per URL.
 * Bridges get a dynamic proxy instead of a real page view; the proxy records each one-argument
 * setter call in a map for the test to read. VideoCache and DownloadQueue are reached through
 * static methods, so cache keys carry System.nanoTime suffixes and the queue is cleared before and
 * after use.
 */
package app.web.sniffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.yt.browser.core.impl.js.sniffer.VideoInfo;
import com.yt.browser.core.impl.js.sniffer.api.VideoApiResponse;
import com.yt.browser.core.impl.js.sniffer.social.SocialImage;
import com.yt.browser.core.impl.js.sniffer.social.SocialVideo;
import com.yt.browser.core.impl.js.sniffer.twitter.TwitterQualityInfo;
import com.yt.videodownloader.fromapp.AppType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.browser.webview.BrowserWebView;
import app.video.twitter.TwitterVideoLoader;
import app.video.vimeo.UrlMatcher;
import app.web.sniffer.detect.DownloadQueue;
import app.web.sniffer.detect.SniffedResource;
import app.web.sniffer.detect.SnifferFactory;
import app.web.sniffer.detect.SnifferUtils;
import app.web.sniffer.detect.VideoCache;
import sniffer.dailymotion.DailymotionParser;
import sniffer.jsbridge.ImageJsBridge;
import sniffer.social.api.VideoFetcher;

/** The sniffer's rules: site URL matchers, the bridges' and site parsers' JSON, de-duplication. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, sdk = 35)
public class SnifferRulesTest {

    /** A page view that only records what the bridges store on it. */
    static BrowserWebView recordingView(Map<String, Object> stored) {
        // Proxy requires BrowserWebView to be an interface; every call on the proxy goes to the
        // handler below.
        return (BrowserWebView) Proxy.newProxyInstance(BrowserWebView.class.getClassLoader(),
                new Class[]{BrowserWebView.class}, (proxy, method, args) -> {
                    // Every one-argument method whose name starts with set is stored under its
                    // name, with the last call winning; for example, setImageData stores the
                    // SocialImage.
                    if (method.getName().startsWith("set") && args != null && args.length == 1) {
                        stored.put(method.getName(), args[0]);
                    }
                    // getUrl always answers a fixed page, so bridge code that reads the page
                    // address gets a value.
                    if (method.getName().equals("getUrl")) {
                        return "https://example.com/page";
                    }
                    // Primitive return types get false or zero, since a null would throw on
                    // unboxing; every other return type gets null.
                    Class<?> r = method.getReturnType();
                    if (r == boolean.class) {
                        return false;
                    }
                    if (r == int.class) {
                        return 0;
                    }
                    return r == long.class ? (Object) 0L : null;
                });
    }

    @Test
    public void urlMatchersPerSite() {
        assertTrue(UrlMatcher.isVimeoPlayerUrl("https://player.vimeo.com/video/76979871/config?h=1"));
        assertFalse(UrlMatcher.isVimeoPlayerUrl("https://player.vimeo.com/video/76979871"));
        assertTrue(UrlMatcher.isSupportedSite("https://vimeo.com/76979871"));
        assertFalse(UrlMatcher.isSupportedSite("https://example.com/v.mp4"));

        // A factory built with null is enough to choose a parser by URL; only the Dailymotion
        // video URL gets one here.
        SnifferFactory factory = new SnifferFactory(null);
        assertTrue(factory.createSniffer("https://www.dailymotion.com/video/x8abc") instanceof DailymotionParser);
        assertNull(factory.createSniffer("https://example.com/video/x8abc"));
        // The video id is cut at the query string, whatever the parameters are.
        assertEquals("x8abc", new DailymotionParser(null).extractVideoId("https://www.dailymotion.com/video/x8abc?playlist=x6"));
        assertEquals("x8abc", new DailymotionParser(null).extractVideoId("https://www.dailymotion.com/video/x8abc?autoplay=1"));

        assertTrue(SnifferUtils.isVideoUrl("https://cdn.example.com/a/clip.mp4?t=1"));
        assertFalse(SnifferUtils.isVideoUrl("https://cdn.example.com/a/page.html"));
        assertTrue(SnifferUtils.isBlockedHost("https://r1.googlevideo.com/videoplayback"));
        // HLS detection also accepts the bare type label M3U8, not only a URL.
        assertTrue(SnifferUtils.isHlsUrl("M3U8"));

        // The mobile Facebook host and x.com map to their apps. An unknown host and text that is
        // not a link both give Other rather than failing.
        assertEquals(AppType.Facebook, AppType.fromUrl("https://m.facebook.com/watch/?v=1"));
        assertEquals(AppType.Twitter, AppType.fromUrl("https://x.com/user/status/1"));
        assertEquals(AppType.Other, AppType.fromUrl("https://box.com/s/1"));
        assertEquals(AppType.Tiktok, AppType.fromUrl("https://vm.tiktok.com/ZM1/"));
        assertEquals(AppType.Other, AppType.fromUrl("not a link"));
    }

    @Test
    public void bridgesParseTheirJson() {
        Map<String, Object> stored = new HashMap<>();
        BrowserWebView view = recordingView(stored);

        // The list the "sumebrowser" bridge receives, parsed and sorted as it does.
        List<VideoInfo> videos = JSON.parseArray(
                "[{\"url\":\"https://example.com/v/low.mp4\",\"type\":\"360P\",\"title\":\"Clip\"},"
                        + "{\"url\":\"https://example.com/v/master.m3u8\",\"type\":\"M3U8\"},"
                        + "{\"url\":\"https://example.com/v/high.mp4\",\"type\":\"1080P\",\"imageUrl\":\"https://example.com/p.jpg\"}]",
                VideoInfo.class);
        // Uses VideoInfo's natural order: 1080P before 360P, and the M3U8 entry, which has no
        // number, last.
        java.util.Collections.sort(videos);
        // Best quality first, labels without a number last.
        assertEquals("https://example.com/v/high.mp4", videos.get(0).getUrl());
        assertEquals("https://example.com/p.jpg", videos.get(0).getImageUrl());
        assertEquals("Clip", videos.get(1).getTitle());
        assertEquals("M3U8", videos.get(2).getType());

        // The bridge gets null as its first argument; only the proxy view is used, to store the
        // parsed list.
        new ImageJsBridge(null, view).onImageListFetched("{\"image_url_list\":[\"https://example.com/a.jpg\",\"https://example.com/b.png\"]}");
        assertEquals(2, ((SocialImage) stored.get("setImageData")).getImage_url_list().size());
        stored.remove("setImageData");
        // An empty list stores nothing, so setImageData is never called.
        new ImageJsBridge(null, view).onImageListFetched("{\"image_url_list\":[]}");
        assertFalse(stored.containsKey("setImageData"));

        // Numeric JSON values for duration and size come back as strings: 75 gives "75" and
        // 1048576 gives "1048576".
        SocialVideo social = JSON.parseObject("{\"name\":\"Reel\",\"video_duration\":75,\"thumbnail_url\":\"https://example.com/t.jpg\","
                + "\"video_url_list\":[{\"quality\":\"720p\",\"video_url\":\"https://example.com/r.mp4\",\"size\":1048576,\"no_watermark\":true}]}",
                SocialVideo.class);
        assertTrue(social.isValid());
        assertEquals("75", social.getVideo_duration());
        assertEquals("1048576", social.getVideo_url_list().get(0).getSize());
        assertTrue(social.getVideo_url_list().get(0).isNo_watermark());
    }

    @Test
    public void siteParsersReadTheirReplies() {
        // Vimeo player config: progressive files become sorted qualities cached under the page.
        String page = "https://vimeo.com/rules-" + System.nanoTime();
        // An entry without a quality takes its mime type as its label and sorts after the numbered
        // ones, giving 1080p, 360p, then video/mp4. The thumbs base becomes the image URL.
        UrlMatcher.parseProgressiveFiles("Clip", page, "{\"request\":{\"files\":{\"progressive\":["
                + "{\"url\":\"https://v.example.com/360.mp4\",\"quality\":\"360p\"},"
                + "{\"url\":\"https://v.example.com/1080.mp4\",\"quality\":\"1080p\"},"
                + "{\"url\":\"https://v.example.com/x.mp4\",\"mime\":\"video/mp4\"}]}},"
                + "\"video\":{\"thumbs\":{\"base\":\"https://i.example.com/t\"}}}");
        List<VideoInfo> vimeo = VideoCache.getCachedVideos(page);
        assertEquals("1080p", vimeo.get(0).getType());
        assertEquals("video/mp4", vimeo.get(2).getType());
        assertEquals("https://i.example.com/t", vimeo.get(0).getImageUrl());

        // Dailymotion master playlist: NAME/PROGRESSIVE-URI pairs, ascending by height.
        DailymotionParser dm = new DailymotionParser(null);
        // Each line gives a NAME to PROGRESSIVE-URI pair. The input lists 720 first, but the built
        // list is ascending: 380, then 720.
        Map<String, String> qualities = dm.parseQualityMap("#EXT-X-STREAM-INF:NAME=\"720\",PROGRESSIVE-URI=\"https://d.example.com/720.mp4\"\n"
                + "#EXT-X-STREAM-INF:NAME=\"380\",PROGRESSIVE-URI=\"https://d.example.com/380.mp4\"\n");
        VideoInfo base = new VideoInfo();
        base.setTitle("Daily");
        // Each quality takes its details from base, so the title Daily carries onto the built
        // entries.
        List<VideoInfo> daily = dm.buildQualityList(qualities, base);
        assertEquals("380", daily.get(0).getType());
        assertEquals("https://d.example.com/720.mp4", daily.get(1).getUrl());
        assertEquals("Daily", daily.get(1).getTitle());

        // Extract API reply: "WIDTHxHEIGHT" becomes a height label.
        VideoApiResponse reply = JSON.parseObject("{\"success\":true,\"data\":{\"id\":\"9\",\"title\":\"Post\",\"postUrl\":\"https://i.example.com/c.jpg\","
                + "\"duration\":\"30\",\"qualities\":[{\"url\":\"https://s.example.com/a.mp4\",\"type\":\"mp4\",\"size\":\"2048\",\"quality\":\"1280x720\"},"
                + "{\"url\":\"https://s.example.com/b.mp4\",\"type\":\"mp4\",\"quality\":\"\"}]}}", VideoApiResponse.class);
        assertTrue(reply.isSuccess() && reply.isValid());
        // A quality of 1280x720 becomes 720P, the height followed by P. An empty quality falls
        // back to the upper-cased type, MP4.
        SocialVideo video = new VideoFetcher().buildSocialVideo(reply.getData());
        assertEquals("720P", video.getVideo_url_list().get(0).getQuality());
        assertEquals("MP4", video.getVideo_url_list().get(1).getQuality());
        assertEquals("Post", video.getName());

        // Twitter variants: zero-bitrate entries (the playlist) are dropped, highest bitrate first.
        VideoInfo tweet = new VideoInfo();
        tweet.setId("tw-" + System.nanoTime());
        tweet.setTitle("Tweet");
        List<TwitterQualityInfo> variants = JSON.parseArray("[{\"bitrate\":0,\"content_type\":\"application/x-mpegURL\",\"url\":\"https://t.example.com/pl.m3u8\"},"
                + "{\"bitrate\":256000,\"content_type\":\"video/mp4\",\"url\":\"https://t.example.com/low.mp4\"},"
                + "{\"bitrate\":2176000,\"content_type\":\"video/mp4\",\"url\":\"https://t.example.com/high.mp4\"}]", TwitterQualityInfo.class);
        // A new map replaces the static cache, so entries left by other tests cannot affect the
        // lookup by id.
        TwitterVideoLoader.videoCache = new java.util.concurrent.ConcurrentHashMap<>();
        // Variants with bitrate 0 are dropped, so three become two, ordered 2176000 before 256000.
        // The result is stored in videoCache under the tweet's id.
        TwitterVideoLoader.processVariants(tweet, variants);
        ArrayList<VideoInfo> tw = TwitterVideoLoader.videoCache.get(tweet.getId());
        assertEquals(2, tw.size());
        assertEquals("https://t.example.com/high.mp4", tw.get(0).getUrl());
    }

    @Test
    public void videoCacheAndQueueKeepOneEntryPerUrl() {
        String config = "https://player.vimeo.com/video/1/config?dedup=" + System.nanoTime();
        // The nanoTime suffix makes sure no earlier test has marked this URL as processed.
        assertFalse(VideoCache.isProcessed(config));
        VideoCache.addProcessedUrl(config);
        assertTrue(VideoCache.isProcessed(config));

        // A config URL seen before is not fetched again, even for another page.
        String page = "https://vimeo.com/dedup-" + System.nanoTime();
        // config was marked processed above, so fetchConfig returns without fetching and nothing
        // is cached for the page.
        UrlMatcher.fetchConfig("t", page, config);
        assertNull(VideoCache.getCachedVideos(page));

        // Cached videos for a page stop later fetches; the cached list stays as it is.
        ArrayList<VideoInfo> list = new ArrayList<>();
        list.add(new VideoInfo());
        VideoCache.cacheVideos(page, list);
        // The page already has cached videos, so this new config URL is neither fetched nor marked
        // processed, and the same list object stays cached.
        UrlMatcher.fetchConfig("t", page, config + "&other");
        assertSame(list, VideoCache.getCachedVideos(page));
        assertFalse(VideoCache.isProcessed(config + "&other"));

        // Cleared first because the queue is shared through static methods.
        DownloadQueue.clearQueue();
        DownloadQueue.addToQueue(new SniffedResource("p", "r", 0, "https://example.com/a.mp4", "video/mp4"));
        // Same URL as the first entry but from another page: it is not added. The first entry,
        // with page p, stays first in insertion order.
        DownloadQueue.addToQueue(new SniffedResource("p2", "r2", 0, "https://example.com/a.mp4", "video/mp4"));
        DownloadQueue.addToQueue(new SniffedResource("p", "r", 0, "https://example.com/b.mp4", "video/mp4"));
        assertEquals(2, DownloadQueue.getQueue().size());
        assertEquals("p", DownloadQueue.getQueue().get(0).getPageUrl());
        // Cleared again so later tests start with an empty queue.
        DownloadQueue.clearQueue();
    }
}
