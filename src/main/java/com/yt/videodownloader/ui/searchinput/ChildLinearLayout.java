/*
 * A LinearLayout that keeps the Context it was built with and exposes a public SearchCallback
 * field for callers to assign. The one- and two-argument constructors chain to the three-argument
 * one, which stores the context. The incognito and night-mode setters have empty bodies.
 */
package com.yt.videodownloader.ui.searchinput;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.core.ui.component.search.SearchCallback;

public class ChildLinearLayout extends LinearLayout {

    public Context context;
    public SearchCallback searchCallback;

    public ChildLinearLayout(Context context) {
        this(context, null);
    }

    public ChildLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChildLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public void setIncognito(boolean isIncognito) {
    }

    public void setNightMode(boolean isNightMode) {
    }
}
