/*
 * Contract for saved website shortcuts: lookup by URL or title, add, insert, update and delete,
 * fetching all entries, and the count of fixed entries.
 */
package app.website;

import com.yt.dataprovider.database.Website;

import java.util.ArrayList;
import java.util.List;

public interface UrlBookmarkStore {
    boolean existsByUrlOrTitle(String url, String title);
    void updateWebsite2(String oldUrl, String oldTitle, String url, String title, boolean fixed);
    void deleteWebsite(Website website);
    void addWebsite(String title, String url, String iconPath, boolean fixed);
    boolean existsByUrl(String url);
    ArrayList<Website> getAllWebsites();
    int getFixedCount();
    void updateWebsites(List<Website> websites);
    void insertWebsite(Website website);
}
