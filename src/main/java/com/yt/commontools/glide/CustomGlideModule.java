/*
 * Registers two custom loaders with Glide when it initializes. An ApkCover model resolves to the
 * icon Drawable of an APK file, and a StringKey model resolves to a video frame Bitmap.
 */
package com.yt.commontools.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.Keep;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;
import com.yt.commontools.glide.apk.ApkCover;
import com.yt.commontools.glide.apk.ApkCoverModelLoaderFactory;
import com.yt.commontools.glide.video.VideoCoverLoaderFactory;

import app.key.StringKey;

@Keep
@GlideModule
public class CustomGlideModule extends AppGlideModule {
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // Prepended so this loader is tried before any other loader registered for ApkCover.
        registry.prepend(ApkCover.class, Drawable.class, new ApkCoverModelLoaderFactory(context));
        registry.append(StringKey.class, Bitmap.class, new VideoCoverLoaderFactory());
    }
}
