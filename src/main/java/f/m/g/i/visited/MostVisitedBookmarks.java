/*
 * Reads and deletes browsing-history Bookmark rows through DatabaseProvider for the most-visited
 * list. queryRecentBookmarks keeps the query's order and drops rows with empty or ".js" URLs, rows
 * matching an excluded domain, and rows whose site is already in the result. It returns at most 10
 * rows.
 */
package f.m.g.i.visited;

import android.text.TextUtils;

import app.browser.database.DatabaseProvider;
import app.util.UrlUtils;
import com.yt.browser.core.db.Bookmark;

import java.util.ArrayList;
import java.util.List;

public class MostVisitedBookmarks {
    /**
     * Matched as plain substrings anywhere in the URL, so a query string that contains
     * "google.com" also excludes the row, and "yandex.ru/search" matches that path only.
     */
    public static final String[] excludedDomains = {
            "google.com",
            "bing.com",
            "yahoo.com",
            "yandex.ru/search",
            "taboola.com",
            "airfind.com",
            "baidu.com",
            "sogou.com",
            "yandex.com"
    };

    public static void deleteBookmarks(List<Bookmark> bookmarks) {
        DatabaseProvider.getInstance().deleteBookmarks(bookmarks);
    }

    public static void deleteRecentBookmark(String url, String title) {
        DatabaseProvider databaseProvider = DatabaseProvider.getInstance();
        // 2592000000 ms = 30 days
        ArrayList<Bookmark> bookmarks = databaseProvider.searchHistory(url, title, 2592000000L);
        if (bookmarks != null && !bookmarks.isEmpty()) {
            // Only the first matching row is deleted, even when the search returns several.
            databaseProvider.deleteBookmark(bookmarks.get(0));
        }
    }

    public static List<Bookmark> getRecentBookmarks() {
        return queryRecentBookmarks();
    }

    public static ArrayList<Bookmark> queryRecentBookmarks() {
        ArrayList<Bookmark> mostRecentBookmarks = new ArrayList<>();
        try {
            List<Bookmark> bookmarks = DatabaseProvider.getInstance()
                    .getMostVisited(1, 2592000000L);
            // The loop still walks every row after 10 are kept, but adds nothing more. Any
            // exception returns whatever had been collected so far.
            for (Bookmark item : bookmarks) {
                String url = item.getUrl();
                if (!TextUtils.isEmpty(url) && !url.endsWith(".js")) {
                    if (!isDuplicate(item, mostRecentBookmarks)) {
                        if (mostRecentBookmarks.size() < 10) {
                            mostRecentBookmarks.add(item);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mostRecentBookmarks;
    }

    public static boolean isDuplicate(Bookmark bookmark, ArrayList<Bookmark> data) {
        String url = null;
        if (bookmark != null) {
            url = bookmark.getUrl();
            // Excluded URLs are reported as duplicates, so the caller drops them too.
            if (isExcludedUrl(url)) {
                return true;
            }
        }
        // With an empty list the loop does not run and the method returns false, which is why the
        // first acceptable row is always kept.
        if (data != null && data.size() > 0) {
            for (Bookmark value : data) {
                if (value != null) {
                    String valueUrl = value.getUrl();
                    if (TextUtils.isEmpty(valueUrl) || TextUtils.isEmpty(url)) {
                        continue;
                    }
                    String valueSite = UrlUtils.getSiteName(valueUrl);
                    String bookmarkSite = UrlUtils.getSiteName(url);
                    // An empty site name for the new bookmark counts as a duplicate of any stored
                    // row with a URL. So a row whose site name cannot be worked out is kept only
                    // while the result has no such rows.
                    if (TextUtils.isEmpty(bookmarkSite)
                            || (!TextUtils.isEmpty(valueSite) && valueSite.equals(bookmarkSite))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static boolean isExcludedUrl(String url) {
        // A null or empty URL is never excluded.
        if (!TextUtils.isEmpty(url)) {
            for (String excludedDomain : excludedDomains) {
                if (url.contains(excludedDomain)) {
                    return true;
                }
            }
        }
        return false;
    }

}
