/*
 * Asks a remote extract service for a page's downloadable video and converts the reply into a
 * SocialVideo. One instance is built when the class loads, with an OkHttp client that takes its
 * TLS setup from SslFactoryProvider and a Retrofit client over ExtractApi. fetchVideo builds a
 * body with the URL, a millisecond timestamp and a signature from signParams, then sends it
 * asynchronously. It parses the reply as VideoApiResponse and maps the data to a SocialVideo. The
 * callback gets onSuccess only for a valid video and onFailure in every other case.
 */
package sniffer.social.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.yt.browser.core.impl.js.sniffer.api.VideoApiResponse;
import com.yt.browser.core.impl.js.sniffer.api.VideoDataBean;
import com.yt.browser.core.impl.js.sniffer.api.VideoQualityBean;
import com.yt.browser.core.impl.js.sniffer.social.SocialVideo;

import app.log.Logger;
import app.net.SslFactoryProvider;
import app.util.HashUtil;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.net.ssl.X509TrustManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class VideoFetcher {

    /**
     * Created eagerly, so the system property for the base URL must be set before the class is
     * first used.
     */
    public static VideoFetcher instance = new VideoFetcher();
    public final OkHttpClient client;
    // The extract service is not reachable from here; runs and tests name a local server in the
    // "sniffer.extract.baseUrl" system property.
    public final String baseUrl = System.getProperty("sniffer.extract.baseUrl", "https://api.service.example/");
    public final ExtractApi api;

    public VideoFetcher() {
        OkHttpClient.Builder b = new OkHttpClient.Builder();

        try {
            // If any SslFactoryProvider call throws, the error is printed and the builder keeps
            // its default TLS settings. The hostname verifier is also skipped if the socket
            // factory step fails.
            b.sslSocketFactory(SslFactoryProvider.createSslSocketFactory(), (X509TrustManager) SslFactoryProvider.createTrustManagers()[0]);
            b.hostnameVerifier(SslFactoryProvider.createHostnameVerifier());
        } catch (Exception e) {
            e.printStackTrace();
        }

        client = b.build();

        // Retrofit rejects a base URL that does not end in "/", so the property value must keep
        // the trailing slash. The scalars converter plus ResponseBody lets the reply be read as a
        // raw string.
        api = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(ScalarsConverterFactory.create())
                .client(client)
                .build()
                .create(ExtractApi.class);
    }

    public static VideoFetcher getInstance() {
        return instance;
    }

    public final String buildRequestBody(String socialUrl) {
        try {
            JSONObject json = new JSONObject();
            String ts = String.valueOf(System.currentTimeMillis());

            json.put("url", socialUrl);
            json.put("ts", ts);
            json.put("sign", signParams(ts, socialUrl));
            return json.toJSONString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * The TreeMap sorts the keys, so "ts" always comes before "url". With ts "123" and url "u",
     * the text hashed is "ts123urlu" followed by the salt constant. Any change to key order,
     * separators or salt changes the signature.
     */
    public final String signParams(String timestamp, String url) {
        StringBuilder pairs = new StringBuilder();
        Map<String, String> params = new TreeMap<>(String::compareTo);

        params.put("url", url);
        params.put("ts", timestamp);

        // 按key拼接
        for (Map.Entry<String, String> entry : params.entrySet()) {
            pairs.append((entry.getKey()));
            pairs.append(entry.getValue());
        }

        pairs.append("YOUR_SIGN_SALT");

        return HashUtil.hash(pairs.toString());
    }

    /**
     * Returns at once and reports through the callback, which may be null. A transport error gives
     * onFailure(-1, message).
     */
    public void fetchVideo(String webUrl, VideoCallback<SocialVideo> callback) {
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        String s = buildRequestBody(webUrl);
        RequestBody body = RequestBody.create(mediaType, s);

        api.extractVideo(body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Logger.print("onFailure: msg=%s", t.getMessage());
                if (callback != null) {
                    callback.onFailure(-1, t.getMessage());
                }
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The finally block runs even after the early returns below. So an error status,
                // an empty body, an unsuccessful or invalid API reply, or a parse exception all
                // end in one onFailure(-1, ...), and a valid video ends in one onSuccess.
                SocialVideo video = null;
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        // string() reads and consumes the body, so it can be read only once.
                        String resp = response.body().string();

                        if (TextUtils.isEmpty(resp)) {
                            return;
                        }

                        VideoApiResponse resData = com.alibaba.fastjson.JSONObject.parseObject(resp, VideoApiResponse.class);

                        if (!resData.isSuccess() || !resData.isValid()) {
                            return;
                        }

                        video = buildSocialVideo(resData.getData());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (video != null && video.isValid()) {
                        if (callback != null) {
                            callback.onSuccess(video);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure(-1, "api fetch video failure.");
                        }
                    }
                }
            }
        });
    }

    /**
     * Takes the smaller side of a "WxH" size: "1280x720" and "720x1280" both give "720P". An empty
     * value gives "MP4". So does anything that does not split into two integers, such as "hd",
     * which fails the parse.
     */
    public final String qualityLabel(String img) {
        if (TextUtils.isEmpty(img)) {
            return "MP4";
        }

        try {
            String[] parts = img.split("x");
            int wid = Integer.parseInt(parts[0]);
            int hig = Integer.parseInt(parts[1]);

            return Math.min(wid, hig) + "P";
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "MP4";
    }

    /**
     * Returns null for invalid data, which fetchVideo reports as a failure. Each quality bean
     * becomes a QualityInfo in the same order, with no watermark flag set, an empty m3u8 URL, and
     * a label from qualityLabel.
     */
    public final SocialVideo buildSocialVideo(VideoDataBean data) {
        if (data.isValid()) {
            SocialVideo video = new SocialVideo();

            video.setGroup_id(data.getId());
            video.setWeb_url(data.getWebUrl());
            video.setThumbnail_url(data.getPostUrl());
            video.setVideo_duration(data.getDuration());
            video.setName(data.getTitle());

            List<VideoQualityBean> qualities = data.getQualities();
            List<SocialVideo.QualityInfo> quas = new ArrayList<>();

            for (VideoQualityBean bean : qualities) {
                SocialVideo.QualityInfo qua = new SocialVideo.QualityInfo();
                qua.setNo_watermark(false);
                qua.setM3u8_url("");
                qua.setVideo_url(bean.getUrl());
                qua.setFormat(bean.getType());
                qua.setSize(bean.getSize());
                qua.setQuality(qualityLabel(bean.getQuality()));
                quas.add(qua);
            }

            video.setVideo_url_list(quas);
            return video;
        }

        return null;
    }

    /**
     * Both failure paths in fetchVideo pass the code -1.
     */
    public interface VideoCallback<E> {
        void onFailure(int code, String message);
        void onSuccess(E video);
    }

}
