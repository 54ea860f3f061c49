/*
 * Interface for the tabs of one browser window: two tab models, the one in use, and ways to open,
 * close, save and restore tabs. Callers such as the find bar read the current tab or model from
 * it, and the open methods take a URL, a launch type, an optional parent tab and an incognito
 * flag. Implementations decide placement and selection.
 */
package lib.app.browser.core.impl.manager;

import app.core.browser.base.tabs.model.TabEnvironmentObserver;
import app.tab.Tab;
import com.yt.browser.core.impl.tabmodel.TabModel;

/**
 * The tabs of one browser window: a normal and an incognito {@link TabModel}, the one in use, and
 * the ways tabs are opened, closed, saved and restored. Model index and model type are the same
 * number: 0 for the normal model, 1 for the incognito one.
 */
public interface TabEnvironment {

    /** @return the selected tab of the model in use, or null when it has none. */
    Tab getCurrentTab();

    /** @return the model in use. */
    TabModel getModel();

    /**
     * Has the same shape as getModel(); both return a TabModel with no arguments.
     */
    TabModel getCurrentModel();

    /** @return the incognito model when incognito is true, else the normal one. */
    TabModel getModel(boolean incognito);

    /**
     * Under the numbering above, index 0 is the normal model and 1 is the incognito one.
     */
    TabModel getModelAt(int index);

    TabModel getModelByType(int type);

    /** @return the index of the model in use (0 normal, 1 incognito). */
    int getCurrentIndex();

    /**
     * Since index and type share one numbering, this is meant to match getCurrentIndex.
     */
    int getCurrentModelType();

    /** @return the model in use, whose tabs the tab switcher lists. */
    TabModel getTabAdapter();

    /** @return the number of tabs in the model in use. */
    int getTabCount();

    /** @return the position just after the selected tab, where a background tab goes. */
    int getNextIndex();

    boolean isIncognito();

    boolean isIncognitoMode();

    /**
     * Opens url in a new tab of the normal or the incognito model, placed after parent (or at the
     * end), and selects it unless the launch type opens it in the background.
     */
    Tab createTab(String url, TabModel.TabLaunchType type, Tab parent, boolean incognito);

    /** Opens the home page in a new, not yet selected tab at the end of the model. */
    Tab createTab(boolean incognito);

    /**
     * Takes the same arguments as createTab(String, ...); implementations decide how the two
     * differ.
     */
    Tab openUrl(String url, TabModel.TabLaunchType type, Tab parent, boolean incognito);

    Tab openNewTab(String url, TabModel.TabLaunchType type, Tab parent, boolean incognito);

    /**
     * Opens a URL handed over by another app: in the current tab when replaceCurrent is set and
     * there is one, otherwise in a new tab, selected when foreground is set.
     */
    Tab openUrlFromExternal(String url, TabModel.TabLaunchType type, Tab parent,
                            boolean incognito, boolean replaceCurrent, boolean foreground);

    /** Opens url in a new tab at the given position of the normal or incognito model. */
    Tab openUrlInTab(String url, TabModel.TabLaunchType type, int index, boolean incognito);

    /** Closes a tab, selecting a neighbour when it was the selected one. */
    void closeTab(Tab tab);

    /** Closes every tab of the model in use. */
    void clearTabs();

    /** Closes every tab of both models and tells the observers. */
    void destroyAll();

    /** Releases the tabs without saving them; the window is going away. */
    void destroy();

    /**
     * Registers an observer for changes to the window's tabs, which destroyAll notifies.
     */
    void addObserver(TabEnvironmentObserver observer);

    /**
     * Undoes addObserver for the same observer.
     */
    void removeObserver(TabEnvironmentObserver observer);

    /** Writes the normal model's tabs, their order and the selected one to storage. */
    void saveState();

    /** Reads the tabs written by saveState back into the normal model. */
    void restoreState();

    /** @return how many tabs the last restoreState brought back. */
    int getRestoredCount();

    /** Puts the window into use; with selectCurrent the model's selected tab is shown. */
    void initTabs(boolean selectCurrent);
}
