package app.web.sniffer.detect;

import android.text.TextUtils;

import app.res.bus.EventBus;
import app.res.bus.BusEvent;
import app.res.http.HttpClientHolder;
import app.util.ThreadUtils;
import app.util.UrlUtils;

import j.f0;
import j.h0;
import j.j_2;
import j.k_2;
import j.y;

import java.io.IOException;

// Requests a resource's headers to determine content-length, type, and filename
// before adding it to the download queue.
public class DownloadProbe {

    public static void probeAndQueue(final SniffedResource resource) {
        f0 headRequest = new f0.a()
                .i(resource.getUrl())
                .c()
                .b();
        HttpClientHolder.getInstance().getClient().a(headRequest).L(new k_2() {
            @Override
            public void a(j_2 call, h0 response) {
                if (call.s()) {
                    return;
                }
                if (response.D0() && response.g() != null) {
                    try {
                        y headers = response.g();
                        String contentLength = headers.c("content-length");
                        String contentDisposition = headers.c("content-disposition");
                        String contentType = headers.c("content-type");

                        // Skip small files
                        if (!TextUtils.isEmpty(contentLength)) {
                            try {
                                long length = Long.parseLong(contentLength);
                                if (length > 0 && length < 128000) {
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
                            resource.setMimeType(contentType);
                        }

                        String fileName = UrlUtils.buildDownloadFileName(
                                resource.getUrl(),
                                contentDisposition,
                                resource.getMimeType());
                        resource.setFileName(fileName);

                        EventBus.getDefault().post(new BusEvent(769, resource));
                        DownloadQueue.addToQueue(resource);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        response.close();
                    }
                }
            }

            @Override
            public void b(j_2 call, IOException e) {
            }
        });
    }

    /**
     * Reads the content-length of a web URL and passes a positive value to the callback.
     */
    public static void fetchContentLength(String url, final ContentLengthCallback callback) {
        try {
            if (!UrlUtils.isWebUrl(url)) {
                return;
            }
            f0 getRequest = new f0.a()
                    .i(url)
                    .c()
                    .b();
            HttpClientHolder.getInstance().getClient().a(getRequest).L(new k_2() {
                @Override
                public void a(j_2 call, h0 response) {
                    if (call.s()) {
                        return;
                    }
                    if (response.D0() && response.g() != null) {
                        try {
                            String contentLength = response.g().c("content-length");
                            if (!TextUtils.isEmpty(contentLength)) {
                                long length = Long.parseLong(contentLength);
                                if (length > 0 && callback != null) {
                                    ThreadUtils.post2(() -> callback.onContentLength(length));
                                }
                            }
                        } catch (Exception e) {
                            // ignored
                        } finally {
                            response.close();
                        }
                    }
                }

                @Override
                public void b(j_2 call, IOException e) {
                    // ignored
                }
            });
        } catch (Exception e) {
            // ignored
        }
    }

    public interface ContentLengthCallback {
        void onContentLength(long length);
    }
}
