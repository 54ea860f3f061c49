/*
 * Gives Glide's RequestOptions a final subclass whose fluent calls return ImageRequestOptions.
 * ImageRequestManager.setRequestOptions copies options of other types into it through apply, so
 * the options it passes to RequestManager are of this type. Options build up in the superclass
 * state. lock freezes them, and autoClone together with the clone override keeps the copies made
 * after locking in this class.
 */
package app.images;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Each override adds no behaviour of its own. It casts the RequestOptions result so chained calls keep the
 * ImageRequestOptions type without casts at the call site. Every cast assumes super returns this
 * instance or one of this class. A chained method added to RequestOptions without an override here returns
 * the base type.
 */
public final class ImageRequestOptions extends RequestOptions implements Cloneable{
    @Override
    public ImageRequestOptions autoClone() {
        // After autoClone, changing a locked instance makes Glide work on a clone instead of
        // throwing. That clone comes from the clone override below, so it keeps this type.
        return (ImageRequestOptions) super.autoClone();
    }


    @Override
    public ImageRequestOptions clone() {
        return (ImageRequestOptions) super.clone();
    }

    @NonNull
    @Override
    public ImageRequestOptions decode(@NonNull Class<?> resourceClass) {
        return (ImageRequestOptions) super.decode(resourceClass);
    }

    @NonNull
    @Override
    public ImageRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (ImageRequestOptions) super.diskCacheStrategy(strategy);
    }

    @NonNull
    @Override
    public ImageRequestOptions downsample(@NonNull DownsampleStrategy strategy) {
        return (ImageRequestOptions) super.downsample(strategy);
    }

    @NonNull
    @Override
    public ImageRequestOptions lock() {
        // A locked instance throws on further changes unless autoClone was called first, and clone
        // gives a copy that can be modified.
        return (ImageRequestOptions) super.lock();
    }

    @NonNull
    @Override
    public ImageRequestOptions optionalCenterCrop() {
        return (ImageRequestOptions) super.optionalCenterCrop();
    }

    @NonNull
    @Override
    public ImageRequestOptions optionalCenterInside() {
        return (ImageRequestOptions) super.optionalCenterInside();
    }

    @NonNull
    @Override
    public ImageRequestOptions optionalFitCenter() {
        return (ImageRequestOptions) super.optionalFitCenter();
    }

    @NonNull
    @Override
    public ImageRequestOptions override(int width, int height) {
        // Sets a fixed target size in pixels, for example override(300, 200), instead of using the
        // target view's measured size.
        return (ImageRequestOptions) super.override(width, height);
    }

    @NonNull
    @Override
    public ImageRequestOptions placeholder(int resourceId) {
        // Setting a placeholder id clears any placeholder drawable set before, and the Drawable
        // overload does the reverse.
        return (ImageRequestOptions) super.placeholder(resourceId);
    }

    @NonNull
    @Override
    public ImageRequestOptions placeholder(Drawable drawable) {
        return (ImageRequestOptions) super.placeholder(drawable);
    }

    @NonNull
    @Override
    public ImageRequestOptions priority(Priority priority) {
        return (ImageRequestOptions) super.priority(priority);
    }

    @NonNull
    @Override
    public <Y> ImageRequestOptions set(@NonNull Option<Y> option, @NonNull Y value) {
        return (ImageRequestOptions) super.set(option, value);
    }

    @NonNull
    @Override
    public ImageRequestOptions signature(@NonNull Key transformation) {
        return (ImageRequestOptions) super.signature(transformation);
    }

    @NonNull
    @Override
    public ImageRequestOptions sizeMultiplier(float sizeMultiplier) {
        // Glide rejects values outside 0 to 1.
        return (ImageRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @NonNull
    @Override
    public ImageRequestOptions skipMemoryCache(boolean memoryCacheable) {
        // Passing true bypasses the memory cache, while the disk cache strategy still applies.
        return (ImageRequestOptions) super.skipMemoryCache(memoryCacheable);
    }

    @NonNull
    @Override
    public ImageRequestOptions transform(@NonNull Transformation<Bitmap> transformation) {
        // Replaces the earlier transformations of this instance with the single one given.
        return (ImageRequestOptions) super.transform(transformation);
    }

    @SafeVarargs
    @NonNull
    @Override
    public final ImageRequestOptions transform(@NonNull Transformation<Bitmap>... transformations) {
        // The method itself is declared final because @SafeVarargs is only allowed on methods that
        // cannot be overridden, even though the class is final too. The transformations run in
        // array order, for example CenterCrop then RoundedCorners as ImageLoader passes them.
        return (ImageRequestOptions) super.transform(transformations);
    }

    @NonNull
    @Override
    public ImageRequestOptions useAnimationPool(boolean allow) {
        return (ImageRequestOptions) super.useAnimationPool(allow);
    }

    /**
     * ImageRequestManager.setRequestOptions uses this to copy options of any other type into an
     * ImageRequestOptions.
     */
    @Override
    public ImageRequestOptions apply(@NonNull BaseRequestOptions<?> other) {
        return (ImageRequestOptions) super.apply(other);
    }
}
