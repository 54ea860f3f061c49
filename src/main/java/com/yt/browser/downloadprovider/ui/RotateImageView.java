/*
 * Spins the image continuously at constant speed, one full turn every 800 ms, through an
 * ObjectAnimator on the rotation property. The state field records whether the spin is stopped,
 * playing or paused, and togglePlayPause uses it to choose between start, resume and pause.
 */
package com.yt.browser.downloadprovider.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

public class RotateImageView extends AppCompatImageView {


    public ObjectAnimator animator;

    //1代表正在播放动画状态，2代表暂停播放动画状态，3代表停止播放动画状态
    public int state;


    public RotateImageView(Context context) {
        super(context);
        initAnimator();
    }

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimator();
    }

    public RotateImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimator();
    }

    public final void initAnimator() {

        //初始化状态 代表停止播放动画 状态
        state = 3;

        animator = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f);
        //动画的持续时间，执行多久
        animator.setDuration(800);
        //设置动画运动的节奏
        LinearInterpolator interpolator = new LinearInterpolator();
        //匀速
        animator.setInterpolator(interpolator);
        //animator.repeatCount=-1无限循环
        animator.setRepeatCount(-1);
        //ValueAnimator.RESTART意味着从头播放，ValueAnimator.REVERSE 时播放后再倒序回放。这一步是可选的。
        animator.setRepeatMode(ValueAnimator.RESTART);

    }

    /**
     * @return true代表正在播放 动画
     * false代表没有播放动画
     */
    public boolean isPlaying() {
        return state == 1;
    }

    /**
     * 点击开始暂停动画事件
     */
    public void togglePlayPause() {
        // Stopped starts from the beginning, paused resumes where it froze, and playing pauses;
        // each branch updates state so the next call takes the following step.
        if (state == 3) {
            animator.start();
            state = 1;
        } else if (state == 2) {
            animator.resume();
            state = 1;
        } else if (state == 1) {
            animator.pause();
            state = 2;
        }
    }


    public void reset() {
        // Ending the animator and setting state back to stopped makes the next toggle start a
        // fresh spin.
        animator.end();

        state = 3;
    }
}
