/*
 * Treats a call arriving under 800 ms after the previous one as a fast repeat; every call, repeat
 * or not, resets the shared timestamp.
 */
package app.download.media;

public class ClickThrottle {

    public static long lastClickTime;

    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long delta = time - lastClickTime;
        if (delta < 800) {
            lastClickTime = time;
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
