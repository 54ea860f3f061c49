package app.notify;

import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;

import app.images.ImageLoader;

/**
 * Runs on the main thread and posts a plain notification once the large icon at url has loaded.
 */
public class ImageNotifyTask implements Runnable {
    public final NotificationHelper helper;
    public final Context context;
    public final String url;
    public final String title;
    public final String text;
    public final Uri soundUri;
    public final PendingIntent intent;
    /**
     * Passed through as startId, so it becomes both the small icon and the fallback large-icon
     * resource.
     */
    public final  int iconRes;

    /**
     * 功能:初始化
     * @param helper NotificationHelper
     * @param context Context
     * @param url url
     * @param title title
     * @param text text
     * @param soundUri Uri
     * @param intent intent
     * @param iconRes iconRes
     */
    public ImageNotifyTask(NotificationHelper helper, Context context, String url, String title, String text, Uri soundUri, PendingIntent intent, int iconRes) {
        this.helper = helper;
        this.context = context;
        this.url = url;
        this.title = title;
        this.text = text;
        this.soundUri = soundUri;
        this.intent = intent;
        this.iconRes = iconRes;
    }

    @Override
    public void run() {
        ImageLoader.loadBitmap(context, url, new ImageLoadCallback(this));
    }
}
