/*
 * Attached to the tip's final animation set. When the set ends, it posts a RemoveViewRunnable to
 * the container instead of removing the view inside the animation callback, so the removal runs on
 * a later pass of the container's message queue. The start and repeat callbacks do nothing.
 */
package app.resources;

import android.view.ViewGroup;
import android.view.animation.Animation;

/**
 * 动画结束后移除飞行提示视图
 */
public class RemoveViewOnEndListener implements Animation.AnimationListener {
    public final DownloadFlyAnimator animator;
    public final ViewGroup container;

    public RemoveViewOnEndListener(DownloadFlyAnimator animator, ViewGroup container) {
        this.animator = animator;
        this.container = container;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        container.post(new RemoveViewRunnable(RemoveViewOnEndListener.this));
    }

    @Override public void onAnimationStart(Animation animation) {}

    @Override public void onAnimationRepeat(Animation animation) {}
}
