/*
 * Prepares the browser's options menu from the current tab of the activity's tab manager each time
 * it is populated. It tints every item icon with one color. It then hides or disables the page
 * actions when the tab's isDisplayed is true, which is treated as the home page. Desktop mode sets
 * the checked state, and back and forward history sets whether those items are enabled. The menu
 * can always be shown.
 */
package app.ui.menu;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.content.ContextCompat;

import app.tab.Tab;

import com.yt.videodownloader.MainActivity;
import com.yt.videodownloader.allvideodownloader.R;

public class BrowserMenuHelper implements MenuHost {
    public MainActivity activity;

    public BrowserMenuHelper(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void populateMenu(Menu menu) {
        final Tab tab = activity.getTabManager().getCurrentTab();
        // Without a current tab the menu is left exactly as inflated, icon tint included.
        if (tab == null) return;

        // Is the home page currently displayed?
        boolean isHomePage = tab.isDisplayed();
        int length = menu.size();

        for (int i = 0; i < length; i++) {
            final MenuItem item = menu.getItem(i);
            final Drawable drawable = item.getIcon();
            if (drawable != null) {
                // Mutating first keeps the color filter on this item's drawable instead of the
                // state shared by every drawable loaded from the same resource.
                drawable.mutate();
                drawable.setColorFilter(
                        new PorterDuffColorFilter(ContextCompat.getColor(activity, R.color.color_icon_tint_normal), PorterDuff.Mode.SRC_IN));
            }
        }

        // Every id looked up below must exist in the supplied menu, because findItem returns null
        // for an unknown id.
        menu.findItem(R.id.add_bookmark_menu_id).setVisible(!isHomePage);
        menu.findItem(R.id.find_in_page_menu_id).setVisible(!isHomePage);
        menu.findItem(R.id.copy_link_menu_id).setVisible(!isHomePage);
        menu.findItem(R.id.new_tab_menu_id).setVisible(!isHomePage);
        menu.findItem(R.id.request_desktop_site_menu_id).setVisible(!isHomePage);
        // The checked state is kept in step with the tab even while the item is hidden on the home
        // page.
        menu.findItem(R.id.request_desktop_site_menu_id).setChecked(tab.isDesktopMode());
        menu.findItem(R.id.forward_menu_id).setEnabled(tab.canGoForward());
        menu.findItem(R.id.backward_menu_id).setEnabled(tab.canGoBack());

        menu.findItem(R.id.add_bookmark_menu_id).setEnabled(!isHomePage);
        menu.findItem(R.id.reload_menu_id).setEnabled(!isHomePage);
    }

    @Override
    public boolean canShowMenu() {
        return true;
    }

    @Override
    public int getPromptLayoutRes() {
        return 0;
    }
}
