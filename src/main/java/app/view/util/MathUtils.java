/*
 * Holds small numeric helpers for clamping integers and interpolating floats.
 */
package app.view.util;

public class MathUtils {
    /**
     * The bounds may be given in either order: clamp(15, 10, 0) swaps them to the range 0 to 10
     * and returns 10.
     */
    public static int clamp(int value, int min, int max) {
        int lower = Math.min(min, max);
        int upper = Math.max(min, max);

        if (value < lower) {
            return lower;
        } else {
            return value > upper ? upper : value;
        }
    }

    /**
     * Linear interpolation: fraction 0 gives start, 1 gives stop.
     */
    public static float lerp(float start, float stop, float fraction) {
        return start + (stop - start) * fraction;
    }
}
