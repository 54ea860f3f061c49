package app.net;

import app.util.ThreadUtils;

import j.d0;
import j.f0;
import j.h0;
import j.j_2;
import j.k_2;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class HttpClientHolder {
    public static HttpClientHolder instance = new HttpClientHolder();
    public final d0 client;

    public HttpClientHolder() {
        d0.b_2 bVar = new d0.b_2();
        TimeUnit timeUnit = TimeUnit.SECONDS;
        bVar.b(15L, timeUnit);
        bVar.e(15L, timeUnit);
        bVar.g(15L, timeUnit);
        // One client is built for the singleton and shared by every request.
        this.client = bVar.a();
    }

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

    /**
     * Each entry becomes key=value joined by '&'. Only values are URL-encoded, and null values
     * become empty. Example: {q: "a b"} gives url?q=a+b.
     */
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
            // Drops the trailing '&' left after the last entry.
            sb.deleteCharAt(sb.length() - 1);
            str2 = sb.toString();
        }
        this.client.a(new f0.a().i(str2).c().b()).L(new k_2() {
            public void a(j_2 call, h0 response) {
                // Any failed check is reported with the same code and text as a read error below.
                if (call.s() || !response.D0() || response.a() == null) {
                    HttpClientHolder.notifyFailure(HttpClientHolder.this, callback, response.c(), response.s());
                    return;
                }
                try {
                    HttpClientHolder.notifySuccess(HttpClientHolder.this, callback, response.a().C());
                } catch (Exception unused) {
                    HttpClientHolder.notifyFailure(HttpClientHolder.this, callback, response.c(), response.s());
                } finally {
                    // Closes after both a delivered body and a read error.
                    response.close();
                }
            }

            public void b(j_2 call, IOException e) {
                // Code -1 is used when the call failed without a response.
                HttpClientHolder.notifyFailure(HttpClientHolder.this, callback, -1, e.getMessage());
            }
        });
    }

    public d0 getClient() {
        return this.client;
    }

    /**
     * A null callback silently drops the result. Both outcomes are handed to ThreadUtils.post2
     * rather than invoked on the network thread here.
     */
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
