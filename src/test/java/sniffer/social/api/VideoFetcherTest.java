/*
 * Checks the social video fetcher against a real local HTTP server. The server records each
 * request body and answers with whatever reply holds at that moment. The base URL property points
 * the fetcher at this server for each test. fetch starts a request whose callback stores either a
 * SocialVideo or a "failure <code>" string in a shared reference. await keeps running the main
 * looper until that reference is filled. The tests then check how the JSON reply is mapped and how
 * the request was signed.
 */
package sniffer.social.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;
import com.yt.browser.core.impl.js.sniffer.social.SocialVideo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

/** A copied social link is sent to the extract API (a server on this machine) and its reply becomes a video. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, sdk = 35)
public class VideoFetcherTest {

    private HttpServer server;
    /**
     * The server handler runs on the server's own thread. The body is handed back through an
     * AtomicReference, and reply is volatile so the handler sees the test thread's latest value.
     */
    private final AtomicReference<String> requestBody = new AtomicReference<>();
    private volatile String reply;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, and backlog 0 takes its default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/extract/yt", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            requestBody.set(body.toString(StandardCharsets.UTF_8.name()));
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The response length is sent up front, matching the bytes written next.
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        // The base URL ends in "/" so the "extract/yt" path resolves beneath it.
        System.setProperty("sniffer.extract.baseUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void stopServer() {
        // The property is cleared so nothing after this test reaches a stopped server.
        System.clearProperty("sniffer.extract.baseUrl");
        server.stop(0);
    }

    /** Runs the main looper until the fetch has called back (Retrofit delivers there). */
    private Object await(AtomicReference<Object> result) throws InterruptedException {
        // Polls at most 200 times with 25 ms sleeps, about 5 seconds, and returns null if no
        // callback came.
        for (int i = 0; i < 200 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return result.get();
    }

    private AtomicReference<Object> fetch(String link) {
        AtomicReference<Object> result = new AtomicReference<>();
        new VideoFetcher().fetchVideo(link, new VideoFetcher.VideoCallback<SocialVideo>() {
            @Override
            public void onFailure(int code, String message) {
                // Failures are turned into strings, so the tests can compare the code as plain
                // text.
                result.set("failure " + code);
            }

            @Override
            public void onSuccess(SocialVideo video) {
                result.set(video);
            }
        });
        return result;
    }

    @Test
    public void replyBecomesSocialVideo() throws Exception {
        reply = "{\"success\":true,\"data\":{\"id\":\"42\",\"title\":\"Reel\",\"webUrl\":\"https://www.instagram.com/reel/42/\","
                + "\"postUrl\":\"https://cdn.example.com/42.jpg\",\"duration\":\"61\",\"qualities\":["
                + "{\"url\":\"https://cdn.example.com/42_720.mp4\",\"type\":\"mp4\",\"size\":\"5242880\",\"quality\":\"720x1280\"},"
                + "{\"url\":\"https://cdn.example.com/42_360.mp4\",\"type\":\"mp4\",\"size\":\"1048576\",\"quality\":\"360x640\"}]}}";

        Object result = await(fetch("https://www.instagram.com/reel/42/"));

        assertTrue(String.valueOf(result), result instanceof SocialVideo);
        SocialVideo video = (SocialVideo) result;
        assertEquals("Reel", video.getName());
        assertEquals("https://cdn.example.com/42.jpg", video.getThumbnail_url());
        assertEquals(2, video.getVideo_url_list().size());
        // The "720x1280" quality becomes "720P", while size stays the string sent.
        assertEquals("720P", video.getVideo_url_list().get(0).getQuality());
        assertEquals("5242880", video.getVideo_url_list().get(0).getSize());

        // The request is the signed JSON body: the link, a timestamp and a signature over both.
        JSONObject sent = JSON.parseObject(requestBody.get());
        assertEquals("https://www.instagram.com/reel/42/", sent.getString("url"));
        assertNotNull(sent.getString("ts"));
        // The signature is recomputed from the sent ts and url, so it must match what signParams
        // gives for those two values.
        assertEquals(new VideoFetcher().signParams(sent.getString("ts"), sent.getString("url")), sent.getString("sign"));
    }

    @Test
    public void unsuccessfulReplyIsAFailure() throws Exception {
        // Both a false success flag and a success with no qualities end in onFailure with code -1.
        reply = "{\"success\":false}";
        assertEquals("failure -1", await(fetch("https://x.com/a/status/1")));

        reply = "{\"success\":true,\"data\":{\"id\":\"1\",\"qualities\":[]}}";
        assertEquals("failure -1", await(fetch("https://x.com/a/status/1")));
    }
}
