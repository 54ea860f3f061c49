package app.download.task;

import okhttp3.OkHttpClient;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.Protocol;

/**
 * Holder for the shared HTTP client instance.
 */
public class HttpClientHolder {

    public final OkHttpClient client;

    public HttpClientHolder() {
        // Build a single client instance
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        builder.connectTimeout(30, TimeUnit.SECONDS);
        // Restricting to HTTP/1.1 keeps each request on its own connection rather than multiplexed
        // HTTP/2.
        builder.protocols(Collections.singletonList(Protocol.HTTP_1_1));
        client = builder.build();
    }

    public static HttpClientHolder instance;

    public static HttpClientHolder getInstance() {
        // Not synchronised; concurrent first calls may build separate clients, each with its own
        // connection pool.
        if (instance == null) {
            instance = new HttpClientHolder();
        }
        return instance;
    }

    /**
     * Returns the shared HTTP client instance.
     *
     * @return the shared HTTP client instance
     */
    public OkHttpClient getClient() {
        // The same client is shared by all tasks, so per-request settings belong on the request,
        // not here.
        return client;
    }

}
