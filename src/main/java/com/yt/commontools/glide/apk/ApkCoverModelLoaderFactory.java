/*
 * Factory that Glide calls to build ApkCoverModelLoader instances, each one given the
 * PackageManager of the context passed at registration.
 */
package com.yt.commontools.glide.apk;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

@Keep
public class ApkCoverModelLoaderFactory implements ModelLoaderFactory<ApkCover, Drawable> {
    private Context mContext;

    public ApkCoverModelLoaderFactory(Context context) {
        this.mContext = context;
    }

    @Override
    public ModelLoader<ApkCover, Drawable> build(@NonNull MultiModelLoaderFactory multiFactory) {
        // The PackageManager is fetched from the context on every build, so the factory keeps only
        // the context.
        return new ApkCoverModelLoader(mContext.getPackageManager());
    }

    @Override
    public void teardown() {
    }
}
