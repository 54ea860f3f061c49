/*
 * Static helpers for short view animations. collapse shrinks a view's height by changing its
 * layout params frame by frame over 150 ms. collapseThen and fadeThen adapt an animation end to an
 * AnimationCallback. createFadeInLayoutAnimation builds a fade-in that plays on a ViewGroup's
 * children one after another.
 */
package f.m.animation;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.Transformation;

public class AnimationHelper {
    public static void collapse(final View v, Animation.AnimationListener listener) {
        // An exception while setting up is swallowed, and then the listener is never called.
        try {
            // Read once before the animation starts; an unmeasured view gives 0, so every frame
            // sets height 0.
            final int h = v.getMeasuredHeight();
            Animation a = new Animation() {
                @Override
                public void applyTransformation(float t, Transformation tr) {
                    // On the last frame the height goes back to the measured height, so the view
                    // keeps no collapsed size; hiding it is left to the listener.
                    if (t == 1.0f) {
                        v.getLayoutParams().height = h;
                    } else {
                        // Linear shrink, for example h = 300 at t = 0.5 gives 300 - 150 = 150.
                        v.getLayoutParams().height = h - (int) (((float) h) * t);
                    }
                    v.requestLayout();
                }

                @Override
                public boolean willChangeBounds() {
                    // Tells the framework the animation changes the view's bounds, so the layout
                    // changes made each frame take effect.
                    return true;
                }
            };
            if (listener != null) {
                a.setAnimationListener(listener);
            }
            a.setDuration(150);
            v.startAnimation(a);
        } catch (Exception e) {
        }
    }

    /**
     * The callback runs only when the collapse animation ends and may be null.
     */
    public static void collapseThen(final View v, final AnimationCallback callback) {
        collapse(v, new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                if (callback != null) {
                    callback.onFinished();
                }
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Returns the 100 ms alpha animation without starting it; the caller starts it on a view, and
     * the callback runs when it ends.
     */
    public static Animation fadeThen(float start, float end, final AnimationCallback callback) {
        Animation a = new AlphaAnimation(start, end);
        a.setDuration(100);
        a.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                if (callback != null) {
                    callback.onFinished();
                }
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
        return a;
    }

    public static LayoutAnimationController createFadeInLayoutAnimation() {
        AnimationSet set = new AnimationSet(false);
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(200);
        set.addAnimation(animation);
        // The delay is a fraction of the 200 ms duration, so with 1.0 child i starts at i × 200 ms
        // and each child fades in after the previous one finishes.
        return new LayoutAnimationController(set, 1.0f);
    }
}
