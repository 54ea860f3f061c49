/*
 * Wraps the view's animate() animator. Each setter forwards one setting to it and returns the
 * builder, and the public field allows calls the builder lacks. The scale and translation values
 * are end targets, not offsets.
 */
package app.main.ui.multiwindow.preview.anim;

import android.animation.Animator;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Interpolator;

/**
 * Chains the settings of a view's {@link ViewPropertyAnimator}. Like the animator itself, the
 * animation starts on its own at the next frame.
 */
public class ViewPropertyAnimatorBuilder {
    public final ViewPropertyAnimator animator;

    public ViewPropertyAnimatorBuilder(View view) {
        // View.animate returns the same animator on every call for a view, so two builders on one
        // view share and overwrite each other's settings.
        animator = view.animate();
    }

    public static ViewPropertyAnimatorBuilder create(View view) {
        return new ViewPropertyAnimatorBuilder(view);
    }

    public ViewPropertyAnimatorBuilder setDuration(long duration) {
        animator.setDuration(duration);
        return this;
    }

    public ViewPropertyAnimatorBuilder setScaleX(float value) {
        animator.scaleX(value);
        return this;
    }

    public ViewPropertyAnimatorBuilder setScaleY(float value) {
        animator.scaleY(value);
        return this;
    }

    public ViewPropertyAnimatorBuilder setTranslationX(float value) {
        animator.translationX(value);
        return this;
    }

    public ViewPropertyAnimatorBuilder setTranslationY(float value) {
        animator.translationY(value);
        return this;
    }

    public ViewPropertyAnimatorBuilder setInterpolator(Interpolator interpolator) {
        animator.setInterpolator(interpolator);
        return this;
    }

    public ViewPropertyAnimatorBuilder addListener(Animator.AnimatorListener listener) {
        // This replaces any earlier listener rather than adding one. The listener also stays on
        // the view's shared animator for its later animations.
        animator.setListener(listener);
        return this;
    }
}
