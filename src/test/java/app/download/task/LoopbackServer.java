/*
 * A local HTTP server for the download tests, plus helpers for their data and their waiting. Tests
 * fill the maps by path before requests arrive. handle reads those maps on the server's pool
 * threads, so the maps are concurrent and the flags are volatile. A request for a path with a body
 * gets the whole body with 200, or, if ranges are on and a Range header is sent, the asked slice
 * with 206 and Content-Range. The response is written in 16 KB chunks.
 */
package app.download.task;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * An HTTP server on 127.0.0.1 with a free port. Serves byte bodies by path, answers Range requests
 * with 206 when the path allows ranges, can send slowly, delay a path, or answer with an error
 * status, and keeps a log of "path range" lines. Also the small test data the download tests make.
 */
public class LoopbackServer {
    public final HttpServer server;
    /**
     * Bodies keyed by request path, without the query string.
     */
    public final Map<String, byte[]> bodies = new ConcurrentHashMap<>();
    public final Map<String, String> types = new ConcurrentHashMap<>();
    /**
     * A status here is sent in place of the body, even when a body is also registered.
     */
    public final Map<String, Integer> errors = new ConcurrentHashMap<>();
    /**
     * Milliseconds slept before answering the path, error answers included.
     */
    public final Map<String, Long> delays = new ConcurrentHashMap<>();
    /**
     * One "path range" entry per request; range is "null" when the request sends no Range header.
     */
    public final List<String> log = new CopyOnWriteArrayList<>();
    /**
     * When false, no Accept-Ranges header is sent and Range headers are ignored, so every answer
     * is a 200 with the full body.
     */
    public volatile boolean ranges = true;
    /** Milliseconds slept after each 16 KB chunk; 0 sends at once. */
    public volatile long chunkPause = 0;

    public LoopbackServer() throws IOException {
        // Port 0 lets the system pick a free port; url() reads it back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool serves requests concurrently, so one slow or delayed answer does not hold
        // up the others.
        server.setExecutor(Executors.newCachedThreadPool());
        // The root context receives every path.
        server.createContext("/", this::handle);
        server.start();
    }

    /** n bytes of a repeatable pattern. */
    public static byte[] bytes(int n, int seed) {
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) {
            // Each value is truncated to a byte; with seed 2, b[0] = 2 and b[1] = 33.
            b[i] = (byte) (i * 31 + i / 251 + seed);
        }
        return b;
    }

    /**
     * A tiny MPEG-TS segment: three 188-byte packets, each starting with the sync byte (564
     * bytes, not a whole number of AES blocks).
     */
    public static byte[] tsSegment(int index) {
        byte[] ts = new byte[3 * 188];
        for (int i = 0; i < ts.length; i++) {
            // Every 188th byte is 0x47, and the rest vary with index, so segments differ from one
            // another.
            ts[i] = (i % 188 == 0) ? 0x47 : (byte) (index * 50 + i);
        }
        return ts;
    }

    /** AES-128-CBC with PKCS#7 padding, as HLS encrypts a segment. */
    public static byte[] aes(byte[] key, byte[] iv, byte[] plain) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        // 564 bytes of input come out as 576: 35 full blocks plus one block holding 4 data bytes
        // and 12 padding bytes.
        return cipher.doFinal(plain);
    }

    /**
     * Polls until done, running the main looper in between and moving the device clock on with
     * real time (progress updates are timed by it); fails after millis.
     */
    public static void waitFor(String what, long millis, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Advances the main looper's clock by 50 ms each round, in step with the real 50 ms
            // sleep.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        // Reached only when the deadline passes without done returning true.
        fail("timed out waiting for " + what);
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        // Only the path is used for lookup, so a query such as "?token=1" does not change the
        // answer.
        String path = ex.getRequestURI().getPath();
        String range = ex.getRequestHeaders().getFirst("Range");
        log.add(path + " " + range);
        try {
            Long delay = delays.get(path);
            if (delay != null) {
                Thread.sleep(delay);
            }
            Integer error = errors.get(path);
            byte[] body = bodies.get(path);
            // An error status wins over a registered body, and a missing body gives 404. A length
            // of -1 sends no body.
            if (error != null || body == null) {
                ex.sendResponseHeaders(error != null ? error : 404, -1);
                return;
            }
            int from = 0;
            int to = body.length - 1;
            int code = 200;
            if (ranges) {
                ex.getResponseHeaders().add("Accept-Ranges", "bytes");
            }
            if (ranges && range != null && range.startsWith("bytes=")) {
                // Splitting with limit -1 keeps a trailing empty part, so "bytes=500-" gives
                // ["500", ""] and the range runs to the last byte.
                String[] fromTo = range.substring(6).split("-", -1);
                from = Integer.parseInt(fromTo[0]);
                if (!fromTo[1].isEmpty()) {
                    // The end is clamped to the last byte. For "bytes=1048576-2097151" on
                    // 3,145,729 bytes, this sends 206 with "bytes 1048576-2097151/3145729".
                    to = Math.min(to, Integer.parseInt(fromTo[1]));
                }
                code = 206;
                ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
            }
            if (types.containsKey(path)) {
                ex.getResponseHeaders().add("Content-Type", types.get(path));
            }
            // The exact length to − from + 1 is declared before any data is written.
            ex.sendResponseHeaders(code, to - from + 1);
            OutputStream out = ex.getResponseBody();
            // Each chunk is flushed so the client sees gradual progress, and chunkPause slows the
            // stream between chunks.
            for (int pos = from; pos <= to; pos += 16 * 1024) {
                out.write(body, pos, Math.min(16 * 1024, to + 1 - pos));
                out.flush();
                if (chunkPause > 0) {
                    Thread.sleep(chunkPause);
                }
            }
        } catch (IOException | InterruptedException e) {
            // the client went away, e.g. a paused or canceled download
        } finally {
            // Always closes the exchange, including after an error status or when the client has
            // gone.
            ex.close();
        }
    }
}
