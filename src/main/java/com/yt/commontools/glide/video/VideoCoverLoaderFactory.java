/*
 * Factory that Glide calls to create VideoCoverLoader instances; each build returns a new loader
 * with its own key cache, and teardown has nothing to release.
 */
package com.yt.commontools.glide.video;

import android.graphics.Bitmap;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import app.key.StringKey;

@Keep
public class VideoCoverLoaderFactory implements ModelLoaderFactory<StringKey, Bitmap> {

    @Override
    public ModelLoader<StringKey, Bitmap> build(@NonNull MultiModelLoaderFactory multiFactory) {
        return new VideoCoverLoader();
    }

    @Override
    public void teardown() {
    }
}
