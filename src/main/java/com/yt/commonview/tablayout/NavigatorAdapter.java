/*
 * Subclasses supply the title count, each title view and the indicator. A navigator registers as
 * an observer and rebuilds whenever notifyDataSetChanged fires.
 */
package com.yt.commonview.tablayout;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;

/**
 * Supplies a CommonNavigator with its titles and its indicator.
 */
public abstract class NavigatorAdapter {
    private final DataSetObservable observable = new DataSetObservable();

    /**
     * Read once per rebuild, after which getTitleView is asked for indices 0 to getCount() - 1.
     */
    public abstract int getCount();

    public abstract PagerTitleView getTitleView(Context context, int index);

    /**
     * May return null for a navigator without an indicator.
     */
    public abstract PagerIndicator getIndicator(Context context);

    public final void registerDataSetObserver(DataSetObserver observer) {
        // DataSetObservable throws if the same observer is registered twice.
        observable.registerObserver(observer);
    }

    public final void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    /**
     * Rebuilds the navigator's titles and indicator.
     */
    public final void notifyDataSetChanged() {
        observable.notifyChanged();
    }
}
