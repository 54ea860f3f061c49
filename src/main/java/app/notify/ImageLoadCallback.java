/*
 * Passes the bitmap loaded for an ImageNotifyTask to NotificationHelper.postNotification as the
 * large icon; a null bitmap makes postNotification decode the task's iconRes instead.
 */
package app.notify;

import android.graphics.Bitmap;

import app.images.ImageLoader;

/**
 * 图片的加载的回调
 */
public class ImageLoadCallback extends ImageLoader.LoadCallback {

    public final ImageNotifyTask task;

    /**
     * 功能:初始化
     * @param task ImageNotifyTask
     */
    public ImageLoadCallback(ImageNotifyTask task) {
        super();
        this.task=task;
    }

    /**
     * 功能:加载完毕
     * @param bitmap bitmap
     */
    @Override
    public void onLoaded(Bitmap bitmap) {
        task.helper.postNotification(bitmap, task.context, task.title, task.text, task.soundUri, task.intent, task.iconRes);
    }
}
