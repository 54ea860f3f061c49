/*
 * Colours the status bar right after BaseActivity.onCreate has set the layout; a subclass
 * overrides getStatusBarColor to pick another colour.
 */
package com.yt.commonview.base;

import android.content.res.TypedArray;
import android.os.Bundle;

import app.util.StatusBarHelper;

/**
 * A BaseActivity whose status bar is coloured with getStatusBarColor once the content view is
 * set.
 */
public abstract class BaseStatusBarActivity extends BaseActivity {

    /**
     * The colour given to the status bar in onCreate; by default the theme's colorPrimaryDark.
     */
    public int getStatusBarColor() {
        TypedArray a = obtainStyledAttributes(new int[]{androidx.appcompat.R.attr.colorPrimaryDark});
        try {
            // If the theme has no colorPrimaryDark, the window's current status bar colour is
            // returned, so the call then changes nothing.
            return a.getColor(0, getWindow().getStatusBarColor());
        } finally {
            // recycle in finally returns the array even if reading from it throws.
            a.recycle();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, getStatusBarColor());
    }
}
