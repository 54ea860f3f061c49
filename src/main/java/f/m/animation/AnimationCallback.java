/*
 * Single-method callback that AnimationHelper runs when a collapse or fade animation ends.
 */
package f.m.animation;

public interface AnimationCallback {
    void onFinished();
}
