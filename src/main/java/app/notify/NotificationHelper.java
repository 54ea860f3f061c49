/*
 * Posts plain and big-picture notifications through one NotificationManager, on the "push" channel
 * from Android O on. showUrlNotification posts directly, or through ImageNotifyTask when an http
 * image address is given. showBigPictureNotification goes through BigPictureNotifyTask,
 * loadImageAndPost and postBigPicture, so two images load before anything shows. Both posting
 * methods share the static notificationCounter, so all notifications draw ids from one cycle of
 * ten.
 */
package app.notify;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.yt.videodownloader.allvideodownloader.R;

import androidx.core.app.NotificationCompat;

import app.images.ImageLoader;
import app.util.ThreadUtils;
import app.util.UrlUtils;

/*
 * 功能:普通通知的管理-提供了图片通知,大图通知的实现,提供了具体的通知发送接口
 * 
 * **/
public class NotificationHelper {
    /**
     * Built once by getInstance; the notification service comes from the context passed on the
     * first call, and later contexts are ignored.
     */
    public static NotificationHelper instance;

    public NotificationManager notificationManager;

    /**
     * Ids run from 1 to notificationLimit and wrap: with the limit at 10, the eleventh post gets
     * id 1 again and replaces any notification still shown under it.
     */
    public static int notificationCounter=0;
    public static int notificationLimit=10;

    public static NotificationHelper getInstance(Context context){
        if (instance==null){
            synchronized (NotificationHelper.class){
                if (instance==null){
                    instance=new NotificationHelper(context);
                }
            }
        }
        return instance;
    }

    public NotificationHelper(Context context){
        notificationManager=(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android O a notification needs a channel; the id "push" must match the one the
        // builders below pass.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            String channel=context.getResources().getString(R.string.notification_push);
            createChannel("push",channel,NotificationManager.IMPORTANCE_DEFAULT);
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    public final void createChannel(String chanelId,String chanelName,int imporance){
        NotificationChannel channel=new NotificationChannel(chanelId,chanelName,imporance);
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * Android 12 and later reject a PendingIntent without an explicit mutability flag, so
     * FLAG_MUTABLE is returned there; older versions get FLAG_ONE_SHOT, usable once.
     */
    public final int pendingIntentFlags(){
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.S){
            return PendingIntent.FLAG_MUTABLE;
        }
        return PendingIntent.FLAG_ONE_SHOT;
    }

    public void showUrlNotification(Context context, String title, String text, String imageUrl, Intent intent, int lastNotificationId){
        // Nothing is posted unless both title and text are non-empty.
        if (!TextUtils.isEmpty(title)&&!TextUtils.isEmpty(text)){
            // The request code comes from the clock, cast to int, so successive calls get separate
            // PendingIntents rather than matching an earlier one.
            PendingIntent pendingIntent=PendingIntent.getActivity(context,(int) System.currentTimeMillis(),intent,pendingIntentFlags());
            Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // Only an address UrlUtils.isHttpUrl accepts is loaded; otherwise the post below gets
            // a null bitmap and falls back to the icon resource. lastNotificationId is passed on
            // as that icon resource id.
            if (!TextUtils.isEmpty(imageUrl) && UrlUtils.isHttpUrl(imageUrl)) {
                ThreadUtils.runOnMainThreadAndWait(new ImageNotifyTask(this, context, imageUrl,
                        title, text, notificationSound, pendingIntent, lastNotificationId));
                return;
            }
            postNotification(null, context, title, text, notificationSound, pendingIntent,lastNotificationId);
        }
    }

    public void showBigPictureNotification(Context context, String imageUrl,
                                           String url, String subText, String title, String text, String contentInfo,
                                           String bigContentTitle, String summaryText, Intent intent,int lastNotificationId) {
        // Without a url there is no big picture to load, so nothing is posted.
        if(TextUtils.isEmpty(url)){
            return;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, pendingIntentFlags());
        ThreadUtils.runOnMainThreadAndWait(new BigPictureNotifyTask(this, imageUrl, context, url, pendingIntent, subText, title, text, contentInfo, bigContentTitle, summaryText,lastNotificationId));
    }


    /**
     * startId is used as the drawable id of the small icon and, when bitmap is null, is decoded as
     * the large icon.
     */
    public final void postNotification(Bitmap bitmap, Context context, String title, String text, Uri uri, PendingIntent pendingIntent, int startId) {
        notificationCounter++;
        if(notificationCounter > notificationLimit){
            notificationCounter=1;
        }
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(context, "push");
        } else {
            builder = new NotificationCompat.Builder(context);
        }
        builder.setSmallIcon(startId).setContentTitle(title).setContentText(text).setAutoCancel(true).setSound(uri).setContentIntent(pendingIntent);
        if (bitmap == null) {
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), startId));
        } else {
            builder.setLargeIcon(bitmap);
        }
        notificationManager.notify(notificationCounter, builder.build());
    }

    /**
     * Loads imageUrl as the big picture and posts only when both that image and icon are non-null;
     * if either is null, the notification is dropped without notice.
     */
    public final void loadImageAndPost(Bitmap icon, Context context, String imageUrl, PendingIntent pendingIntent,
                                String subText, String title, String text, String contentInfo, String bigContentTitle, String summaryText, int startId) {
        Bitmap icon2 = icon;
        ImageLoader.loadBitmap(context, imageUrl, new ImageLoader.LoadCallback() {
            @Override
            public void onLoaded(Bitmap image) {
                if (image != null && icon2 != null) {
                    postBigPicture(context, pendingIntent, subText, title, text, contentInfo, bigContentTitle, summaryText, icon2, image, startId);
                }
            }
        });
    }

    public final void postBigPicture(Context context, PendingIntent pendingIntent, String subText, String title,
                                String text, String contentInfo, String bigContentTitle, String summaryText, Bitmap icon, Bitmap image, int startId) {
        notificationCounter++;
        if(notificationCounter > notificationLimit){
            notificationCounter=1;
        }
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(context, "push");
        } else {
            builder = new NotificationCompat.Builder(context);
        }
        // Expanded, the notification shows image with bigContentTitle and summaryText; collapsed,
        // it shows title and text.
        NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
        style.setBigContentTitle(bigContentTitle).setSummaryText(summaryText).bigPicture(image);
        // setDefaults(-1) turns on every default (sound, vibration, lights); subText becomes the
        // ticker.
        builder.setLargeIcon(icon).setSmallIcon(startId).setTicker(subText).setContentInfo(contentInfo).setContentTitle(title).setContentText(text).setStyle(style).setAutoCancel(true).setDefaults(-1).setContentIntent(pendingIntent).build();
        notificationManager.notify(notificationCounter, builder.build());
    }
}
