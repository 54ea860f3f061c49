/*
 * Turns each ApkCover into a Glide load, keyed by the model itself and fetched by
 * ApkCoverDataFetcher with the PackageManager given at construction.
 */
package com.yt.commontools.glide.apk;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.signature.ObjectKey;

@Keep
public class ApkCoverModelLoader implements ModelLoader<ApkCover, Drawable> {
    private PackageManager packageManager;

    public ApkCoverModelLoader(PackageManager packageManager) {
        this.packageManager = packageManager;
    }

    @Nullable
    @Override
    public LoadData<Drawable> buildLoadData(@NonNull ApkCover file, int width, int height, @NonNull Options options) {
        // Width and height are ignored because the icon is loaded at its own size; the cache key
        // follows ApkCover equality, that is, its path.
        return new LoadData<Drawable>(new ObjectKey(file), new ApkCoverDataFetcher(packageManager, file));
    }

    @Override
    public boolean handles(@NonNull ApkCover file) {
        return true;
    }

}
