/*
 * Turns a sniffed Dailymotion page into a list of playable videos, one per quality. onResult hands
 * the page URL to a background task. fetchMetadata then pulls the id out of the URL with
 * extractVideoId and reads the player metadata JSON for the title, id, poster and first "auto"
 * stream URL. parseStreams downloads that playlist and turns its NAME/PROGRESSIVE-URI pairs into a
 * map with parseQualityMap. buildQualityList makes one VideoInfo per entry, sorted by numeric
 * quality, and the result goes to the shared host web view before event 770 is posted.
 */
package sniffer.dailymotion;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.yt.browser.core.impl.js.sniffer.VideoInfo;

import app.util.ThreadUtils;

import app.web.sniffer.detect.SniffResultListener;

import app.browser.webview.BrowserWebView;
import app.events.BusEvent;
import app.events.EventBus;
import app.threads.ExecutorHolder;
import app.log.Logger;
import app.net.HttpClientHolder;

import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DailymotionParser implements SniffResultListener {

    /**
     * Receives the finished list through setVideos in parseStreams, so it must be set before any
     * sniff result arrives.
     */
    public BrowserWebView host;

    public DailymotionParser(BrowserWebView host) {
        this.host = host;
    }

    /**
     * Blocks on two network calls in a row, so it must not run on a thread that cannot wait;
     * onResult always calls it from the executor. Any exception, from the request or from reading
     * the JSON, is printed and dropped, so nothing is posted for that page.
     */
    private void fetchMetadata(String webUrl) {
        try {
            String videoId = extractVideoId(webUrl);
            String url = String.format("https://www.dailymotion.com/player/metadata/video/%s", videoId);

            Logger.print("Dailymotion: requestUrl=%s", url);

            Request request = new Request.Builder()
                    .url(url)
                    .get()
                    .build();

            // execute() is the synchronous OkHttp call, and it returns only after the whole
            // response has arrived.
            Response resp = HttpClientHolder.getInstance().getClient().newCall(request).execute();

            if (resp.isSuccessful()) {
                String body = resp.body().string();

                if (TextUtils.isEmpty(body)) {
                    return;
                }

                com.alibaba.fastjson.JSONObject obj = com.alibaba.fastjson.JSONObject.parseObject(body);
                com.alibaba.fastjson.JSONObject jsQua = obj.getJSONObject("qualities");
                // An absent or empty "auto" array ends the work here, before any VideoInfo is
                // built.
                JSONArray arr = jsQua.getJSONArray("auto");

                if (arr == null || arr.size() <= 0) {
                    return;
                }

                VideoInfo video = new VideoInfo();
                video.setWebUrl(webUrl);
                video.setTitle(obj.getString("title"));
                video.setId(obj.getString("id"));

                com.alibaba.fastjson.JSONObject cover = obj.getJSONObject("posters");
                // The 240 poster is preferred and 360 is the fallback; if both are empty, the
                // image URL is set to whatever the 360 lookup gave.
                String t = cover.getString("240");
                if (TextUtils.isEmpty(t)) {
                    t = cover.getString("360");
                }
                video.setImageUrl(t);

                // Only the first "auto" entry is used, and its URL is the playlist that
                // parseStreams downloads.
                String masterUrl = arr.getJSONObject(0).getString("url");
                Logger.print("Dailymotion: m3u8Url=%s", masterUrl);

                parseStreams(masterUrl, video);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * jsText is only logged; the page URL alone drives the lookup, and it runs on the shared
     * executor so the blocking requests stay off the calling thread.
     */
    @Override
    public void onResult(String webUrl, String jsText) {
        Logger.print("Dailymotion: url=%s,title=%s", webUrl, jsText);

        ExecutorHolder.getInstance().execute(() -> {
            fetchMetadata(webUrl);
        });
    }

    /**
     * Only a non-empty list replaces the host's videos and triggers event 770; an empty playlist
     * or one without matching lines leaves the host unchanged. Only IOException is caught here, so
     * other exceptions go up to fetchMetadata's catch when it is the caller.
     */
    public final void parseStreams(String masterUrl, VideoInfo video) {
        try {
            final Request request = new Request.Builder()
                    .url(masterUrl)
                    .get()
                    .build();

            Response resp = HttpClientHolder.getInstance().getClient().newCall(request).execute();
            if (resp.isSuccessful()) {
                String body = resp.body().string();

                if (TextUtils.isEmpty(body)) {
                    return;
                }

                Map<String, String> qualities = parseQualityMap(body);
                List<VideoInfo> videos = buildQualityList(qualities, video);

                if (videos.size() > 0) {
                    host.setVideos(videos);
                    ThreadUtils.post2(() -> EventBus.getInstance().post(new BusEvent(770)));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final String extractVideoId(String webUrl) {
        String videoId = "";

        try {
            // The id stops before any query string or fragment, and "?playlist" is still removed
            // afterwards; the last match wins and no match returns "".
            Pattern pattern = Pattern.compile("/video/([^?#]+)(\\?playlist)?");
            Matcher matcher = pattern.matcher(webUrl);
            while (matcher.find()) {
                String group = matcher.group(0);
                videoId = matcher.group(1);
                Logger.print("Dailymotion: group=%s,videoId=%s", group, videoId);
            }

            if (videoId != null && videoId.contains("?playlist")) {
                videoId = videoId.split("\\?playlist")[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return videoId;
    }

    public final Map<String, String> parseQualityMap(String body) {
        Map<String, String> qualities = new HashMap<>();
        try {
            Pattern pattern = Pattern.compile("NAME=\"(\\d+)\",PROGRESSIVE-URI=\"(.+)\"");
            Matcher matcher = pattern.matcher(body);

            while (matcher.find()) {
                String group = matcher.group(0);
                String videoQua = matcher.group(1);
                String videoUrl = matcher.group(2);

                Logger.print("Dailymotion: videoQuality=%s,videoUrl=%s", videoQua, videoUrl);

                qualities.put(videoQua, videoUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return qualities;
    }

    /**
     * Each map entry becomes a new VideoInfo built from the metadata template, with the quality as
     * its type and the stream as its URL. A blank key falls back to the type "MP4".
     */
    public final List<VideoInfo> buildQualityList(Map<String, String> qualities, VideoInfo video) {
        List<VideoInfo> vids = new ArrayList<>();
        Iterator<Map.Entry<String, String>> iter = qualities.entrySet().iterator();

        while(iter.hasNext()) {
            Map.Entry<String, String> map = iter.next();
            String videoQua = map.getKey();
            String videoUrl = map.getValue();
            VideoInfo vid = new VideoInfo(video);

            if (TextUtils.isEmpty(videoQua)) {
                videoQua = "MP4";
            }

            vid.setType(videoQua);
            vid.setUrl(videoUrl);

            vids.add(vid);
        }

        // Orders by type as an integer, ascending: "380" against "1080" gives -700, so 380 comes
        // first. If either type is not numeric, the parse throws, the error is printed, and the
        // pair counts as equal.
        Collections.sort(vids, (o1, o2) -> {
            int fir, sec;

            try {
                fir = Integer.parseInt(o1.getType());
                sec = Integer.parseInt(o2.getType());

                return (fir - sec);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return 0;
        });

        return vids;
    }

}
