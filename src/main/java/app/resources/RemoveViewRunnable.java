/*
 * Runs after the tip's animation set ends. It stops the tip's animation, drops its click listener,
 * removes the layout from the container and clears the animator's layout reference, so the next
 * show inflates a fresh layout.
 */
package app.resources;

public class RemoveViewRunnable implements Runnable{
    public final RemoveViewOnEndListener listener;

    public RemoveViewRunnable(RemoveViewOnEndListener listener) {
        this.listener = listener;
    }

    @Override public void run() {
        // 结束动画或者清理动画
        DownloadFlyAnimator.getFlyingView(listener.animator).clearAnimation();
        // 清除监听器
        DownloadFlyAnimator.getFlyingView(listener.animator).setOnClickListener(null);
        listener.container.removeView(DownloadFlyAnimator.getLayoutView(listener.animator));
        DownloadFlyAnimator.setLayoutView(listener.animator, null);
    }
}
