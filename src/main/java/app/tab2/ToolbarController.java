/*
 * Mirrors the selected tab onto the toolbar, the bottom bar, the status bar and the home page. The
 * constructor registers one observer on the tab environment and one on each model, then attaches
 * tabCallback to the current tab. setCurrentTab is the only place that moves tabCallback from one
 * tab to another, and release undoes every registration. Tab events are checked against
 * currentTab, so a late event from a tab that lost the selection changes nothing.
 */
package app.tab2;

import com.yt.browser.core.impl.tabmodel.TabModel;
import com.yt.videodownloader.ui.bottombar.Bottombar;
import com.yt.videodownloader.ui.toolbar.Toolbar;

import app.core.browser.base.tabs.model.TabEnvironmentObserver;
import app.core.ui.component.toolbar.ToolbarDataProvider;
import app.tab.EmptyTabObserver;
import app.tab.Tab;
import app.tab.TabCallback;
import app.tab.observer.TabObserver;
import app.ui.menu.OverflowMenuController;
import home.HomePresenter;
import lib.app.browser.core.impl.manager.TabEnvironment;
import toolbar.ToolbarScrollHelper;

/**
 * Keeps the toolbar, the bottom bar and the home page's window count in step with the selected
 * tab: its title, load progress, back and forward state and the number of open tabs. It listens
 * to the selected tab only, and moves its listener along when another tab is selected.
 */
public class ToolbarController implements ToolbarDataProvider {
    /**
     * May be null; updateTabCount then updates only the two bars.
     */
    public final HomePresenter homePresenter;
    public final Toolbar toolbar;
    public final Bottombar bottombar;
    public final TabEnvironment tabEnvironment;
    /**
     * May be null; onPageSwitched then leaves the status bar alone.
     */
    public final ActivityTabObserver activityTabObserver;
    /** Shows or hides the toolbar for the shown page; set later by setMenuCallback. */
    public ToolbarScrollHelper menuCallback;
    /** The tab whose events reach this controller. */
    public Tab currentTab;

    /**
     * The events of the selected tab, as the tab sends them: onUrlChanged when a page starts or a
     * load is asked for, onProgressChanged while it loads, onClosed when it has finished,
     * onVisibilityChanged when its title or state changed, onLoadStarted when its icon arrived and
     * onRestored when the tab moved to another page of its history.
     */
    public final TabCallback tabCallback = new EmptyTabObserver() {
        @Override
        public void onUrlChanged(Tab tab, String url) {
            // Named through the outer class because the callback has its own onLoadStarted, which
            // only refreshes the security icon. The outer method starts the progress bar and
            // updates both bars.
            ToolbarController.this.onLoadStarted(tab);
        }

        @Override
        public void onPageStarted(Tab tab) {
            ToolbarController.this.onLoadStarted(tab);
        }

        @Override
        public void onProgressChanged(Tab tab, int progress) {
            // Drops reports from any tab except the followed one.
            if (tab != currentTab) return;
            // A progress report of a load whose start was not seen still starts the bar.
            if (progress < 100 && !toolbar.progressBar.isStarted()) {
                toolbar.showProgress();
            }
            // A report of 100 sets the bar full without starting it. A first report of 40 with the
            // bar idle starts the bar and then shows 40.
            toolbar.setProgress(progress);
            bottombar.refreshNavigationOnLoad();
        }

        @Override
        public void onClosed(Tab tab) {
            onLoadFinished(tab);
        }

        @Override
        public void onPageFinished(Tab tab) {
            onLoadFinished(tab);
        }

        @Override
        public void onError(Tab tab, int code) {
            // An error ends the load in the same way as a finished or closed page.
            onLoadFinished(tab);
        }

        @Override
        public void onVisibilityChanged(Tab tab) {
            if (tab != currentTab) return;
            toolbar.onTabSelected(tab);
            bottombar.refreshNavigationOnLoad();
        }

        @Override
        public void onTitleChanged(Tab tab, String title) {
            // A new title refreshes the toolbar and the bottom bar in the same way as a state
            // change.
            onVisibilityChanged(tab);
        }

        @Override
        public void onLoadStarted(Tab tab) {
            if (tab != currentTab) return;
            toolbar.updateSecurityIcon(tab);
        }

        @Override
        public void onRestored(Tab tab) {
            if (tab != currentTab) return;
            // The history entry reached may be the home page or a web page, so the full page
            // switch runs, not only the toolbar refresh.
            onPageSwitched(tab);
        }
    };

    public final TabEnvironmentObserver environmentObserver = new TabEnvironmentObserver() {
        @Override
        public void onTabSelected(Tab newTab) {
            setCurrentTab(newTab);
        }

        @Override
        public void onModelSwitched(TabModel newModel, TabModel oldModel) {
            // After a model switch, the tab to follow is the new model's selected tab, read from
            // the environment. When ActivityViewImpl switches models on a selection, onTabSelected
            // follows with the same tab, so it only refreshes.
            setCurrentTab(tabEnvironment.getCurrentTab());
        }

        @Override
        public void onAllModelsClosed() {
            // The models are empty here, so setCurrentTab receives null, drops the listener and
            // returns before counting. The explicit updateTabCount is what then shows 0.
            setCurrentTab(tabEnvironment.getCurrentTab());
            updateTabCount();
        }
    };

    /** Counts tabs as they are opened and closed in either model. */
    public final TabObserver modelObserver = new TabObserver() {
        @Override
        public void didAddTab(Tab tab, TabModel.TabLaunchType type) {
            // The count comes from the model in use, so a tab added to the other model leaves the
            // shown number unchanged.
            updateTabCount();
        }

        // Selections reach this controller through the environment's onTabSelected instead.
        @Override
        public void didSelectTab(Tab tab, TabModel.TabSelectionType type, int lastId) {
        }

        @Override
        public void didCloseTab(Tab tab) {
            // The tab has already left its model here, so the count is already the new one.
            updateTabCount();
            // When a selected tab that has neighbours is closed, the model first selects a
            // neighbour, and that moves currentTab through the environment before this runs. This
            // branch catches the last tab closing: the environment's tab is then null and the
            // listener is dropped.
            if (tab == currentTab) {
                setCurrentTab(tabEnvironment.getCurrentTab());
            }
        }
    };

    public ToolbarController(HomePresenter homePresenter, Toolbar toolbar, Bottombar bottombar,
                             OverflowMenuController menuController, TabEnvironment tabEnvironment,
                             ActivityTabObserver activityTabObserver) {
        this.homePresenter = homePresenter;
        this.toolbar = toolbar;
        this.bottombar = bottombar;
        this.tabEnvironment = tabEnvironment;
        this.activityTabObserver = activityTabObserver;

        // Registers this object as the data source before any state is pushed into the views.
        toolbar.setToolbarDataProvider(this);
        toolbar.setAppMenuHandler(menuController);
        bottombar.setToolbarDataProvider(this);

        tabEnvironment.addObserver(environmentObserver);
        // Both models are watched, so adds and closes are seen whichever model is in use.
        tabEnvironment.getModel(false).addObserver(modelObserver);
        tabEnvironment.getModel(true).addObserver(modelObserver);
        // Attaches tabCallback and paints the views for the tab that is already selected when the
        // controller is built.
        setCurrentTab(tabEnvironment.getCurrentTab());
        updateTabCount();
    }

    @Override
    public Tab getCurrentTab() {
        // Read from the environment rather than from currentTab, so it can differ from the
        // followed tab while a selection is still being delivered.
        return tabEnvironment.getCurrentTab();
    }

    @Override
    public Tab getTab() {
        return getCurrentTab();
    }

    /** The helper that shows the toolbar on web pages and hides it on the home page. */
    public void setMenuCallback(ToolbarScrollHelper callback) {
        this.menuCallback = callback;
        if (currentTab != null) {
            // Brings the new helper in line with the followed tab without waiting for the next
            // switch.
            callback.onTabChanged(currentTab);
        }
    }

    /** Moves the tab listener to tab and shows its state; the same tab again only refreshes. */
    public final void setCurrentTab(Tab tab) {
        // For the same tab, the listener is not added a second time, but the views below still
        // refresh.
        if (tab != currentTab) {
            if (currentTab != null) {
                // Detached from the old tab first, so its later events no longer reach the bars.
                currentTab.removeObserver(tabCallback);
            }
            if (tab != null) {
                tab.addObserver(tabCallback);
            }
            currentTab = tab;
        }
        // A null tab leaves the views showing the last tab; only the listener was dropped.
        if (tab == null) {
            return;
        }
        toolbar.onTabSwitched(tab);
        onPageSwitched(tab);
        updateTabCount();
    }

    /** The tab shows another page, a web page or the home page. */
    public final void onPageSwitched(Tab tab) {
        toolbar.onTabSelected(tab);
        bottombar.updateForPage(tab);
        // menuCallback stays null until setMenuCallback runs, so switches before that skip it.
        if (menuCallback != null) {
            menuCallback.onTabChanged(tab);
        }
        if (activityTabObserver != null) {
            activityTabObserver.onTabChanged(tab);
        }
    }

    public final void onLoadStarted(Tab tab) {
        // This check also guards onUrlChanged and onPageStarted, which forward here without
        // checking the tab themselves.
        if (tab != currentTab) return;
        // The home page is not loaded from the network, so it shows no progress.
        if (tab.isDisplayed()) {
            toolbar.onLoadFinished();
        } else {
            toolbar.showProgress();
        }
        toolbar.onTabSelected(tab);
        bottombar.onPageStarted(tab);
    }

    public final void onLoadFinished(Tab tab) {
        if (tab != currentTab) return;
        toolbar.onLoadFinished();
        toolbar.onTabSelected(tab);
        bottombar.onPageFinished(tab);
    }

    /** Shows the number of open tabs of the model in use on the toolbar, bottom bar and home page. */
    public final void updateTabCount() {
        // Counts the tabs of the model in use only, not of both models.
        int count = tabEnvironment.getTabCount();
        toolbar.setWindowCount(count);
        bottombar.setMultitabsCount(count);
        if (homePresenter != null) {
            homePresenter.setTab(count);
        }
    }

    /** Stops listening; the views are left as they are. */
    public void release() {
        // Clearing currentTab makes a later setCurrentTab treat any tab as new and attach
        // tabCallback to it again.
        if (currentTab != null) {
            currentTab.removeObserver(tabCallback);
            currentTab = null;
        }
        tabEnvironment.removeObserver(environmentObserver);
        tabEnvironment.getModel(false).removeObserver(modelObserver);
        tabEnvironment.getModel(true).removeObserver(modelObserver);
    }
}
