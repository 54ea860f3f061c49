/*
 * Exercises AppDatabaseService over the "app" database: search keywords, offline pages, websites
 * and daily ad usage. Each is written through the service's methods and read back through its
 * queries. setUp makes a fresh service for each test. The history test also reaches into
 * getDaoSession to age a row directly. The upgrade test calls AppOpenHelper.onUpgrade by hand on
 * the live file and then reads it with a second service. The keywords helper turns results into
 * ordered lists, so sort order is part of each equality check.
 */
package com.yt.dataprovider.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.greendao.database.StandardDatabase;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The "app" database through AppDatabaseService, the entry the app calls. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppDatabaseServiceTest {

    private Context context;
    private AppDatabaseService service;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        service = new AppDatabaseService(context);
    }

    /**
     * Keeps the order of the list it is given, so comparing with an expected list also checks the
     * sorting.
     */
    private static List<String> keywords(List<SearchHistory> list) {
        List<String> out = new ArrayList<>();
        for (SearchHistory h : list) {
            out.add(h.getKeyword());
        }
        return out;
    }

    @Test
    public void searchKeywordGoesInIsRefreshedAndDeleted() {
        service.insertSearchKeyword("cats");
        List<SearchHistory> all = service.getAllSearchHistory();
        assertEquals(Arrays.asList("cats"), keywords(all));
        long first = all.get(0).getCreated();

        // the same keyword again updates its row instead of adding one
        all.get(0).setCreated(first - 60_000L);
        service.getDaoSession().getSearchHistoryDao().update(all.get(0));
        // The repeated keyword must update the existing row: one row remains and its time is at
        // least first, so it moved forward from first minus 60 000.
        service.insertSearchKeyword("cats");
        all = service.getAllSearchHistory();
        assertEquals(1, all.size());
        assertTrue(all.get(0).getCreated() >= first);

        service.deleteSearchHistoryItem("cats");
        assertTrue(service.getAllSearchHistory().isEmpty());
    }

    @Test
    public void historyAndOfflinePagesComeNewestFirst() {
        // Inserted out of time order (1000, 3000, 2000); the expected new, mid, old result shows
        // sorting by created, newest first.
        service.transferSearchKeyword(Arrays.asList(
                new SearchHistory(null, "old", 1000L, ""),
                new SearchHistory(null, "new", 3000L, ""),
                new SearchHistory(null, "mid", 2000L, "")));
        assertEquals(Arrays.asList("new", "mid", "old"), keywords(service.getAllSearchHistory()));

        // The pages differ in name, path, link and the value 10 against 20; b, with 20, is
        // expected first.
        service.transferOfflineData(Arrays.asList(
                new OfflinePage(null, "a", "/a", 1, 10L, "http://a", ""),
                new OfflinePage(null, "b", "/b", 1, 20L, "http://b", "")));
        // Called with null, this is expected to return both pages.
        List<OfflinePage> pages = service.getAllOfflineData(null);
        assertEquals("b", pages.get(0).getFileName());
        assertEquals("a", pages.get(1).getFileName());
    }

    @Test
    public void websiteGoesInIsFoundUpdatedAndDeleted() {
        service.updateWebSiteItem("http://a.example", "A", "http://a.example", "icon", true);
        assertTrue(service.queryWebsiteExist("http://a.example"));
        assertTrue(service.queryWebsiteExistByTitle("A"));

        // Updating by the old URL changes both title and URL; the null icon reads back as an empty
        // string, and the old URL no longer matches.
        service.updateWebSiteItem("http://a.example", "A2", "http://a2.example", null, true);
        Website w = service.isWebsiteExist("http://a2.example");
        assertEquals("A2", w.getTitle());
        assertEquals("", w.getIcon());
        assertFalse(service.queryWebsiteExist("http://a.example"));

        service.deleteWebsiteItem(w);
        assertNull(service.isWebsiteExist("http://a2.example"));
        assertTrue(service.getAllWebsite().isEmpty());
    }

    @Test
    public void websiteListKeepsUserSitesAndDropsThePlaceholder() {
        service.updateWebSiteItem("http://mine.example", "Mine", "http://mine.example", "i", true);
        service.updateWebSiteItem("http://old.example", "Old", "http://old.example", "i", false);
        // Arguments follow the Website constructor's order; the two rows differ in title, URL and
        // three of the boolean flags.
        Website fresh = new Website(null, "New", "http://new.example", "i", 0, true, true, 0, false, true, null, null);
        Website placeholder = new Website(null, "+", "http://addtopsite_protocol", "i", 0, false, false, 0, false, false, null, null);

        // After this batch, the site added with true stays, the one added with false is gone, the
        // new site is in and the placeholder URL is not stored.
        service.insertWebsiteInTx(Arrays.asList(fresh, placeholder));

        assertTrue(service.queryWebsiteExist("http://new.example"));
        assertTrue(service.queryWebsiteExist("http://mine.example"));
        assertFalse(service.queryWebsiteExist("http://old.example"));
        assertFalse(service.queryWebsiteExist("http://addtopsite_protocol"));
    }

    @Test
    public void todayAdUsageIsOneRowPerDay() {
        // Two home updates and one player update on the same day count into a single row: home 2,
        // player 1, one row in total.
        service.updateTodayApUsage(AppDatabaseService.AdPos.AD_POS_HOME);
        service.updateTodayApUsage(AppDatabaseService.AdPos.AD_POS_HOME);
        service.updateTodayApUsage(AppDatabaseService.AdPos.AD_POS_PLAYER);
        ApUsage today = service.queryTodayApUsage();
        assertEquals(2, today.getHome());
        assertEquals(1, today.getPlayerAd());
        assertEquals(1, service.getDaoSession().getApUsageDao().count());

        // At 9 clicks isMaxApClick is false; one increaseClick from there is enough to make it
        // true.
        today.setClick(9);
        service.updateApUsage(today);
        assertFalse(AppDatabaseService.isMaxApClick(service.queryTodayApUsage()));
        today.increaseClick();
        service.updateApUsage(today);
        assertTrue(AppDatabaseService.isMaxApClick(service.queryTodayApUsage()));
    }

    @Test
    public void openHelperUpgradeKeepsRows() {
        service.insertSearchKeyword("kept");
        // Runs the 1 to 2 upgrade directly on the file the service wrote, then reads through a new
        // service, so rows must survive that step.
        AppOpenHelper helper = new AppOpenHelper(context, "app", null);
        helper.onUpgrade(new StandardDatabase(helper.getWritableDatabase()), 1, 2);

        assertEquals(Arrays.asList("kept"), keywords(new AppDatabaseService(context).getAllSearchHistory()));
    }
}
