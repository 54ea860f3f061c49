/*
 * Exercises DatabaseProvider's history and site-decision storage against a Robolectric
 * application. Visits become history rows that are counted, searched, given a favicon and deleted.
 * Clearing history leaves saved bookmarks, and the most-visited list is ranked. SSL and
 * geolocation decisions each keep one row per site, and a DatabaseHelper upgrade keeps the stored
 * history. Every test starts from a provider built and initialised for its own application.
 */
package app.browser.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.yt.browser.core.db.Bookmark;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.database.StandardDatabase;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The "umecore" database through DatabaseProvider, the entry the browser calls. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabaseProviderTest {

    /**
     * Milliseconds in one day, used as the time window for searchHistory and getMostVisited;
     * because it is a long, products such as 30 * DAY (2,592,000,000) stay past the int range
     * without overflowing.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private DatabaseProvider provider;

    @Before
    public void setUp() {
        // Nulling the static instance makes getInstance build a new provider, rather than handing
        // back one already initialised against an earlier test's application.
        DatabaseProvider.instance = null;
        provider = DatabaseProvider.getInstance();
        provider.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Uses the same timestamp for both date fields. Rows built with these fixed values survive
     * clearHistory in clearingHistoryLeavesBookmarks, unlike the row built there with 1 and false.
     */
    private Bookmark bookmark(String title, String url, long date) {
        return new Bookmark(null, title, url, 0, date, date, true, null, 0L, 0, 0, "", "", "", 0);
    }

    @Test
    public void visitGoesInIsCountedAndCleared() {
        // The first visit creates one history row with a visit count of 1.
        provider.addVisit("Example", "http://example.com/");
        ArrayList<Bookmark> found = provider.searchHistory("http://example.com/", "Example", DAY);
        assertEquals(1, found.size());
        assertEquals(Integer.valueOf(1), found.get(0).getVisits());

        // A second visit to the same URL raises that row's count to 2 instead of adding a row, so
        // the search still finds exactly one match.
        provider.addVisit("Example", "http://example.com/");
        found = provider.searchHistory("http://example.com/", "Example", DAY);
        assertEquals(1, found.size());
        assertEquals(Integer.valueOf(2), found.get(0).getVisits());

        byte[] icon = {1, 2, 3};
        provider.setFavicon("http://example.com/", icon);
        // Clearing the greenDAO session drops its cached entities, so the next search reads the
        // favicon back from the database rather than from the in-memory object.
        provider.getSession().clear();
        assertEquals(3, provider.searchHistory("http://example.com/", "Example", DAY).get(0).getFavicon().length);

        // found still holds the row from the second search; deleting it must leave nothing for
        // that URL.
        provider.deleteBookmark(found.get(0));
        assertTrue(provider.searchHistory("http://example.com/", "Example", DAY).isEmpty());
    }

    @Test
    public void clearingHistoryLeavesBookmarks() {
        long now = System.currentTimeMillis();
        // Three rows in all: a bookmark and a history row, both ten days old, plus one fresh
        // visit.
        provider.getBookmarkDao().insert(bookmark("Saved", "http://saved.example/", now - 10 * DAY));
        provider.addVisit("Visited", "http://visited.example/");
        Bookmark old = new Bookmark(null, "Old", "http://old.example/", 1, now - 10 * DAY, now - 10 * DAY,
                false, null, 0L, 0, 0, "", "", "", 0);
        provider.getBookmarkDao().insert(old);

        // Only the old history row goes, so the count falls from 3 to 2; the equally old bookmark
        // stays.
        provider.deleteHistoryBefore(3);
        assertEquals(2, provider.getBookmarkDao().count());
        // The 30-day window keeps the row's age alone from hiding it, so an empty result means the
        // row is really gone.
        assertTrue(provider.searchHistory("http://old.example/", "Old", 30 * DAY).isEmpty());

        // This also removes the fresh visit, leaving the bookmark as the only row.
        provider.clearHistory();
        List<Bookmark> left = provider.getBookmarkDao().loadAll();
        assertEquals(1, left.size());
        assertEquals("Saved", left.get(0).getTitle());
    }

    @Test
    public void mostVisitedIsRecentHistoryAboveTheMinimumMostFirst() {
        // Site i is visited i times, so site1 through site8 hold 1 to 8 visits.
        for (int i = 1; i <= 8; i++) {
            String url = "http://site" + i + ".example/";
            for (int v = 0; v < i; v++) {
                provider.addVisit("Site " + i, url);
            }
        }
        provider.getBookmarkDao().insert(bookmark("Saved", "http://saved.example/", System.currentTimeMillis()));

        // With a minimum of 2, only counts above it qualify: sites 3 to 8, which gives six rows.
        // The saved bookmark is not among them, site8 is first and site3 is last.
        List<Bookmark> top = provider.getMostVisited(2, DAY);
        assertEquals(6, top.size());
        assertEquals("http://site8.example/", top.get(0).getUrl());
        assertEquals("http://site3.example/", top.get(5).getUrl());
        for (int i = 1; i < top.size(); i++) {
            assertTrue(top.get(i - 1).getVisits() >= top.get(i).getVisits());
        }
    }

    @Test
    public void sslAndGeolocationDecisionsAreOneRowPerSite() {
        // 0 means no decision is stored. Passing true stores 1 and false stores 2.
        assertEquals(0, provider.getSslExceptionState("bad.example:443"));
        provider.setSslException("bad.example:443", 3, true);
        assertEquals(1, provider.getSslExceptionState("bad.example:443"));
        // The second call replaces the same row, so there is still one row and its reason is now
        // 5.
        provider.setSslException("bad.example:443", 5, false);
        assertEquals(2, provider.getSslExceptionState("bad.example:443"));
        assertEquals(1, provider.sslExceptionDao.count());
        assertEquals(5, provider.sslExceptionDao.loadAll().get(0).getReason());

        // Geolocation uses the same 0/1/2 states and likewise overwrites its single row per
        // origin.
        assertEquals(0, provider.getGeolocationState("http://maps.example/"));
        provider.setGeolocationAllow("http://maps.example/", false);
        assertEquals(2, provider.getGeolocationState("http://maps.example/"));
        provider.setGeolocationAllow("http://maps.example/", true);
        assertEquals(1, provider.getGeolocationState("http://maps.example/"));
        assertEquals(1, provider.geolocationDao.count());

        // Clearing removes the row, so the state returns to 0.
        provider.clearGeolocations();
        assertEquals(0, provider.getGeolocationState("http://maps.example/"));
    }

    @Test
    public void openHelperUpgradeKeepsHistory() {
        provider.addVisit("Kept", "http://kept.example/");
        // A second helper on the same "umecore" file; StandardDatabase wraps the platform database
        // in greenDAO's Database type for onUpgrade.
        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication(), "umecore", null);
        helper.onUpgrade(new StandardDatabase(helper.getWritableDatabase()), 1, 2);

        // A rebuilt provider reopens the file after the upgrade, and the visit made before it must
        // still be found.
        DatabaseProvider.instance = null;
        DatabaseProvider.getInstance().init(RuntimeEnvironment.getApplication());
        assertEquals(1, DatabaseProvider.getInstance().searchHistory("http://kept.example/", "Kept", DAY).size());
    }
}
