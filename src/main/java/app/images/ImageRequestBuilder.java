package app.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import app.request.c_2;
import app.request.g_2;
import app.request.h_2;
import f.g.a.l.e_2;
import f.g.a.l.i_2;
import f.g.a.p.a;
import f.g.a.p.d_2;

/**
 * None of these overrides changes behaviour. Each one casts the g_2 result so chains keep
 * ImageRequestBuilder and its TranscodeType. The casts are unchecked, so a wrong type surfaces as
 * a ClassCastException only where the result is used as an ImageRequestBuilder. Each cast assumes
 * super returns this builder or a copy of the same class. A chained method added to g_2 without an
 * override here drops back to the base type mid-chain.
 */
public class ImageRequestBuilder<TranscodeType> extends g_2<TranscodeType> implements Cloneable {
    /**
     * The arguments pass to super unchanged. ImageRequestManager.i supplies them from its own g
     * and p fields.
     */
    public ImageRequestBuilder(@NonNull c_2 glide, h_2 requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> t0(d_2<TranscodeType> listener) {
        return (ImageRequestBuilder<TranscodeType>) super.t0(listener);
    }

    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> a(@NonNull a<?> requestOptions) {
        return (ImageRequestBuilder<TranscodeType>) super.a(requestOptions);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> c() {
        return (ImageRequestBuilder<TranscodeType>) super.c();
    }

    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> clone() {
        // The cast holds only while super.clone keeps the runtime class.
        return (ImageRequestBuilder<TranscodeType>) super.clone();
    }

    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> f(@NonNull Class<?> resourceClass) {
        return (ImageRequestBuilder<TranscodeType>) super.f(resourceClass);
    }

    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> h(@NonNull f.g.a.l.k.h_2 strategy) {
        return (ImageRequestBuilder<TranscodeType>) super.h(strategy);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> i() {
        return (ImageRequestBuilder<TranscodeType>) super.i();
    }

    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> j(@NonNull DownsampleStrategy strategy) {
        return (ImageRequestBuilder<TranscodeType>) super.j(strategy);
    }

    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> I0(@Nullable Integer resourceId) {
        // Nullable model overloads I0, J0, K0 and L0 forward null unchanged, so null handling lies
        // with the superclass.
        return (ImageRequestBuilder<TranscodeType>) super.I0(resourceId);
    }

    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> J0(@Nullable Object model) {
        return (ImageRequestBuilder<TranscodeType>) super.J0(model);
    }

    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> K0(@Nullable String string) {
        return (ImageRequestBuilder<TranscodeType>) super.K0(string);
    }

    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> L0(@Nullable byte[] model) {
        return (ImageRequestBuilder<TranscodeType>) super.L0(model);
    }

    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> T() {
        return (ImageRequestBuilder<TranscodeType>) super.T();
    }

    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> U() {
        return (ImageRequestBuilder<TranscodeType>) super.U();
    }

    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> V() {
        return (ImageRequestBuilder<TranscodeType>) super.V();
    }

    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> Z(int width, int height) {
        return (ImageRequestBuilder<TranscodeType>) super.Z(width, height);
    }

    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> b0(int resourceId) {
        return (ImageRequestBuilder<TranscodeType>) super.b0(resourceId);
    }

    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> c0(Drawable drawable) {
        return (ImageRequestBuilder<TranscodeType>) super.c0(drawable);
    }

    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> e0(@NonNull Priority priority) {
        return (ImageRequestBuilder<TranscodeType>) super.e0(priority);
    }

    @NonNull
    @Override
    public <Y> ImageRequestBuilder<TranscodeType> i0(@NonNull e_2<Y> option, @NonNull Y value) {
        return (ImageRequestBuilder<TranscodeType>) super.i0(option, value);
    }

    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> j0(@NonNull f.g.a.l.c_2 key) {
        return (ImageRequestBuilder<TranscodeType>) super.j0(key);
    }

    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> k0(float sizeMultiplier) {
        return (ImageRequestBuilder<TranscodeType>) super.k0(sizeMultiplier);
    }

    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> l0(boolean skipMemoryCache) {
        return (ImageRequestBuilder<TranscodeType>) super.l0(skipMemoryCache);
    }

    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> m0(@NonNull i_2<Bitmap> transformation) {
        return (ImageRequestBuilder<TranscodeType>) super.m0(transformation);
    }

    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> s0(boolean isTransitionEnabled) {
        return (ImageRequestBuilder<TranscodeType>) super.s0(isTransitionEnabled);
    }


}
