/*
 * Keeps one model's tabs in a list together with the selected position. Adding, closing and moving
 * tabs shift that position so the same tab stays selected, and closing the selected tab picks a
 * neighbour. Observers hear adds through addTab, selections through setIndex and closes through
 * detach, which also destroys the tab.
 */
package app.ui.tab;

import java.util.ArrayList;
import java.util.List;

import app.tab.Tab;
import app.tab.observer.TabObserver;
import app.view.util.ObserverList;
import com.yt.browser.core.impl.tabmodel.TabModel;

/**
 * The ordered tabs of one model (normal or incognito) and which of them is selected. Each tab's
 * {@link Tab#index} is kept equal to its position here, and -1 once it leaves the model.
 */
public class TabModelImpl implements TabModel {
    public final boolean incognito;
    public final List<Tab> tabs = new ArrayList<>();
    public final ObserverList<TabObserver> observers = new ObserverList<>();
    /** Position of the selected tab, or -1 when none is selected. */
    public int index = -1;

    public TabModelImpl(boolean incognito) {
        this.incognito = incognito;
    }

    @Override
    public boolean isIncognito() {
        return incognito;
    }

    @Override
    public void destroy() {
        // Tabs are destroyed without detach, so observers hear no closes; the observers are then
        // dropped as well.
        for (Tab tab : tabs) {
            tab.index = -1;
            tab.destroy();
        }
        tabs.clear();
        index = -1;
        observers.clear();
    }

    @Override
    public void closeAllTabs() {
        // From the end, so no neighbour is selected on the way.
        index = -1;
        while (!tabs.isEmpty()) {
            Tab tab = tabs.remove(tabs.size() - 1);
            // Each detach tells observers with the tab already out of the list, so any count they
            // read drops by one per tab.
            detach(tab);
        }
    }

    @Override
    public boolean closeTab(Tab tab) {
        int position = tabs.indexOf(tab);
        if (position < 0) {
            return false;
        }
        boolean wasSelected = position == index;
        tabs.remove(position);
        // Only the tabs after the gap move left and get new indexes.
        updateIndexes(position);
        if (wasSelected) {
            // The tab to the left takes the place of a closed selected tab; the first tab hands
            // over to the one that moved into its place.
            index = -1;
            // index is already -1 here, so setIndex sees no old tab: it hides nothing more and
            // reports lastId -1. With tabs A, B and C and B selected, closing B selects A at 0.
            tab.hide();
            if (!tabs.isEmpty()) {
                setIndex(position > 0 ? position - 1 : 0, TabSelectionType.FROM_CLOSE);
            }
        } else if (position < index) {
            // A tab closed to the left of the selection moves the selection one place left, so a
            // selected 2 becomes 1 and the same tab stays selected.
            index--;
        }
        // Observers hear the close after any new selection, so they can already read the new
        // selected tab.
        detach(tab);
        return true;
    }

    private void detach(Tab tab) {
        // The tab is marked as out of the model before observers are told and before it is
        // destroyed.
        tab.index = -1;
        tab.notifyDetached();
        for (TabObserver observer : observers) {
            observer.didCloseTab(tab);
        }
        tab.destroy();
    }

    @Override
    public boolean containsTab(Tab tab) {
        return tabs.contains(tab);
    }

    @Override
    public int indexOfTab(Tab tab) {
        return tabs.indexOf(tab);
    }

    @Override
    public void addTab(Tab tab, int position, TabLaunchType type) {
        // -1 or a position past the end appends, so 3 tabs with -1 give position 3.
        if (position < 0 || position > tabs.size()) {
            position = tabs.size();
        }
        tabs.add(position, tab);
        // Keeps the same tab selected when inserting at or before it: a selected 1 with a tab
        // added at 1 gives 2. An index of -1 never changes, since position is at least 0.
        if (index >= position) {
            index++;
        }
        updateIndexes(position);
        for (TabObserver observer : observers) {
            observer.didAddTab(tab, type);
        }
    }

    private void updateIndexes(int from) {
        for (int i = from; i < tabs.size(); i++) {
            tabs.get(i).index = i;
        }
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public void setIndex(int i, TabSelectionType type) {
        // An out-of-range position, including -1, changes nothing and tells nobody.
        if (i < 0 || i >= tabs.size()) {
            return;
        }
        Tab old = getCurrentTab();
        Tab tab = tabs.get(i);
        index = i;
        // Selecting the selected tab again skips the hide, shows it again and still notifies
        // observers, with lastId being its own id.
        if (old != null && old != tab) {
            old.hide();
        }
        tab.show(type);
        for (TabObserver observer : observers) {
            observer.didSelectTab(tab, type, old == null ? -1 : old.getId());
        }
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public Tab getTab(int position) {
        return position >= 0 && position < tabs.size() ? tabs.get(position) : null;
    }

    @Override
    public Tab getCurrentTab() {
        return getTab(index);
    }

    @Override
    public void moveTab(int id, int newIndex) {
        // An unknown id changes nothing.
        for (int i = 0; i < tabs.size(); i++) {
            Tab tab = tabs.get(i);
            if (tab.getId() == id) {
                Tab selected = getCurrentTab();
                tabs.remove(i);
                // Clamped after the removal, so 4 tabs with the tab moved to 10 land it at 3, the
                // end.
                newIndex = Math.max(0, Math.min(newIndex, tabs.size()));
                tabs.add(newIndex, tab);
                updateIndexes(0);
                // The selection follows the tab, not the position; observers are not told of the
                // move.
                index = selected == null ? -1 : tabs.indexOf(selected);
                return;
            }
        }
    }

    @Override
    public void addObserver(TabObserver observer) {
        observers.add(observer);
    }

    @Override
    public void removeObserver(TabObserver observer) {
        observers.remove(observer);
    }
}
