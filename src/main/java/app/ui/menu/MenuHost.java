package app.ui.menu;

import android.view.Menu;

/**
 * The application specific delegate for decoupling from application specific code and layouts.
 */
public interface MenuHost {

    /**
     * Returns whether the popup menu should be shown.
     */
    boolean canShowMenu();

    /**
     * Returns the layout resource for the prompt view, or 0 for none.
     */
    int getPromptLayoutRes();

    /**
     * Fill out the application menu.
     */
    void populateMenu(Menu menu);
}
