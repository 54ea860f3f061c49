package app.core.gui.page.tabstrip;

/**
 * Actions of a tab strip on the tabs of the window: closing one, all of a model or all of both,
 * switching incognito and scrolling the shown tab.
 */
public interface TabStripListener {
    /** Closes every tab of the model in use. */
    void closeAllTabsInModel();

    /** Closes the tab at the given position of the model in use. */
    void closeTab(int position);

    /** Closes every tab of both models. */
    void closeAllModels();

    /** Switches incognito browsing on or off. */
    void toggleIncognito();

    /** The strip was scrolled by offset pixels. */
    void onTabScrolled(int offset);
}
