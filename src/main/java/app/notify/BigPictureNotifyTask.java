/*
 * Carries every argument of a big-picture notification so that it can run as one Runnable, and
 * chooses where the large icon comes from before handing off. When imageUrl is empty, it decodes
 * iconRes and goes straight to NotificationHelper.loadImageAndPost. Otherwise it loads imageUrl
 * through ImageLoader, and BigPictureLoadCallback makes the same call once that bitmap arrives.
 * Either way, the big picture itself is loaded afterwards from url.
 */
package app.notify;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import app.images.ImageLoader;

/**
 * 大图通知的任务
 */
public class BigPictureNotifyTask implements Runnable {
    /**
     * 功能:初始化
     * @param helper NotificationHelper
     * @param imageUrl imageUrl
     * @param context Context
     * @param url url
     * @param intent PendingIntent
     * @param subText subText
     * @param title title
     * @param text text
     * @param contentInfo contentInfo
     * @param bigContentTitle bigContentTitle
     * @param summaryText summaryText
     * @param iconRes iconRes
     */
    public BigPictureNotifyTask(NotificationHelper helper, String imageUrl, Context context, String url, PendingIntent intent, String subText, String title, String text, String contentInfo, String bigContentTitle, String summaryText, int iconRes) {
        this.helper = helper;
        this.imageUrl = imageUrl;
        this.context = context;
        this.url = url;
        this.intent = intent;
        this.subText = subText;
        this.title = title;
        this.text = text;
        this.contentInfo = contentInfo;
        this.bigContentTitle = bigContentTitle;
        this.summaryText = summaryText;
        this.iconRes = iconRes;
    }

    /**
     * Fields are public so that BigPictureLoadCallback can read them when the load finishes; being
     * final, they keep the values given at construction.
     */
    public final NotificationHelper helper;
    public final String imageUrl;
    public final Context context;
    public final String url;
    public final PendingIntent intent;
    public final String subText;
    public final String title;
    public final String text;
    public final String contentInfo;
    public final String bigContentTitle;
    public final String summaryText;
    /**
     * iconRes is the fallback large icon here and the small icon resource id in postBigPicture.
     */
    public final  int iconRes;


    @Override
    public void run() {
        // With no image address, the icon resource is decoded instead so that the notification can
        // still be built, and the return skips the loader.
        if (TextUtils.isEmpty(imageUrl)) {
            Bitmap bitmapReport = BitmapFactory.decodeResource(context.getResources(), iconRes);
            helper.loadImageAndPost(bitmapReport, context, url, intent, subText, title, text, contentInfo, bigContentTitle, summaryText, iconRes);
            return;
        }
        ImageLoader.loadBitmap(context, imageUrl, new BigPictureLoadCallback(this));
    }
}
