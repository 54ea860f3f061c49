/*
 * Loads images into views or callbacks, either from the app's assets or through Glide. Asset
 * bitmaps are read synchronously on the calling thread from a name forced to a lowercase .png
 * path, and assetExists reuses that decode as an existence test. Each Glide method returns at once
 * after a null check and builds one request that Glide loads asynchronously. All view loads turn
 * off animation and cache with DiskCacheStrategy.ALL, and the rounded variants crop before
 * rounding.
 */
package app.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.yt.commontools.glide.apk.ApkCover;

import app.key.StringKey;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.IOException;
import java.io.InputStream;

public class ImageLoader {
    /**
     * Everything after the first dot is replaced by .png and the whole path is lowercased, so
     * folder "Flags" with file "Icon.v2.JPG" opens "flags/icon.png". Any failure, including a
     * missing asset, returns null instead of throwing.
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
            inputStream = context.getApplicationContext().getResources().getAssets().open(path.toLowerCase());
            // decodeStream returns null for data it cannot decode, and that also reaches the
            // caller as null.
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            return bitmap;

        } catch (Exception e) {

        } finally {
            // The stream is closed on every path, including after a successful return.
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

    public static boolean assetExists(Context context, String folder, String file) {
        try {
            // Decodes the full bitmap only to check that the asset opens and decodes, then drops
            // the bitmap.
            Bitmap bitmap = loadAssetBitmap(context, folder, file);
            if (bitmap != null) {
                return true;
            }
        } catch (Exception ignored) {

        }

        return false;
    }

    public static void loadBitmap(Context context, String url, final LoadCallback callback) {
        // onLoaded runs only when a bitmap arrives, so a failed load never calls back. The
        // SimpleTarget is not bound to any view.
        Glide.with(context).asBitmap().load(url)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                        if (callback != null) {
                            callback.onLoaded(resource);
                        }
                    }
                });
    }

    /**
     * rid is boxed to an Integer for load.
     */
    public static void loadResourceImage(Context context, ImageView imageView, int rid) {
        if (imageView == null) {
            return;
        }
        // rid goes to Glide as a resource id and is cropped to fill the view.
        Glide.with(context)
                .load(rid)
                .centerCrop()
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    public static void loadApkCover(Context context, ImageView imageView, ApkCover apkCover, int errorId, int radius) {
        if (imageView == null || apkCover == null) {
            return;
        }
        // errorId is the placeholder shown while loading. CenterCrop runs before RoundedCorners,
        // so the corners are cut on the cropped frame, and radius is in pixels.
        Glide.with(context)
                .load(apkCover)
                .placeholder(errorId)
                .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(radius)))
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    public static void loadUrlWithSize(Context ctx, ImageView imageView, String url, int placeHolder, int radius) {
        // Unlike loadUrlWithPlaceholder, this method does not reject an empty url; it returns
        // early only on null.
        if (imageView == null || url == null) {
            return;
        }

        Glide.with(ctx)
                .load(url)
                .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(radius)))
                .dontAnimate()
                .placeholder(placeHolder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);

    }

    public static void loadBytes(Context context, ImageView imageView, byte[] data, Drawable defaultPlaceHolder) {
        if (imageView == null || data == null) {
            return;
        }
        Glide.with(context)
                .load(data)
                .centerCrop()
                .dontAnimate()
                .placeholder(defaultPlaceHolder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    public static void loadCoverImage(Context context, StringKey key, int placeHolder, ImageView coverImage) {
        if (coverImage == null) {
            return;
        }
        // Uses the application context, so the request follows the application lifecycle instead
        // of that of an activity or fragment.
        Glide.with(context.getApplicationContext())
                .load(key)
                .centerCrop()
                .dontAnimate()
                .placeholder(placeHolder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(coverImage);
    }

    public static void loadUrlWithPlaceholder(Context ctx, String url, int placeHolder, ImageView imageView) {
        // An empty or null url leaves the view untouched, so it keeps whatever it showed before.
        if (TextUtils.isEmpty(url) || imageView == null) {
            return;
        }
        Glide.with(ctx)
                .load(url)
                .centerCrop()
                .dontAnimate()
                .placeholder(placeHolder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);

    }

    /**
     * Receives the decoded bitmap from loadBitmap.
     */
    abstract public static class LoadCallback {
        abstract public void onLoaded(Bitmap bitmap);
    }

    public static void loadRoundedUrl(Context context, String url, ImageView imageview, int radius) {
        if (TextUtils.isEmpty(url) || imageview == null) {
            return;
        }
        Glide.with(context)
                .load(url)
                .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(radius)))
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageview);

    }


}
