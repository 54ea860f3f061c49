package app.download.task;

import j.d0;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.Protocol;

/**
 * Holder for the shared HTTP client instance.
 */
public class HttpClientHolder {

    public final d0 client;

    public HttpClientHolder() {
        // Build a single client instance
        d0.b_2 builder = new d0.b_2();
        builder.e(30, TimeUnit.SECONDS);
        builder.g(30, TimeUnit.SECONDS);
        builder.b(30, TimeUnit.SECONDS);
        // Restricting to HTTP/1.1 keeps each request on its own connection rather than multiplexed
        // HTTP/2.
        builder.d(Collections.singletonList(Protocol.HTTP_1_1));
        client = builder.a();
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
    public d0 getClient() {
        // The same client is shared by all tasks, so per-request settings belong on the request,
        // not here.
        return client;
    }

}
