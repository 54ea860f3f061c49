/*
 * Callbacks a tab model sends to its observers. TabModelImpl calls didCloseTab after the tab has
 * left its list and before the tab is destroyed.
 */
package app.tab.observer;

import app.tab.Tab;
import com.yt.browser.core.impl.tabmodel.TabModel;

/**
 * Observer of a {@link TabModel}: tabs added to it, selected in it and closed from it.
 */
public interface TabObserver {
    void didAddTab(Tab tab, TabModel.TabLaunchType type);

    /** lastId is the id of the tab selected before, or -1. */
    void didSelectTab(Tab tab, TabModel.TabSelectionType type, int lastId);

    void didCloseTab(Tab tab);
}
