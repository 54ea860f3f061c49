/*
 * Builds Glide loads for StringKey video models, reusing an equal key object from a small cache
 * before wrapping it in a VideoCoverFetcher.
 */
package com.yt.commontools.glide.video;

import android.graphics.Bitmap;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelCache;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.signature.ObjectKey;

import app.key.StringKey;

@Keep
public class VideoCoverLoader implements ModelLoader<StringKey, Bitmap> {
    /**
     * Holds up to 16 keys; lookups always use a fixed 0x0 size, so the requested dimensions never
     * split entries.
     */
    private final ModelCache<StringKey, StringKey> modelCache = new ModelCache<StringKey, StringKey>(16);

    @Nullable
    @Override
    public LoadData<Bitmap> buildLoadData(@NonNull StringKey file, int width, int height, @NonNull Options options) {
        StringKey key = modelCache.get(file, 0, 0);
        if (key == null) {
            modelCache.put(file, 0, 0, file);
            key = file;
        }
        // ObjectKey relies on the key's own equality, so equal StringKeys hit the same Glide cache
        // entry.
        return new LoadData<Bitmap>(new ObjectKey(key), new VideoCoverFetcher(key));
    }

    @Override
    public boolean handles(@NonNull StringKey file) {
        return true;
    }

}
