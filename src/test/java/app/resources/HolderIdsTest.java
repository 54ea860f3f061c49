/*
 * Checks that the numeric ids kept in the holder classes still name the intended strings, views,
 * drawables, menus and arrays. It uses them the way app code does: formatting strings, looking up
 * entry names, inflating popup menus and reading string arrays. A failure means a holder id no
 * longer matches the resource it was written for.
 */
package app.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.downloader.DownloadIds;
import app.downloader.DownloadStrings;
import app.ids.IntegerResources;
import app.ids.LayoutResources;
import app.resources.ids.MenuRes;

/**
 * The holder classes carry resource ids as numbers; these reach the resources that the code means
 * only while res/values/public.xml pins them. Checked the way the download notifications and the
 * bookmark popup read them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HolderIdsTest {

    @Test
    public void notificationTextsAndViewsAreFoundByTheirNumbers() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Download manager", context.getString(StringResources.download_manager));
        assertEquals("Downloading", context.getString(DownloadStrings.downloading));
        // Format arguments pass through: 25 fills the percent text and the file name fills the
        // ticker.
        assertEquals("25%", context.getString(StringResources.download_percent, 25));
        assertEquals("report.pdf downloaded",
                context.getString(StringResources.notification_ticker, "report.pdf"));
        assertEquals("notify_progressbar",
                context.getResources().getResourceEntryName(ViewIds.notify_progressbar));
        assertNotNull(context.getDrawable(ResourceIds.ic_download_notification_pause));
        assertEquals("download_start", context.getResources().getResourceEntryName(DownloadIds.download_start));
    }

    @Test
    public void popupMenusCarryTheItemIdsTheirHandlersCompare() {
        Context context = RuntimeEnvironment.getApplication();
        PopupMenu popup = new PopupMenu(context, new View(context));
        // The menu id comes from one holder while the item and group ids compared below come from
        // another. Both must agree with the inflated menu.
        popup.inflate(MenuRes.bookmark_menu);
        Menu menu = popup.getMenu();
        // Hiding the history group hides its items, so the delete item is expected to be invisible
        // afterwards.
        menu.setGroupVisible(app.resources.ids.ResourceIds.history_pop_item, false);
        assertEquals("Open in new tab",
                menu.findItem(app.resources.ids.ResourceIds.menu_open_tab).getTitle().toString());
        assertFalse(menu.findItem(app.resources.ids.ResourceIds.history_delete_item).isVisible());

        PopupMenu downloads = new PopupMenu(context, new View(context));
        downloads.inflate(MenuResIds.download_edit_menu);
        // These are the menu's own defaults: convert to audio hidden, share shown.
        assertFalse(downloads.getMenu().findItem(ViewIds.menu_convert_to_audio).isVisible());
        assertTrue(downloads.getMenu().findItem(ViewIds.edit_share).isVisible());

        PopupMenu links = new PopupMenu(context, new View(context));
        // A menu is inflated from an id kept in LayoutResources, so that number must still name a
        // menu resource.
        links.inflate(LayoutResources.yt_context_menu);
        assertNotNull(links.getMenu().findItem(app.ids.ViewIds.contextmenu_open_in_new_tab));
    }

    @Test
    public void userAgentValuesPairWithTheirTitles() {
        Context context = RuntimeEnvironment.getApplication();
        // Values are reached through an id in IntegerResources but read as a string array. Titles
        // use the generated R id, so matching lengths ties the holder id to the right array.
        String[] values = context.getResources().getStringArray(IntegerResources.ua_value_array);
        String[] titles = context.getResources().getStringArray(
                com.yt.videodownloader.allvideodownloader.R.array.ua_title_array);
        // BrowserPrefs takes entry 3 as the default agent only when there are exactly four.
        assertEquals(4, values.length);
        assertEquals(titles.length, values.length);
        // The fourth entry is expected to be an Android user agent.
        assertTrue(values[3].contains("Android"));
    }
}
