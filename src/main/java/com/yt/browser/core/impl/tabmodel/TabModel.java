package com.yt.browser.core.impl.tabmodel;

import app.tab.Tab;

import app.tab.observer.TabObserver;

/**
 * A model interface for a set of tabs.
 */
public interface TabModel {

    /**
     * The reason for a change of the selected tab.
     */
    public enum TabSelectionType {
        /**
         * Selection changed because the previously selected tab was closed.
         */
        FROM_CLOSE,
        FROM_EXIT,
        FROM_NEW,
        FROM_USER,
    }


    /**
     * Used to represent where a newly created tab was started from.
     */
    public enum TabLaunchType {
        /**
         * Tab opened by following a link in another tab.
         */
        FROM_LINK,
        FROM_EXTERNAL_APP,
        FROM_MENU_OR_OVERVIEW,
        FROM_RESTORE,
        FROM_LONGPRESS_FOREGROUND,
        FROM_LONGPRESS_BACKGROUND,
        FROM_INSTANT,
    FROM_KEYBOARD,
    }

    /**
     * Check whether this represents a list of tabs for temporary off-the-record browsing.
     */
    public boolean isIncognito();

    /**
     * Destroy the current model.
     */
    public void destroy();

    /**
     * Close all tabs in this TabModel.
     */
    public void closeAllTabs();

    /**
     * @param tab The tab to check if it is in this {@link TabModel}.
     * @return Whether or not the tab is in this {@link TabModel}.
     */
    public boolean containsTab(Tab tab);

    /**
     * Find the index of a Tab.
     * @param tab The {@link Tab} to be queried.
     * @return    The index of a Tab within this model.
     */
    public int indexOfTab(Tab tab);

    /**
     * Inserts the tab at the given index and records how it was launched; the launch type is kept
     * with the tab for later selection decisions.
     */
    public void addTab(Tab tab,  int index, TabLaunchType type);



    /**
     * Number of tabs in this model; valid indexes for getTab and setIndex run from 0 to getCount()
     * - 1.
     */
    public int getCount();


    /**
     * Sets the index of the selected tab.
     *  @param i A valid index starting from 0.
     * @param type The reason for the tab changing.
     */
    public void setIndex(int i, TabSelectionType type);

    /**
     *
     * @return Current selected Tab's index.
     */
    public int getIndex();

    /**
     *
     * @param index The index of the {@link Tab}.
     * @return      The {@link Tab} at that index.
     */
    public Tab getTab(int index);

    /**
     * @return The selected {@link Tab}, or null when none is selected.
     */
    public Tab getCurrentTab();

    /**
     * Closes a tab of this model; when it was the selected one, a neighbour is selected.
     * @return Whether the tab was in this model.
     */
    public boolean closeTab(Tab tab);

    /**
     * Update the position of the tab.
     * @param id The tab's id.
     * @param newIndex The new index to move the tab to.
     */
    public void moveTab(int id, int newIndex);

    /**
     * Add an observer to the model.
     * @param observer The {@link TabObserver} to observe the model.
     */
    public void addObserver(TabObserver observer);

    /**
     * Remove an observer from the model.
     * @param observer The {@link TabObserver} to remove from the model.
     */
    public void removeObserver(TabObserver observer);
}
