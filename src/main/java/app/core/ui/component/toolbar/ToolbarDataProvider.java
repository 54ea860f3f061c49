package app.core.ui.component.toolbar;

import app.tab.Tab;

/**
 * Gives the toolbar and the bottom bar the tab whose state they show.
 */
public interface ToolbarDataProvider {
    /** @return the selected tab, or null when there is none. */
    Tab getCurrentTab();

    /** The same tab as {@link #getCurrentTab()}; the bottom bar reads it under this name. */
    Tab getTab();
}
