package app.images;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import f.g.a.l.c_2;
import f.g.a.l.i_2;
import f.g.a.l.k.h_2;
import f.g.a.p.a;
import f.g.a.p.e_2;

/**
 * Each override adds no behaviour of its own. It casts the e_2 result so chained calls keep the
 * ImageRequestOptions type without casts at the call site. Every cast assumes super returns this
 * instance or one of this class. A chained method added to e_2 without an override here returns
 * the base type.
 */
public final class ImageRequestOptions extends e_2 implements Cloneable{
    @Override
    public ImageRequestOptions b() {
        return (ImageRequestOptions) super.b();
    }


    @Override
    public ImageRequestOptions clone() {
        // The cast holds only while super.clone returns an object of this runtime class.
        return (ImageRequestOptions) super.clone();
    }

    @NonNull
    @Override
    public ImageRequestOptions f(@NonNull Class<?> resourceClass) {
        return (ImageRequestOptions) super.f(resourceClass);
    }

    @NonNull
    @Override
    public ImageRequestOptions h(@NonNull h_2 strategy) {
        return (ImageRequestOptions) super.h(strategy);
    }

    @NonNull
    @Override
    public ImageRequestOptions j(@NonNull DownsampleStrategy strategy) {
        return (ImageRequestOptions) super.j(strategy);
    }

    @NonNull
    @Override
    public ImageRequestOptions S() {
        return (ImageRequestOptions) super.S();
    }

    @NonNull
    @Override
    public ImageRequestOptions T() {
        return (ImageRequestOptions) super.T();
    }

    @NonNull
    @Override
    public ImageRequestOptions U() {
        return (ImageRequestOptions) super.U();
    }

    @NonNull
    @Override
    public ImageRequestOptions V() {
        return (ImageRequestOptions) super.V();
    }

    @NonNull
    @Override
    public ImageRequestOptions Z(int width, int height) {
        return (ImageRequestOptions) super.Z(width, height);
    }

    @NonNull
    @Override
    public ImageRequestOptions b0(int resourceId) {
        return (ImageRequestOptions) super.b0(resourceId);
    }

    @NonNull
    @Override
    public ImageRequestOptions c0(Drawable drawable) {
        return (ImageRequestOptions) super.c0(drawable);
    }

    @NonNull
    @Override
    public ImageRequestOptions e0(Priority priority) {
        return (ImageRequestOptions) super.e0(priority);
    }

    @NonNull
    @Override
    public <Y> ImageRequestOptions i0(@NonNull f.g.a.l.e_2<Y> option, @NonNull Y value) {
        return (ImageRequestOptions) super.i0(option, value);
    }

    @NonNull
    @Override
    public ImageRequestOptions j0(@NonNull c_2 transformation) {
        return (ImageRequestOptions) super.j0(transformation);
    }

    @NonNull
    @Override
    public ImageRequestOptions k0(float sizeMultiplier) {
        return (ImageRequestOptions) super.k0(sizeMultiplier);
    }

    @NonNull
    @Override
    public ImageRequestOptions l0(boolean memoryCacheable) {
        return (ImageRequestOptions) super.l0(memoryCacheable);
    }

    @NonNull
    @Override
    public ImageRequestOptions m0(@NonNull i_2<Bitmap> transformation) {
        return (ImageRequestOptions) super.m0(transformation);
    }

    @SafeVarargs
    @NonNull
    @Override
    public final ImageRequestOptions r0(@NonNull i_2<Bitmap>... transformations) {
        return (ImageRequestOptions) super.r0(transformations);
    }

    @NonNull
    @Override
    public ImageRequestOptions s0(boolean allow) {
        return (ImageRequestOptions) super.s0(allow);
    }

    /**
     * ImageRequestManager.x uses this to copy options of any other type into an
     * ImageRequestOptions.
     */
    @Override
    public ImageRequestOptions a(@NonNull a<?> other) {
        return (ImageRequestOptions) super.a(other);
    }
}
