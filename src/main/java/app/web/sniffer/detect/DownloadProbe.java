/*
 * Checks sniffed media URLs over HTTP before they reach the download queue. probeAndQueue sends an
 * asynchronous request through the shared OkHttp client and reads content-length,
 * content-disposition and content-type from the response headers. It stores them in the
 * SniffedResource, derives a file name, posts event 769 and adds the resource to DownloadQueue.
 * fetchContentLength makes the same kind of request for a single header and reports a positive
 * length through ContentLengthCallback. Failed or unsuccessful requests end silently in both
 * paths.
 */
package app.web.sniffer.detect;

import android.text.TextUtils;

import app.events.EventBus;
import app.events.BusEvent;
import app.net.HttpClientHolder;
import app.util.ThreadUtils;
import app.util.UrlUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

// Requests a resource's headers to determine content-length, type, and filename
// before adding it to the download queue.
public class DownloadProbe {

    public static void probeAndQueue(final SniffedResource resource) {
        // Only the headers are read; the body is never consumed, and closing the response releases
        // it.
        Request headRequest = new Request.Builder()
                .url(resource.getUrl())
                .get()
                .build();
        HttpClientHolder.getInstance().getClient().newCall(headRequest).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                // A cancelled call still delivers a response that has to be closed.
                if (call.isCanceled()) {
                    response.close();
                    return;
                }
                if (response.isSuccessful() && response.headers() != null) {
                    try {
                        Headers headers = response.headers();
                        String contentLength = headers.get("content-length");
                        String contentDisposition = headers.get("content-disposition");
                        String contentType = headers.get("content-type");

                        // Skip small files
                        if (!TextUtils.isEmpty(contentLength)) {
                            try {
                                long length = Long.parseLong(contentLength);
                                if (length > 0 && length < 128000) {
                                    // This return still runs the finally block, so the response is
                                    // closed.
                                    return;
                                }
                                resource.setContentLength(length);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }

                        if (!TextUtils.isEmpty(contentDisposition)) {
                            resource.setContentDisposition(contentDisposition);
                        }

                        if (!TextUtils.isEmpty(contentType)) {
                            // The server's type, parameters included (for example "video/mp4;
                            // charset=..."), replaces the empty type the sniffer set.
                            resource.setMimeType(contentType);
                        }

                        // Uses the updated MIME type, so the header values must be stored before
                        // this call.
                        String fileName = UrlUtils.buildDownloadFileName(
                                resource.getUrl(),
                                contentDisposition,
                                resource.getMimeType());
                        resource.setFileName(fileName);

                        // The event is posted before the queue add. It is posted even when the
                        // queue already holds this URL and ignores the resource.
                        EventBus.getDefault().post(new BusEvent(769, resource));
                        DownloadQueue.addToQueue(resource);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        response.close();
                    }
                } else {
                    response.close();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
            }
        });
    }

    /**
     * Reads the content-length of a web URL and passes a positive value to the callback.
     */
    public static void fetchContentLength(String url, final ContentLengthCallback callback) {
        try {
            // Non-web URLs return without any request and without calling back.
            if (!UrlUtils.isWebUrl(url)) {
                return;
            }
            Request getRequest = new Request.Builder()
                    .url(url)
                    .get()
                    .build();
            HttpClientHolder.getInstance().getClient().newCall(getRequest).enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    if (call.isCanceled()) {
                        response.close();
                        return;
                    }
                    if (response.isSuccessful() && response.headers() != null) {
                        try {
                            String contentLength = response.headers().get("content-length");
                            if (!TextUtils.isEmpty(contentLength)) {
                                long length = Long.parseLong(contentLength);
                                // Zero or negative lengths are not reported, so the callback fires
                                // at most once and only with a usable size.
                                if (length > 0 && callback != null) {
                                    // The callback runs through ThreadUtils.post2 rather than on
                                    // OkHttp's callback thread.
                                    ThreadUtils.post2(() -> callback.onContentLength(length));
                                }
                            }
                        } catch (Exception e) {
                            // ignored
                        } finally {
                            response.close();
                        }
                    } else {
                        response.close();
                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    // ignored
                }
            });
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * Receives a positive content length from fetchContentLength.
     */
    public interface ContentLengthCallback {
        void onContentLength(long length);
    }
}
