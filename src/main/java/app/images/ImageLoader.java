package app.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.yt.commontools.glide.apk.ApkCover;

import app.key.StringKey;
import app.request.c_2;
import f.g.a.l.k.h_2;
import f.g.a.l.m.d.i_2;
import f.g.a.l.m.d.v;
import f.g.a.p.e_2;
import f.g.a.p.h.g_2;

import java.io.IOException;
import java.io.InputStream;

public class ImageLoader {
    /**
     * Loads folder/name.png from assets. Only the text before the first dot is kept, and the whole
     * path is lower-cased: folder "Img" with "Photo.Big.JPG" opens "img/photo.png". Returns null
     * for an empty name, a missing asset or a failed decode.
     */
    public static Bitmap loadAssetBitmap(Context context, String folder, String file) {
        if (TextUtils.isEmpty(file)) {
            return null;
        }
        String picName;
        if (file.contains(".")) {
            picName = file.split("\\.")[0] + ".png";
        } else {
            picName = file + ".png";
        }
        InputStream inputStream = null;
        try {
            String path = null;
            if (!TextUtils.isEmpty(folder)) {
                path = folder + "/" + picName;
            } else {
                path = picName;
            }
            // Lower-casing also covers the folder, so asset folders and files must be named in
            // lower case.
            inputStream = context.getApplicationContext().getResources().getAssets().open(path.toLowerCase());
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            return bitmap;

        } catch (Exception e) {

        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    /**
     * The full bitmap is decoded just to test for it, so an asset that exists but cannot be
     * decoded also gives false.
     */
    public static boolean assetExists(Context context, String folder, String file) {
        try {
            Bitmap bitmap = loadAssetBitmap(context, folder, file);
            if (bitmap != null) {
                return true;
            }
        } catch (Exception ignored) {

        }

        return false;
    }

    /**
     * Only success reaches the callback; a failed load leaves it uncalled.
     */
    public static void loadBitmap(Context context, String url, final LoadCallback callback) {
        c_2.t(context).j().K0(url)
                .D0(new g_2<Bitmap>() {
                    @Override
                    public void b(Bitmap resource, f.g.a.p.i.b_2<? super Bitmap> transition) {
                        if (callback != null) {
                            callback.onBitmapLoaded(resource);
                        }
                    }
                });
    }

    /**
     * rid is boxed to an Integer for p.
     */
    public static void loadResourceImage(Context context, ImageView imageView, int rid) {
        if (imageView == null) {
            return;
        }
        c_2.t(context)
                .p(rid)
                .c()
                .i()
                .h(h_2.a)
                .G0(imageView);
    }

    public static void loadApkCover(Context context, ImageView imageView, ApkCover apkCover, int errorId, int radius) {
        if (imageView == null || apkCover == null) {
            return;
        }
        c_2.t(context)
                .q(apkCover)
                .b0(errorId)
                .a(new e_2().r0(new i_2(), new v(radius)))
                .i()
                .h(h_2.a)
                .G0(imageView);
    }

    public static void loadUrlWithSize(Context ctx, ImageView imageView, String url, int placeHolder, int radius) {
        // Only null is rejected here, so an empty url is still handed on.
        if (imageView == null || url == null) {
            return;
        }

        c_2.t(ctx)
                .r(url)
                .a(new e_2().r0(new i_2(), new v(radius)))
                .i()
                .b0(placeHolder)
                .h(h_2.a)
                .G0(imageView);

    }

    public static void loadBytes(Context context, ImageView imageView, byte[] data, Drawable defaultPlaceHolder) {
        if (imageView == null || data == null) {
            return;
        }
        c_2.t(context)
                .s(data)
                .c()
                .i()
                .c0(defaultPlaceHolder)
                .h(h_2.a)
                .G0(imageView);
    }

    public static void loadCoverImage(Context context, StringKey key, int placeHolder, ImageView coverImage) {
        if (coverImage == null) {
            return;
        }
        // This uses the application context rather than the caller's.
        c_2.t(context.getApplicationContext())
                .q(key)
                .c()
                .i()
                .b0(placeHolder)
                .h(h_2.a)
                .G0(coverImage);
    }

    public static void loadUrlWithPlaceholder(Context ctx, String url, int placeHolder, ImageView imageView) {
        // Empty and null urls both return early, so the view keeps whatever it showed before.
        if (TextUtils.isEmpty(url) || imageView == null) {
            return;
        }
        c_2.t(ctx)
                .r(url)
                .c()
                .i()
                .b0(placeHolder)
                .h(h_2.a)
                .G0(imageView);

    }

    abstract public static class LoadCallback {
        abstract public void onBitmapLoaded(Bitmap bitmap);
    }

    public static void loadRoundedUrl(Context context, String url, ImageView imageview, int radius) {
        if (TextUtils.isEmpty(url) || imageview == null) {
            return;
        }
        c_2.t(context)
                .r(url)
                .a(new e_2().r0(new i_2(), new v(radius)))
                .i()
                .h(h_2.a)
                .G0(imageview);

    }


}
