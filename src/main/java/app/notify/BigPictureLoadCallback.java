/*
 * Relays the bitmap first loaded for a BigPictureNotifyTask to
 * NotificationHelper.loadImageAndPost, which uses it as the large icon and then still loads the
 * big picture from the task's url, not its imageUrl.
 */
package app.notify;

import android.graphics.Bitmap;

import app.images.ImageLoader;

/**
 * 图片的加载的回调
 */
public class BigPictureLoadCallback extends ImageLoader.LoadCallback {

    public final BigPictureNotifyTask task;

    /**
     * 功能:初始化
     * @param task BigPictureNotifyTask
     */
    public BigPictureLoadCallback(BigPictureNotifyTask task) {
        super();
        this.task = task;
    }

    /**
     * 功能:加载完毕
     * @param bitmap bitmap
     */
    @Override
    public void onLoaded(Bitmap bitmap) {
        task.helper.loadImageAndPost(bitmap, task.context, task.url, task.intent, task.subText, task.title, task.text, task.contentInfo, task.bigContentTitle, task.summaryText, task.iconRes);
    }
}
