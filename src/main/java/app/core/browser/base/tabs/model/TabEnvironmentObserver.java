/*
 * Declares three window-level callbacks: the newly selected tab, the new and old model after a
 * switch, and a bare notice once every tab has closed.
 */
package app.core.browser.base.tabs.model;

import app.tab.Tab;
import com.yt.browser.core.impl.tabmodel.TabModel;

/**
 * Hears about changes of a whole tab window: another tab selected, the models switched between
 * normal and incognito, every tab closed.
 */
public interface TabEnvironmentObserver {
    void onTabSelected(Tab newTab);

    void onModelSwitched(TabModel newModel, TabModel oldModel);

    void onAllModelsClosed();
}
