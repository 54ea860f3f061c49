/*
 * Receives the view's touch events and returns a boolean result for each.
 */
package app.browser.webview;

import android.view.MotionEvent;

public interface WebTouchListener {
    boolean onTouchEvent(MotionEvent event);
}
