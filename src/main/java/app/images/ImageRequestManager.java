package app.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.request.c_2;
import app.request.h_2;
import f.g.a.m.l_2;
import f.g.a.p.e_2;

public class ImageRequestManager extends h_2 {

    public ImageRequestManager(@NonNull c_2 glide, @NonNull f.g.a.m.h_2 lifecycle, @NonNull l_2 treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @NonNull
    @Override
    public <ResourceType> ImageRequestBuilder<ResourceType> i(@NonNull Class<ResourceType> resourceClass) {
        // Every builder this manager creates goes through here as an ImageRequestBuilder. The
        // casts in j, k, p, q, r and s assume the base class builds its results through this
        // method.
        return new ImageRequestBuilder<>(g, this, resourceClass, p);
    }

    @NonNull
    @Override
    public ImageRequestBuilder<Bitmap> j() {
        return (ImageRequestBuilder<Bitmap>) super.j();
    }

    @NonNull
    @Override
    public ImageRequestBuilder<Drawable> k() {
        return (ImageRequestBuilder<Drawable>) super.k();
    }

    @NonNull
    @Override
    public ImageRequestBuilder<Drawable> p(@Nullable Integer resourceId) {
        return (ImageRequestBuilder<Drawable>) super.p(resourceId);
    }

    @NonNull
    @Override
    public ImageRequestBuilder<Drawable> q(@Nullable Object model) {
        return (ImageRequestBuilder<Drawable>) super.q(model);
    }

    @NonNull
    @Override
    public ImageRequestBuilder<Drawable> r(@Nullable String string) {
        return (ImageRequestBuilder<Drawable>) super.r(string);
    }

    @NonNull
    @Override
    public ImageRequestBuilder<Drawable> s(@Nullable byte[] model) {
        return (ImageRequestBuilder<Drawable>) super.s(model);
    }

    @Override
    public void x(@NonNull e_2 options) {
        // Options of any other type are copied into a new ImageRequestOptions first, so super.x
        // always receives this subclass.
        if (options instanceof ImageRequestOptions) {
            super.x(options);
        } else {
            super.x(new ImageRequestOptions().a(options));
        }
    }
}
