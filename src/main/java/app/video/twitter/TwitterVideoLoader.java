/*
 * Turns a sniffed Twitter video into one VideoInfo per variant that has a positive bitrate, and
 * publishes the list as bus event 771. fetchVideos answers from the static videoCache, keyed by
 * video id, when it can. Otherwise it makes a blocking HTTP GET, takes the variants of the first
 * media entry and passes them to processVariants. processVariants sorts them, builds the list,
 * caches it and posts the event.
 */
package app.video.twitter;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.yt.browser.core.impl.js.sniffer.VideoInfo;
import com.yt.browser.core.impl.js.sniffer.twitter.TwitterQualityInfo;

import app.events.BusEvent;
import app.events.EventBus;
import app.net.HttpClientHolder;
import app.util.UrlUtils;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 推特视频加载
 */
public class TwitterVideoLoader {

    /**
     * Created lazily in fetchVideos; processVariants writes to it directly, so fetchVideos must
     * have run at least once first.
     */
    public static ConcurrentHashMap<String, ArrayList<VideoInfo>> videoCache;


    public static void fetchVideos(Context mContext, VideoInfo originalVideo) {
        if (videoCache == null) {
            videoCache = new ConcurrentHashMap<>();
        }
        ArrayList<VideoInfo> cachedVideos = videoCache.get(originalVideo.getId());

        // On a cache hit the same list is posted again with no network request.
        if (cachedVideos != null){
            EventBus.getInstance().post(new BusEvent(771, cachedVideos));
            return;
        }

        try {
            String url = String.format("https://api.sniffer-host.example/v1/video/twitter?id=%s&token=%s",
                    originalVideo.getId(),
                    originalVideo.getId());

            Request request = new Request.Builder().url(url).get().build();
            Call call = HttpClientHolder.getInstance().getClient().newCall(request);

            // execute blocks the calling thread until the response arrives.
            Response response = call.execute();

            if (response.isSuccessful()) {


                JSONObject jsonObject = JSON.parseObject(response.body().string());

                // If extended_entities or media is absent, the chained lookup throws and the catch
                // below swallows it, so no event is posted. A failed response also ends silently.
                JSONArray array = jsonObject.getJSONObject("extended_entities").getJSONArray("media");
                // Only the first media entry is used.
                if (array.size() > 0) {
                    JSONObject obj = (JSONObject) array.get(0);
                    processVariants(originalVideo,
                            JSON.parseArray(obj.getJSONObject("video_info").getJSONArray("variants").toString(), TwitterQualityInfo.class));

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void processVariants(VideoInfo originalVideo, List<TwitterQualityInfo> variants) {
        if (variants != null) {
            // The list is sorted in place in TwitterQualityInfo's natural order, so the posted
            // list keeps that order.
            Collections.sort(variants);

            int size = variants.size();
            ArrayList<VideoInfo> videos = new ArrayList<>(size);

            for (int i = 0; i < size; i++) {
                TwitterQualityInfo info = variants.get(i);
                VideoInfo video = new VideoInfo(originalVideo);
                // Variants with a bitrate of zero or less are dropped.
                if (info.getBitrate() > 0) {
                    video.setUrl(info.getUrl());
                    videos.add(video);
                    if (TextUtils.isEmpty(video.getTitle())) {
                        String fileName = UrlUtils.buildDownloadFileName(video.getUrl(), "", info.getContent_type());
                        // The name is cut at the first dot, so "a.b.mp4" becomes "a"; a name with
                        // no dot is kept whole.
                        int pointIndex = fileName.indexOf('.');
                        if (pointIndex >= 0) {
                            fileName = fileName.substring(0, pointIndex);
                        }

                        video.setTitle(fileName);
                    }

                }
            }

            // An empty result is neither cached nor posted, so a later call tries the network
            // again.
            if (videos.size() > 0) {
                videoCache.put(originalVideo.getId(), videos);
                EventBus.getInstance().post(new BusEvent(771, videos));
            }

        }


    }
}
