/*
 * Extends NullTab into a tab whose view, title, night-mode flag and cached thumbnails live in
 * static fields shared by every instance; only url and isPrivate belong to each instance. Callers
 * set the shared state through the static setters. captureBitmap lazily builds and keeps one
 * thumbnail per mode, and releaseBitmaps recycles both thumbnails and drops the view.
 */
package app.newtab;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import app.view.util.BitmapUtils;

/**
 * 外部提供的TabView
 *
 */
public class TabViewProvider extends NullTab {
    public static View view;

    public static Bitmap dayBitmap;

    public static Bitmap nightBitmap;

    public static String title;

    public static boolean nightMode = false;

    public String url;

    public boolean isPrivate;

    public TabViewProvider(Context context, boolean isPrivate) {
        this.isPrivate = isPrivate;
        // Fixed new-tab address; BrowserPrefs.getHomepageUrl falls back to the same string.
        this.url = "yt://newtab/";

    }

    public static Bitmap createThumbnail() {
        return BitmapUtils.captureView(view, null, 0.5f, nightMode);
    }

    public static void releaseBitmaps() {
        // The isRecycled check avoids recycling twice, and resetting the field to null lets
        // captureBitmap build a fresh thumbnail later.
        if (nightBitmap != null && !nightBitmap.isRecycled()) {
            nightBitmap.recycle();
            nightBitmap = null;
        }

        if (dayBitmap != null && !dayBitmap.isRecycled()) {
            dayBitmap.recycle();
            dayBitmap = null;
        }

        view = null;
    }

    public static void setView(View view) {
        TabViewProvider.view = view;
    }

    public static void setNightMode(boolean nightMode) {
        TabViewProvider.nightMode = nightMode;
    }

    public static void setTitle(String title) {
        TabViewProvider.title = title;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public Bitmap captureBitmap(Bitmap.Config config, int width, int height) {
        // The config, width and height arguments are not used. The cached bitmap for the current
        // mode is returned and is rebuilt only when it is absent or recycled.
        if (nightMode) {
            if (nightBitmap == null || nightBitmap.isRecycled()) {
                nightBitmap = createThumbnail();
            }
            return nightBitmap;
        } else {
            if (dayBitmap == null || dayBitmap.isRecycled()) {
                dayBitmap = createThumbnail();
            }
            return dayBitmap;
        }
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public View getView() {
        return view;
    }

    /**
     * Closing one tab leaves the shared view and bitmaps in place; only releaseBitmaps frees them.
     */
    @Override
    public void destroy() {
        //ignore
    }
}
