/*
 * Static helpers on a TabModel that return quietly on a null model: one closes a tab by index
 * after a bounds check, the other scrolls the current tab's view.
 */
package app.core.browser.base.tabs.model;

import android.view.View;

import app.tab.Tab;
import com.yt.browser.core.impl.tabmodel.TabModel;

/**
 * Operations on a {@link TabModel} by position.
 */
public class TabUtils {

    /** Closes the tab at position; a position outside the model does nothing. */
    public static void closeTab(TabModel model, int position) {
        if (model == null || position < 0 || position >= model.getCount()) {
            return;
        }
        // Reached only with 0 <= position < getCount(); for example, position 3 in a three-tab
        // model returns above.
        model.closeTab(model.getTab(position));
    }

    /** Scrolls the content of the model's selected tab vertically by offset pixels. */
    public static void updateTabScroll(TabModel model, int offset) {
        if (model == null) {
            return;
        }
        Tab tab = model.getCurrentTab();
        View view = tab != null ? tab.getView() : null;
        if (view != null) {
            view.scrollBy(0, offset);
        }
    }
}
