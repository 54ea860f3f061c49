/*
 * Drives the bookmark and history screens end to end under Robolectric: each test builds real
 * activities, clicks their views, follows the intents they start into the next activity, and then
 * checks the BookmarkManager singleton, the top-site store and the list adapters. setUp rebuilds
 * the manager for each test, and idle() advances the paused main looper so that posted work lands
 * before each assertion. History entries come from two places: history() writes them straight
 * through the manager, and visit() routes BrowserLauncher's intent back into MainActivity and
 * replays the web engine's page callbacks through ShadowPageWebView.
 */
package com.yt.bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yt.browser.core.db.Bookmark;
import com.yt.videodownloader.MainActivity;
import com.yt.videodownloader.allvideodownloader.R;
import com.yt.videodownloader.bookmark.BookmarkView;
import com.yt.videodownloader.bookmark.NavbarBookmarkView;
import com.yt.videodownloader.homeview.HomeView;
import com.yt.videodownloader.homeview.most.MostVisitedView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import app.config.FreshServices;
import app.bookmark.data.BookmarkManager;
import app.browser.IdResources;
import app.data.AppServices;
import app.download.storage.DownloadManager2;
import app.ids.ViewIds;
import app.website.UrlBookmarkStore;
import app.resources.ids.ResourceIds;
import app.tab.TabBrowsingTest.ShadowPageWebView;
import app.threads.ExecutorHolder;
import app.ui.menu.OverflowMenuController;
import app.util.BrowserLauncher;
import f.m.bookmark.dialog.AddBookmarkView;

/**
 * Bookmarks and history as the user drives them: the add-bookmark dialog, a new folder, the editor
 * with the folder picker, the bookmark list (open, delete), the history of pages loaded in a tab
 * (list, search, open, clear), the home page's most visited sites and a home-screen shortcut.
 */
@RunWith(RobolectricTestRunner.class)
public class BookmarkJobTest {
    /**
     * The Robolectric application for the current test, set again in every setUp.
     */
    private Application app;
    /**
     * A manager built by getInstance after its static instance is cleared, so each test gets its
     * own rather than one kept from an earlier test.
     */
    private BookmarkManager manager;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        FreshServices.start(app);
        DownloadManager2.getInstance().init(app);
        // Reflection sets the private static instance to null, which makes the getInstance call
        // below construct a new manager.
        Field f = BookmarkManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        manager = BookmarkManager.getInstance(app);
    }

    /**
     * Runs every runnable posted to the main looper, including those delayed by up to 300 ms;
     * tests call it after clicks whose effects are posted rather than run at once.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /**
     * Reads the text of the latest toast's custom view through its tv_toast id; it throws a
     * NullPointerException if no toast has been shown.
     */
    private static String toastText() {
        TextView text = ShadowToast.getLatestToast().getView().findViewById(ViewIds.tv_toast);
        return text.getText().toString();
    }

    /**
     * A RecyclerView binds no view holders until it is measured and laid out, so the list gets an
     * exact 1080 by 1920 pass before the lookup; a position that falls outside that area yields no
     * holder and the call throws.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void addIntoFolderEditMoveOpenAndDeleteBookmark() {
        // setup() runs create, start and resume; after idle the root bookmark list has loaded and
        // is still empty.
        UniteActivity unite = Robolectric.buildActivity(UniteActivity.class).setup().get();
        idle();
        RecyclerView list = unite.findViewById(ResourceIds.recycler_bookmark);
        assertEquals(0, list.getAdapter().getItemCount());

        // A new folder from the bottom bar.
        unite.addFolderButton.performClick();
        // The latest dialog is the add-folder dialog that the click just opened.
        Dialog folderDialog = ShadowDialog.getLatestDialog();
        ((EditText) folderDialog.findViewById(ResourceIds.file_name_value)).setText("Work");
        folderDialog.findViewById(ResourceIds.dialog_ok).performClick();
        idle();
        assertEquals(1, list.getAdapter().getItemCount());
        // The folder is the only root child, and its id is the value that the folder picker must
        // later hand to the editor.
        long workId = manager.getChildren(0).get(0).getId();

        // The page menu's add-bookmark dialog saves the page at the root, and as a top site.
        AddBookmarkView add = new AddBookmarkView(unite, false);
        // The icon is passed as null; parent 0 in the checks below is the root, the same id that
        // getChildren(0) reads.
        add.setData("Example", "https://example.com/page", null);
        add.show2();
        add.addToBookmarkLayout.performClick();
        add.addToTopSiteLayout.performClick();
        assertTrue(manager.hasBookmark("Example", "https://example.com/page", 0));
        UrlBookmarkStore sites = AppServices.getInstance().getCacheStore();
        assertTrue(sites.existsByUrl("https://example.com/page"));
        // Tapping both rows leaves the dialog closed.
        assertFalse(add.dialog.isShowing());

        // Edit it from the row's menu: the editor picks the folder and takes the new title and URL.
        unite.bookmarkFragment.refresh();
        idle();
        assertEquals(2, list.getAdapter().getItemCount());
        // The long click marks this row as the one the row menu acts on, and onMenuItemClick then
        // runs the edit item for it.
        row(list, 1).performLongClick();
        unite.bookmarkFragment.onMenuItemClick(ResourceIds.menu_edit);
        // Under Robolectric the started activity is only recorded, so the test builds EditActivity
        // from the captured intent itself.
        Intent editIntent = shadowOf(unite).getNextStartedActivity();
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, editIntent).setup().get();
        assertEquals("Example", edit.titleEdit.getText().toString());
        edit.parentFolderOption.performClick();
        Intent pick = shadowOf(edit).getNextStartedActivity();
        FolderActivity folders = Robolectric.buildActivity(FolderActivity.class, pick).setup().get();
        ListView folderList = folders.listView;
        // The picker lists two entries, the root and Work.
        assertEquals(2, folderList.getAdapter().getCount());
        // Clicking index 1 picks Work; the checks after it show the choice reached the editor
        // without the test passing any result back.
        folderList.performItemClick(folderList.getAdapter().getView(1, null, folderList), 1, 1);
        assertTrue(folders.isFinishing());
        assertEquals(workId, edit.folderId);
        assertTrue(edit.folderPathText.getText().toString().endsWith("Work"));

        // An empty title is refused and the editor stays open.
        edit.titleEdit.setText("");
        edit.confirmButton.performClick();
        // The refusal is shown as a toast carrying the edit_empty string.
        assertEquals(app.getString(R.string.edit_empty), toastText());
        assertFalse(edit.isFinishing());
        edit.titleEdit.setText("Example page");
        edit.urlEdit.setText("https://example.com/new");
        // The top-site row is ticked so that saving also updates the top site saved earlier.
        edit.topSiteOption.performClick();
        edit.confirmButton.performClick();
        assertTrue(edit.isFinishing());
        // idle lets the reload that follows the save reach the bookmark list.
        idle();
        // The top site is changed in place, not added beside the old one.
        assertTrue(sites.existsByUrl("https://example.com/new"));
        assertFalse(sites.existsByUrl("https://example.com/page"));

        // The list reloaded: the root holds only the folder, the bookmark moved into it.
        assertEquals(1, list.getAdapter().getItemCount());
        // Search finds it by its new title; ending the search shows the folder again.
        unite.findViewById(R.id.commonview_search_box).performClick();
        assertEquals(0, list.getAdapter().getItemCount());
        ((EditText) unite.findViewById(R.id.commonview_search_edit)).setText("page");
        assertEquals(1, list.getAdapter().getItemCount());
        // Back ends the search, not the activity, and the root shows the folder again.
        unite.onBackPressed();
        assertEquals(1, list.getAdapter().getItemCount());
        // Type 1 marks a folder here, the same value the navbar test checks for a new folder.
        assertEquals(Integer.valueOf(1), manager.getChildren(0).get(0).getType());
        // The first tap enters the Work folder, whose only row is the moved bookmark; the second
        // tap, on that row, opens it.
        row(list, 0).performClick();
        idle();
        assertEquals(1, list.getAdapter().getItemCount());
        row(list, 0).performClick();
        Intent open = shadowOf(unite).getNextStartedActivity();
        // The bookmark opens through an OPENWEB intent whose data is its current URL.
        assertEquals("com.yt.videodownloader.intent.OPENWEB", open.getAction());
        assertEquals("https://example.com/new", open.getDataString());

        // Select all and delete in edit mode.
        unite.editButton.performClick();
        assertTrue(unite.bookmarkFragment.isEditMode());
        unite.selectAllButton.performClick();
        unite.deleteTextView.performClick();
        // The deletion is posted, so idle runs it before edit mode and the list are checked.
        idle();
        assertFalse(unite.bookmarkFragment.isEditMode());
        assertEquals(0, list.getAdapter().getItemCount());
        assertFalse(manager.hasUrlBookmark("https://example.com/new"));
    }

    @Test
    public void cancellingAnEmptySearchBringsTheListBack() {
        // The bookmark is added at the root before the activity is built, so the first load
        // already shows it.
        manager.addBookmarkWithIcon("Docs", "https://example.com/1", null, 0);
        UniteActivity unite = Robolectric.buildActivity(UniteActivity.class).setup().get();
        idle();
        RecyclerView list = unite.findViewById(ResourceIds.recycler_bookmark);
        assertEquals(1, list.getAdapter().getItemCount());
        unite.findViewById(R.id.commonview_search_box).performClick();
        idle();
        // Back with the search open and no query typed only closes the search; the checks confirm
        // that the list is restored and that the activity stays open.
        unite.onBackPressed();
        idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertFalse(unite.isFinishing());
    }

    @Test
    public void navbarBookmarkFolderButtonAddsAFolderAtTheRoot() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // The bottom bar's bookmark button shows the navbar bookmark page, whose first pager tab
        // is a BookmarkView.
        main.get().bottomBar.bookmarkButton.performClick();
        idle();
        NavbarBookmarkView page = main.get().navbarManager.getBookmarkView();
        assertEquals(View.VISIBLE, page.getVisibility());
        assertTrue(page.pagerAdapter.getTabView(0) instanceof BookmarkView);

        page.folderIcon.performClick();
        Dialog folderDialog = ShadowDialog.getLatestDialog();
        // getLatestDialog returns null if the folder icon opened nothing.
        assertNotNull("the folder button opens the add-folder dialog", folderDialog);
        ((EditText) folderDialog.findViewById(ResourceIds.file_name_value)).setText("Recipes");
        folderDialog.findViewById(ResourceIds.dialog_ok).performClick();
        idle();
        // The root now holds just the new folder, with type 1 as folders have.
        List<Bookmark> root = manager.getChildren(0);
        assertEquals(1, root.size());
        assertEquals("Recipes", root.get(0).getTitle());
        assertEquals(1, (int) root.get(0).getType());

        // An empty search, cancelled, leaves the folder listed.
        page.searchBar.findViewById(R.id.commonview_search_box).performClick();
        idle();
        page.searchBar.findViewById(R.id.commonview_search_cancel).performClick();
        idle();
        // The count is read from the first tab's BookmarkView, since that is the list the
        // cancelled search must restore.
        assertEquals(1, ((BookmarkView) page.pagerAdapter.getTabView(0)).bookmarks.size());
        // The MainActivity is taken through pause, stop and destroy so that its lifecycle is
        // closed before the next test.
        main.pause().stop().destroy();
    }

    /**
     * Writes a history record straight through addBookmarkIfAbsent, with the given title and URL
     * and the date passed twice; the history test uses it to seed an entry on an earlier day.
     */
    private void history(String title, String url, long date) {
        manager.addBookmarkIfAbsent(new Bookmark(null, title, url, 0, date, date, Boolean.FALSE, null,
                0L, 0, 0, "", null, null, null));
    }

    /** Opens the URL in the main screen's tab as BrowserLauncher does; the engine then loads it. */
    private void visit(ActivityController<MainActivity> main, String url, String title) {
        // openWeb starts an activity; feeding that intent back as a new intent to the same
        // MainActivity makes its current tab load the URL.
        BrowserLauncher.openWeb(main.get(), url, false);
        main.newIntent(shadowOf(main.get()).getNextStartedActivity());
        pageLoads(main.get(), title);
    }

    /** What the web engine reports for the tab's page: the start, the title and the end. */
    private static void pageLoads(MainActivity main, String title) {
        // The tab's view is the WebView that ShadowPageWebView shadows, so the calling test needs
        // that shadow in its @Config.
        WebView webView = (WebView) main.getTabManager().getCurrentTab().getView();
        ShadowPageWebView engine = Shadow.extract(webView);
        // The callbacks are given the URL the tab last asked to load, just as the engine would
        // report it.
        String url = engine.getLastLoadedUrl();
        // The calls go in the engine's order, start, title and then finish, and the title is
        // stored on the shadow before the title callback fires, so both carry the same value.
        engine.getWebViewClient().onPageStarted(webView, url, null);
        engine.title = title;
        engine.getWebChromeClient().onReceivedTitle(webView, title);
        engine.getWebViewClient().onPageFinished(webView, url);
        idle();
    }

    private static String tabUrl(ActivityController<MainActivity> main) {
        // getOriginalUrl is read because it is the URL the tab was asked to open.
        return main.get().getTabManager().getCurrentTab().getOriginalUrl();
    }

    private static String shownText(View historyRow, int line) {
        return ((TextView) ((ViewGroup) ((ViewGroup) historyRow).getChildAt(0)).getChildAt(line)).getText().toString();
    }

    @Test
    @Config(shadows = ShadowPageWebView.class)
    public void historyListsSearchesOpensAndClears() throws Exception {
        // Three days back is 3 × 24 × 3600 × 1000 = 259,200,000 ms, which puts this entry in a
        // different day group from today's two visits.
        history("Old page", "https://example.com/old", System.currentTimeMillis() - 3 * 24 * 3600 * 1000L);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        visit(main, "https://example.com/weather", "Weather");
        visit(main, "https://example.com/news", "News today");

        // The pageId extra of 1 opens the history page, as the check on the current pager item
        // confirms.
        Intent intent = new Intent(app, UniteActivity.class).putExtra("pageId", 1);
        UniteActivity unite = Robolectric.buildActivity(UniteActivity.class, intent).setup().get();
        idle();
        assertEquals(1, unite.viewPager.getCurrentItem());
        ExpandableListView days = unite.findViewById(ResourceIds.history_list);
        // There are two groups, today's and the older day's; group 0 holds today's two visits with
        // the latest one, News today, first.
        assertEquals(2, days.getExpandableListAdapter().getGroupCount());
        assertEquals(2, days.getExpandableListAdapter().getChildrenCount(0));
        View child = days.getExpandableListAdapter().getChildView(0, 0, false, null, days);
        assertEquals("News today", shownText(child, 0));
        assertEquals("https://example.com/news", shownText(child, 1));

        // Search filters the history by title.
        unite.findViewById(R.id.commonview_search_box).performClick();
        ((EditText) unite.findViewById(R.id.commonview_search_edit)).setText("weath");
        idle();
        // Search results show in a separate RecyclerView and not in the expandable list.
        RecyclerView found = unite.findViewById(ResourceIds.history_search);
        assertEquals(View.VISIBLE, found.getVisibility());
        assertEquals(1, found.getAdapter().getItemCount());
        // Back ends the search, and the day list becomes visible again.
        unite.onBackPressed();
        idle();
        assertEquals(View.VISIBLE, days.getVisibility());

        // Tapping an entry opens it in the tab: its second visit.
        days.performItemClick(child, 1, 0);
        // UniteActivity's started intent is handed to the still-running MainActivity, as the
        // system would deliver it.
        main.newIntent(shadowOf(unite).getNextStartedActivity());
        assertEquals("https://example.com/news", tabUrl(main));
        // Replaying the load records this second visit to the news page.
        pageLoads(main.get(), "News today");

        // At the next start the home page's Most visited shows it, and a tap opens it.
        main.pause().stop().destroy();
        // A new MainActivity plays the next start and loads its home page again.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // Most visited is loaded on this executor; the loop polls every 10 ms for up to 200
        // rounds, 2 s in all, until the completed tasks equal the submitted ones, and idle then
        // delivers the result on the main thread.
        ThreadPoolExecutor executor = ExecutorHolder.getInstance().getExecutor();
        for (int i = 0; i < 200 && executor.getCompletedTaskCount() < executor.getTaskCount(); i++) {
            Thread.sleep(10);
        }
        idle();
        MostVisitedView mostVisited = ((HomeView) main.get().tabSwitcher.getView()).mostVisitedView;
        // Only the twice-visited news page is listed.
        assertEquals(1, mostVisited.adapter.getItemCount());
        View site = row(mostVisited.recyclerView, 0);
        assertEquals("News today", ((TextView) site.findViewById(IdResources.title)).getText().toString());
        site.performClick();
        main.newIntent(shadowOf(main.get()).getNextStartedActivity());
        assertEquals("https://example.com/news", tabUrl(main));
        // The main screen is closed here, but the UniteActivity built earlier stays alive for the
        // delete below.
        main.pause().stop().destroy();

        // The top bar's delete asks, then clears every history entry.
        unite.deleteButton.performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // The confirm button of the clear dialog runs the clear.
        ask.findViewById(R.id.commonview_clear_ok).performClick();
        idle();
        // No bookmarks were made in this test, so every visible record left would be history.
        List<Bookmark> left = manager.getVisibleBookmarks();
        assertTrue(left.isEmpty());
    }

    @Test
    @Config(shadows = ShadowPageWebView.class)
    public void addToHomeScreenPinsAShortcutThatOpensThePage() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        visit(main, "https://example.com/recipe", "Recipe");

        // The page menu's add-bookmark dialog, its "Add to home screen" row.
        main.get().toolbar.menuButton.performClick();
        idle();
        OverflowMenuController menu = main.get().popupMenu;
        menu.popup.onMenuItemSelected(menu.menu.findItem(R.id.add_bookmark_menu_id));
        // The add_to_screen row of the add-bookmark dialog requests the pin.
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.add_to_screen).performClick();
        // Robolectric's ShortcutManager keeps the pin request, and its short label is the page
        // title, Recipe.
        List<ShortcutInfo> pinned = app.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals("Recipe", pinned.get(0).getShortLabel().toString());

        // Later, from another page, the launcher sends the shortcut's intent.
        visit(main, "https://example.com/other", "Other");
        // The shortcut's intent arrives as a new intent while another page is loaded, and the tab
        // goes back to the recipe URL.
        main.newIntent(pinned.get(0).getIntent());
        idle();
        assertEquals("https://example.com/recipe", tabUrl(main));
        main.pause().stop().destroy();
    }
}
