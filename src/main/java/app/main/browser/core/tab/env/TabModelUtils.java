/*
 * Both helpers ignore a null model or a position outside 0..getCount()-1 before touching the
 * model. With three tabs, for example, position 3 or -1 does nothing.
 */
package app.main.browser.core.tab.env;

import app.tab.Tab;
import com.yt.browser.core.impl.tabmodel.TabModel;

/**
 * Selecting and removing the tabs of a {@link TabModel} by position.
 */
public class TabModelUtils {

    /** Makes the tab at position the selected one; a position outside the model does nothing. */
    public static void selectTab(TabModel model, int position) {
        if (model == null || position < 0 || position >= model.getCount()) {
            return;
        }
        // The selection is marked FROM_USER, the selection type passed to the model.
        model.setIndex(position, TabModel.TabSelectionType.FROM_USER);
    }

    /** Closes the tab at position; a position outside the model does nothing. */
    public static void removeTab(TabModel model, int position) {
        if (model == null || position < 0 || position >= model.getCount()) {
            return;
        }
        // The tab is looked up first because closeTab takes the tab itself, not its index.
        Tab tab = model.getTab(position);
        model.closeTab(tab);
    }
}
