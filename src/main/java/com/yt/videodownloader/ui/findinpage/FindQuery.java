/*
 * Search field of the find toolbar. It turns Enter, F3 and Ctrl-G into a find step on the toolbar,
 * forward unless Shift is held, and closes the toolbar on a completed Back press before the input
 * method can consume it. setFindToolbar must be called before any of these keys arrive.
 */
package com.yt.videodownloader.ui.findinpage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class FindQuery extends AppCompatEditText {

    public FindToolbar findToolbar;

    public FindQuery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFindToolbar(FindToolbar findToolbar) {
        this.findToolbar = findToolbar;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_F3:
            case KeyEvent.KEYCODE_G:
                // A plain G breaks out to the default handling and is typed as text.
                if(keyCode == KeyEvent.KEYCODE_G && !event.isCtrlPressed()) {
                    // Only 'Ctrl-G' is handled
                    break;
                }
                // The direction flag is the inverse of Shift, so Shift+Enter or Shift+F3 searches
                // backward.
                findToolbar.findWithDirection(!event.isShiftPressed());
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back down with no repeat starts tracking and is consumed. On Back up, the toolbar
            // closes only if that press was tracked and not canceled.
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                getKeyDispatcherState().startTracking(event, this);
                return true;
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                getKeyDispatcherState().handleUpEvent(event);

                if (event.isTracking() && !event.isCanceled()) {
					findToolbar.close();
					return true;
                }
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
