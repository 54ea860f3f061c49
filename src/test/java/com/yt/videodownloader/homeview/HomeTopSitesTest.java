/*
 * Drives the browser's main screen under Robolectric to check the home page's top-site grid, the
 * add, edit and list pages that change it, and the most-visited list. Each test builds a real
 * MainActivity, lets background loads run with settle(), and then reads the grid's cells and the
 * cached website store. The store and the home grid are shared, so a site added from another
 * activity only shows on the home grid after settle() has let the reload reach the main thread.
 * The grid starts with eight seeded sites plus an add cell, and the counts asserted below all
 * build on that.
 */
package com.yt.videodownloader.homeview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.yt.dataprovider.database.Website;
import com.yt.videodownloader.MainActivity;
import com.yt.videodownloader.homeview.most.MostVisitedView;
import com.yt.videodownloader.homeview.topsite.TopSiteAddCustomActivity;
import com.yt.videodownloader.homeview.topsite.TopSiteAddWebActivity;
import com.yt.videodownloader.homeview.topsite.TopSiteEditActivity;
import com.yt.videodownloader.homeview.topsite.widget.ScrollLayout;

import app.config.FreshServices;
import app.browser.IdResources;
import app.browser.StringResources;
import app.browser.database.DatabaseProvider;
import app.data.AppServices;
import app.download.storage.DownloadManager2;
import app.events.BusEvent;
import app.events.EventBus;
import app.threads.ExecutorHolder;
import f.m.g.i.topsite.WebAppBridge;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The home page of the main screen: the top sites seeded from topsites/top_sites.json, a tap that
 * opens one, a custom site added and then removed and moved in the editor, the rules on duplicates
 * and URLs, and the most-visited list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomeTopSitesTest {

    /**
     * Set up fresh for each test; home is the tab switcher's view cast to HomeView, and it owns
     * the top-site grid the tests read.
     */
    private Application app;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private HomeView home;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        FreshServices.start(app);
        DownloadManager2.getInstance().init(app);
        // setup() takes the activity through create, start and resume, so the home view exists
        // before it is looked up below.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        home = (HomeView) activity.tabSwitcher.getView();
        // The top sites load off the main thread, so the grid is empty until this has run.
        settle();
    }

    @After
    public void tearDown() {
        // The top-site view is released before the activity is destroyed. The pause, stop and
        // destroy steps are skipped when the activity is already destroyed.
        home.topSiteView.release();
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /** Lets the background loads finish and their results reach the main thread. */
    private static void settle() {
        // Waits until the shared executor has had no running or queued task for three rounds in a
        // row, capped at 200 rounds. Each round advances the main looper's clock by 20 ms and then
        // sleeps 10 ms of real time so worker threads can progress.
        ThreadPoolExecutor executor = ExecutorHolder.getInstance().getExecutor();
        int quiet = 0;
        for (int i = 0; i < 200 && quiet < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            quiet = executor.getActiveCount() == 0 && executor.getQueue().isEmpty() ? quiet + 1 : 0;
            try {
                Thread.sleep(10);
            } catch (InterruptedException ignored) {
            }
        }
        // Runs whatever the last round's background work posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the title text of each grid cell in order, so the add cell's label is included as the
     * last entry.
     */
    private static List<String> titles(ScrollLayout grid) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            titles.add(((TextView) grid.getChildAt(i).findViewById(IdResources.item_title)).getText().toString());
        }
        return titles;
    }

    /**
     * Titles in the order the store returns them, used to check what was persisted, not what is
     * shown.
     */
    private static List<String> storedTitles() {
        List<String> titles = new ArrayList<>();
        for (Website site : AppServices.getInstance().getCacheStore().getAllWebsites()) {
            titles.add(site.getTitle());
        }
        return titles;
    }

    @Test
    public void topSitesShowAndATapOpensTheSite() {
        ScrollLayout grid = home.topSiteView.scrollLayout;
        List<String> titles = titles(grid);
        // Eight seeded sites plus the add cell make nine cells, so the add cell is at index 8.
        // Only one site is fixed.
        assertEquals(9, titles.size());
        assertEquals("Google", titles.get(0));
        assertEquals("YouTube", titles.get(1));
        assertEquals("the add cell comes last", app.getString(StringResources.add), titles.get(8));
        assertEquals(1, AppServices.getInstance().getCacheStore().getFixedCount());

        // Tapping YouTube does not load it directly; it starts an OPENWEB intent carrying the URL.
        // The test feeds that intent back to the activity, and a tab then opens on the URL.
        grid.getChildAt(1).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.yt.videodownloader.intent.OPENWEB", open.getAction());
        assertEquals("https://m.youtube.com", open.getDataString());
        controller.newIntent(open);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://m.youtube.com", activity.getTabManager().getCurrentTab().getOriginalUrl());
    }

    @Test
    public void customSiteIsAddedThenEditRemovesAndMovesSites() {
        TopSiteAddCustomActivity add = Robolectric.buildActivity(TopSiteAddCustomActivity.class).setup().get();
        add.titleEdit.setText("Example");
        // Submitting with an empty URL only shows a warning and leaves the add page open.
        add.urlEdit.setText("");
        add.bottomLayout.performClick();
        assertEquals("an empty URL is refused", app.getString(StringResources.url_is_request), add.warningView.getText().toString());
        assertFalse(add.isFinishing());

        add.urlEdit.setText("https://example.org");
        add.bottomLayout.performClick();
        assertTrue(add.isFinishing());
        settle();
        List<String> titles = titles(home.topSiteView.scrollLayout);
        // The added site takes index 8, just before the add cell, so the grid grows from 9 to 10
        // cells.
        assertEquals(10, titles.size());
        assertEquals("Example", titles.get(8));
        assertTrue(AppServices.getInstance().getCacheStore().existsByUrl("https://example.org"));

        ActivityController<TopSiteEditActivity> editController = Robolectric.buildActivity(TopSiteEditActivity.class).setup();
        TopSiteEditActivity edit = editController.get();
        settle();
        ScrollLayout grid = edit.scrollLayout;
        // The editor shows only the nine sites and no add cell. Deleting index 8 removes Example
        // and leaves eight.
        assertEquals(9, grid.getChildCount());
        // Google, the one fixed site, cannot be deleted.
        assertEquals("the fixed site has no delete button", View.GONE, grid.getChildAt(0).findViewById(IdResources.item_delete).getVisibility());
        grid.getChildAt(8).findViewById(IdResources.item_delete).performClick();
        assertEquals(8, grid.getChildCount());

        // Facebook (third) is held and dragged onto the fifth cell.
        assertTrue(grid.getChildAt(2).performLongClick());
        // 4.5 cell widths across and half a cell down is the middle of the fifth cell in the top
        // row, index 4. Facebook lands there, and the two sites that were after it move up one.
        float x = grid.cellWidth * 4.5f;
        float y = grid.cellHeight * 0.5f;
        long now = System.currentTimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Done saves the new order. The home grid then shows the eight sites plus the add cell, so
        // nine cells.
        edit.doneView.performClick();
        settle();

        List<String> expected = java.util.Arrays.asList("Google", "YouTube", "Instagram", "Twitter", "Facebook",
                "Vimeo", "Dailymotion", "Wikipedia");
        assertEquals("the new order is stored", expected, storedTitles());
        List<String> shown = titles(home.topSiteView.scrollLayout);
        assertEquals(expected, shown.subList(0, 8));
        assertEquals(9, shown.size());
    }

    @Test
    public void leavingTheEditorBeforeItHasLoadedKeepsTheSites() {
        AppServices.getInstance().getCacheStore().insertWebsite(new Website(null, "Mine", "https://mine.example",
                "", 0, true, true, 0, true, true, null, null));
        List<String> stored = storedTitles();
        // create() alone leaves the editor before its list has loaded. Finishing it at that point
        // must not rewrite the store, so the titles, including the just-inserted one, stay the
        // same.
        Robolectric.buildActivity(TopSiteEditActivity.class).create().get().finish();
        settle();
        assertEquals(stored, storedTitles());
        assertTrue(stored.contains("Mine"));
    }

    @Test
    public void aSiteFromTheListPageIsAdded() {
        TopSiteAddWebActivity list = Robolectric.buildActivity(TopSiteAddWebActivity.class).setup().get();
        // What the list page's script calls when the user adds one of its sites.
        new WebAppBridge(list).AddWebApplication("https://www.reddit.com", "Reddit", "");
        settle();
        assertEquals("Reddit", list.websites.get(list.websites.size() - 1).getTitle());
        List<String> titles = titles(home.topSiteView.scrollLayout);
        assertEquals(10, titles.size());
        assertEquals("Reddit", titles.get(8));
    }

    @Test
    public void theListPageGetsTheSitesWhenItFinishesNotForEachResource() {
        ActivityController<TopSiteAddWebActivity> listController = Robolectric.buildActivity(TopSiteAddWebActivity.class).setup();
        TopSiteAddWebActivity list = listController.get();
        WebView webView = (WebView) list.webView.webView.getView();
        // The client is called by hand so the test controls the order of the page's events.
        WebViewClient client = shadowOf(webView).getWebViewClient();
        String page = "https://www.sitelist.example/Hotsite.html";
        // The engine reports the page's start, then a picture the page loads, then the page's finish.
        client.onPageStarted(webView, page, null);
        client.onLoadResource(webView, "http://127.0.0.1:1/icon.png");
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        // A resource load while the page is still loading must not push the site list to the page,
        // and the progress bar stays visible.
        assertFalse(script, script != null && script.startsWith("getmyapplist("));
        assertEquals(View.VISIBLE, list.progressBar.getVisibility());

        client.onPageFinished(webView, page);
        // Only the page's finish sends the stored sites, as the JSON in websitesJson passed to
        // getmyapplist, and it hides the progress bar.
        assertEquals("getmyapplist(" + list.websitesJson + ")", shadowOf(webView).getLastEvaluatedJavascript());
        assertEquals(View.GONE, list.progressBar.getVisibility());
        listController.pause().stop().destroy();
    }

    @Test
    public void duplicatesAndBadUrlsAreRefused() {
        // The title is already stored and the URL is new, so the refusal comes from the title
        // alone. A toast is shown and the grid keeps its nine cells.
        EventBus.getInstance().post(new BusEvent(1029, new Website(null, "YouTube", "https://other.example",
                "", 0, true, true, 0, true, true, null, null)));
        settle();
        assertEquals("a title already stored is refused", app.getString(StringResources.url_duplicate), ShadowToast.getTextOfLatestToast());
        assertEquals(9, home.topSiteView.scrollLayout.getChildCount());

        TopSiteAddCustomActivity add = Robolectric.buildActivity(TopSiteAddCustomActivity.class).setup().get();
        add.titleEdit.setText("Mine");
        // Text that is not a URL gets one warning, and a URL already stored (Vimeo is seeded) gets
        // the duplicate warning; the page stays open in both cases.
        add.urlEdit.setText("not a url");
        add.bottomLayout.performClick();
        assertEquals(app.getString(StringResources.you_must_provide_url), add.warningView.getText().toString());
        add.urlEdit.setText("https://vimeo.com");
        add.bottomLayout.performClick();
        assertEquals(app.getString(StringResources.url_duplicate), add.warningView.getText().toString());
        assertFalse(add.isFinishing());
    }

    @Test
    public void mostVisitedListsSitesByVisits() {
        DatabaseProvider db = DatabaseProvider.getInstance();
        // Visit counts: News 5, Example 3, a search-results page 3, a second page of example.org
        // 2, and Once 1. The expected list is News then Example, ordered by count.
        for (int i = 0; i < 3; i++) {
            db.addVisit("Example", "https://example.org/a");
            db.addVisit("Search", "https://www.google.com/search?q=x");
        }
        for (int i = 0; i < 5; i++) {
            db.addVisit("News", "https://news.daily.net/");
        }
        db.addVisit("Example again", "https://example.org/b");
        db.addVisit("Example again", "https://example.org/b");
        db.addVisit("Once", "https://once.example.com/");

        // The view loads its list in the background, so settle() is needed before its adapter is
        // read.
        MostVisitedView view = new MostVisitedView(activity);
        settle();
        assertEquals(View.VISIBLE, view.getVisibility());
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < view.adapter.getItemCount(); i++) {
            shown.add(view.adapter.bookmarks.get(i).getTitle());
        }
        assertEquals("most visits first, search pages and a second page of a site left out, one visit too few",
                java.util.Arrays.asList("News", "Example"), shown);

        // A click on an item starts an activity whose data is the item's URL.
        view.onItemClick("News", "https://news.daily.net/");
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://news.daily.net/", open.getDataString());
    }
}
