/*
 * Decodes one frame of a video, named by the StringKey value, into a Bitmap for Glide. A
 * MediaMetadataRetriever is created, pointed at the source with an empty header map, and asked for
 * a frame. It is released on every path, and the callback hears of success or failure once before
 * that release.
 */
package com.yt.commontools.glide.video;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

import app.key.StringKey;

import java.util.HashMap;

@Keep
public class VideoCoverFetcher implements DataFetcher<Bitmap> {
    private final StringKey videoCover;

    public VideoCoverFetcher(StringKey videoCover) {
        this.videoCover = videoCover;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super Bitmap> callback) {
        MediaMetadataRetriever retriever = null;
        final Bitmap bitmap;
        try {
            retriever = new MediaMetadataRetriever();
            // The value is passed as it is; an unreadable or unsupported source throws into the
            // catch blocks below.
            retriever.setDataSource(videoCover.value, new HashMap<String, String>());
            // Returns null when no frame can be produced, which is reported as a load failure
            // below.
            bitmap = retriever.getFrameAtTime();
        } catch (Exception e) {
            Exception exception = new Exception("load video cover failed");
            callback.onLoadFailed(exception);
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (Exception ignore) {
                }
            }
            return;
        } catch (Throwable t) {
            callback.onLoadFailed(new Exception("load video cover failed"));
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (Exception ignore) {
                }
            }
            // Throwables that are not Exceptions are rethrown after the failure callback and the
            // release.
            throw t;
        }
        if (bitmap != null) {
            callback.onDataReady(bitmap);
        } else {
            Exception exception = new Exception("load video cover failed");
            callback.onLoadFailed(exception);
        }
        try {
            // Release errors are swallowed so that nothing is thrown after a callback that has
            // already run.
            retriever.release();
        } catch (Exception ignore) {
        }
    }

    @NonNull
    @Override
    public Class<Bitmap> getDataClass() {
        return Bitmap.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        return DataSource.LOCAL;
    }

    @Override
    public void cleanup() {
    }

    @Override
    public void cancel() {
    }
}
