/*
 * Shares one OkHttp client and runs asynchronous GET requests on it, reporting each result to a
 * Callback. getWithParams builds the URL, enqueues the call, and turns OkHttp's response or
 * IOException into exactly one onSuccess or onFailure. Both are posted through ThreadUtils.post2
 * rather than called on OkHttp's callback thread, and a null callback drops the result.
 */
package app.net;

import app.util.ThreadUtils;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class HttpClientHolder {
    public static HttpClientHolder instance = new HttpClientHolder();
    public final OkHttpClient client;

    /**
     * Connect, read and write timeouts are each 15 seconds.
     */
    public HttpClientHolder() {
        OkHttpClient.Builder bVar = new OkHttpClient.Builder();
        TimeUnit timeUnit = TimeUnit.SECONDS;
        bVar.connectTimeout(15L, timeUnit);
        bVar.readTimeout(15L, timeUnit);
        bVar.writeTimeout(15L, timeUnit);
        this.client = bVar.build();
    }

    /**
     * Static bridges let the anonymous OkHttp callback reach the dispatch methods through the
     * outer instance.
     */
    public static void notifyFailure(HttpClientHolder httpClientHolder, Callback callback, int i2, String str) {
        httpClientHolder.dispatchFailure(callback, i2, str);
    }

    public static void notifySuccess(HttpClientHolder httpClientHolder, Callback callback, String str) {
        httpClientHolder.dispatchSuccess(callback, str);
    }

    public static HttpClientHolder getInstance() {
        return instance;
    }

    public void get(String str, Callback callback) {
        getWithParams(str, null, callback);
    }

    public void getWithParams(String str, Map<String, String> map, Callback callback) {
        String str2 = str;
        if (map != null && !map.isEmpty()) {
            StringBuilder sb = new StringBuilder(str);
            sb.append('?');
            try {
                for (Map.Entry<String, String> next : map.entrySet()) {
                    String value = next.getValue();
                    if (value == null) {
                        value = "";
                    }
                    sb.append(next.getKey());
                    sb.append('=');
                    sb.append(URLEncoder.encode(value, "UTF-8"));
                    sb.append('&');
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Drops the '&' left after the last pair.
            sb.deleteCharAt(sb.length() - 1);
            str2 = sb.toString();
        }
        this.client.newCall(new Request.Builder().url(str2).get().build()).enqueue(new okhttp3.Callback() {
            public void onResponse(Call call, Response response) {
                // A cancelled call, a non-2xx status or a missing body all report the HTTP code
                // and message as a failure.
                if (call.isCanceled() || !response.isSuccessful() || response.body() == null) {
                    HttpClientHolder.notifyFailure(HttpClientHolder.this, callback, response.code(), response.message());
                    response.close();
                    return;
                }
                try {
                    HttpClientHolder.notifySuccess(HttpClientHolder.this, callback, response.body().string());
                } catch (Exception unused) {
                    HttpClientHolder.notifyFailure(HttpClientHolder.this, callback, response.code(), response.message());
                } finally {
                    // The response is closed on every path to release the connection.
                    response.close();
                }
            }

            public void onFailure(Call call, IOException e) {
                // Network-level failures have no HTTP status, so -1 is passed as the code.
                HttpClientHolder.notifyFailure(HttpClientHolder.this, callback, -1, e.getMessage());
            }
        });
    }

    public OkHttpClient getClient() {
        return this.client;
    }

    public final void dispatchFailure(final Callback callback, final int i2, final String str) {
        if (callback != null) {
            ThreadUtils.post2(new Runnable() {
                public void run() {
                    callback.onFailure(i2, str);
                }
            });
        }
    }

    public final void dispatchSuccess(final Callback callback, final String str) {
        if (callback != null) {
            ThreadUtils.post2(new Runnable() {
                public void run() {
                    callback.onSuccess(str);
                }
            });
        }
    }
}
