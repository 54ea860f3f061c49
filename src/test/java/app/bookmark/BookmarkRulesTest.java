/*
 * Checks the bookmark manager's folder, copy, search and delete rules against its real store, and
 * the history adapter's grouping by calendar day. Each test resets the manager singleton by
 * reflection so getInstance builds a new one on that test's application context. The history
 * helper builds unsaved rows that the tests then store, copy or hand to the adapter.
 */
package app.bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.ExpandableListView;

import androidx.test.core.app.ApplicationProvider;

import com.yt.browser.core.db.Bookmark;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.bookmark.data.BookmarkManager;
import app.main.bookmark.adapter.BookmarkExpandableAdapter;

/**
 * Runs under the plain platform Application rather than one declared in a manifest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BookmarkRulesTest {
    private BookmarkManager manager;

    @Before
    public void setUp() throws Exception {
        // The private static instance is cleared so the next getInstance builds a manager for this
        // test's context instead of reusing one from an earlier test.
        Field f = BookmarkManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        manager = BookmarkManager.getInstance(ApplicationProvider.getApplicationContext());
    }

    /**
     * Builds a row with a null id and the given time in both date arguments; the tests treat such
     * rows as history entries.
     */
    private static Bookmark history(String title, String url, long date) {
        return new Bookmark(null, title, url, 0, date, date, Boolean.FALSE, null, 0L, 0, 0, "", null, null, null);
    }

    @Test
    public void addBookmarkIntoNewFolderThenDeleteFolderRemovesSubtree() {
        // the database outlives a test here, so this test works under a parent of its own
        long parent = 100;
        // The return value is true when the folder was already there, so false here means it has
        // just been created.
        assertFalse(manager.addFolderIfAbsent("Work", parent));
        // a second folder with the same name in the same parent is refused
        assertTrue(manager.addFolderIfAbsent("Work", parent));
        List<Bookmark> root = manager.getChildren(parent);
        assertEquals(1, root.size());
        // The new folder is the parent's only child, so its id comes from the first row.
        long folderId = root.get(0).getId();
        manager.addBookmarkWithIcon("Page", "https://example.com/a", null, folderId);
        // One link goes inside the folder and one sits beside it, so the ordering check below has
        // one of each.
        manager.addBookmarkWithIcon("Top", "https://example.com/top", null, parent);
        assertTrue(manager.hasBookmark("Page", "https://example.com/a", folderId));
        // folders come before links
        List<Bookmark> rootNow = manager.getChildren(parent);
        // The folder row, whose type is 1, is listed before the link row even though the link was
        // added after the folder.
        assertEquals(Integer.valueOf(1), rootNow.get(0).getType());
        assertEquals("Top", rootNow.get(1).getTitle());

        manager.deleteFolder(folderId);
        assertFalse(manager.hasBookmark("Page", "https://example.com/a", folderId));
        // Deleting the folder also removed the link inside it, so only "Top" is left under the
        // parent.
        assertEquals(1, manager.getChildren(parent).size());
    }

    @Test
    public void historyCopyToBookmarksSkipsDuplicateTitleAndSearchFiltersAndClearEmpties() {
        Bookmark h = history("News page", "https://example.com/news", 1000L);
        manager.addBookmarkIfAbsent(h);
        manager.addBookmarkIfAbsent(history("Other", "https://example.com/other", 2000L));
        // Copying the same history row twice should leave one bookmark, because the second copy
        // has a title that is already taken.
        manager.copyBookmark(h);
        manager.copyBookmark(h);
        assertTrue(manager.hasUrlBookmark("https://example.com/news"));
        assertEquals(1, manager.searchBookmarks("News", true).size());

        // "Oth" matches as part of "Other", and with the false flag the search turns up only that
        // one row.
        List<Bookmark> found = manager.searchBookmarks("Oth", false);
        assertEquals(1, found.size());
        assertEquals("Other", found.get(0).getTitle());

        // Every row returned as visible is deleted one at a time, so the list has to come back
        // empty afterwards.
        for (Bookmark b : manager.getVisibleBookmarks()) {
            manager.deleteBookmark(b);
        }
        assertTrue(manager.getVisibleBookmarks().isEmpty());
        // bookmarks survive clearing history
        assertTrue(manager.hasUrlBookmark("https://example.com/news"));
    }

    @Test
    public void historyIsGroupedByDay() {
        Application app = ApplicationProvider.getApplicationContext();
        long day = 24L * 3600 * 1000;
        // Noon UTC on day 20000 keeps a time one second earlier on the same calendar day in any
        // zone less than 12 hours from UTC.
        long t = 20000 * day + 12 * 3600 * 1000L;
        List<Bookmark> rows = new ArrayList<>();
        rows.add(history("a", "https://a.example", t));
        rows.add(history("b", "https://b.example", t - 1000));
        // Two days earlier lands on another day, so the three rows fall into two groups: a and b
        // together, then c on its own.
        rows.add(history("c", "https://c.example", t - 2 * day));
        BookmarkExpandableAdapter adapter = new BookmarkExpandableAdapter(app, false);
        adapter.setData(rows);
        assertEquals(2, adapter.getGroupCount());
        assertEquals(2, adapter.getChildrenCount(0));
        // Group 1 holds c, so groups run from newest day to oldest.
        assertEquals("c", ((Bookmark) adapter.getChild(1, 0)).getTitle());

        ExpandableListView list = new ExpandableListView(app);
        list.setAdapter(adapter);
        // The flag stays false until the list expands a group, and the list reports that to its
        // adapter.
        assertFalse(adapter.isExpanded());
        list.expandGroup(0);
        assertTrue(adapter.isExpanded());
    }
}
