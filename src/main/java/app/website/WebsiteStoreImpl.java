/*
 * Stores website shortcuts through the app database service and keeps the fixed-entry count in the
 * "website_config" preferences. getAllWebsites seeds the database on first use. When no rows
 * exist, it reads topsites/top_sites.json from assets, stores its fixed count and inserts its
 * sites. Both seeded and stored lists have the add-site placeholder entry removed before return.
 * The removal affects only the returned list, not the stored rows.
 */
package app.website;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.yt.dataprovider.config.model.WebSiteModel;
import com.yt.dataprovider.database.AppDatabaseService;
import com.yt.dataprovider.database.Website;

import app.data.AppServices;
import app.util.AssetUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WebsiteStoreImpl implements UrlBookmarkStore {

    public Context context;
    public final SharedPreferences prefs;
    public final SharedPreferences.Editor editor;

    public WebsiteStoreImpl(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("website_config", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    @Override
    public boolean existsByUrlOrTitle(String url, String title) {
        // The title query runs only when no row has the URL.
        return existsByUrl(url) ||
                AppServices.getInstance().getDatabaseService().queryWebsiteExistByTitle(title);
    }

    @Override
    public void updateWebsite2(String oldUrl, String oldTitle, String url, String title, boolean fixed) {
        AppServices.getInstance().getDatabaseService().updateWebSiteItem(oldUrl, oldTitle, url, title, fixed);
    }

    @Override
    public void deleteWebsite(Website website) {
        AppServices.getInstance().getDatabaseService().deleteWebsiteItem(website);
    }

    @Override
    public void addWebsite(String title, String url, String iconPath, boolean fixed) {
        // Null title, URL or icon path are stored as empty strings; the other constructor values
        // are fixed.
        Website website = new Website(null,
                title == null ? "" : title,
                url == null ? "" : url,
                iconPath == null ? "" : iconPath,
                0, true, true, 0, fixed, true, null, null);
        AppServices.getInstance().getDatabaseService().insertWebSiteItem(website);
    }

    @Override
    public boolean existsByUrl(String url) {
        return AppServices.getInstance().getDatabaseService().queryWebsiteExist(url);
    }

    @Override
    public ArrayList<Website> getAllWebsites() {
        AppDatabaseService databaseService = AppServices.getInstance().getDatabaseService();
        List<Website> websites = databaseService.getAllWebsite();
        if (websites == null || websites.isEmpty()) {
            ArrayList<Website> websites2 = new ArrayList<Website>();
            // Default used when reading or parsing the asset throws.
            int fixedCount = 4;
            try {
                String config = AssetUtils.readAsset(context, getDefaultSitesPath());
                WebSiteModel model = JSON.parseObject(config, WebSiteModel.class);
                // A null model returns an empty list without storing a fixed count or inserting
                // rows.
                if (model == null) {
                    return websites2;
                }
                websites2 = (ArrayList<Website>) model.getTopsites();
                fixedCount = model.getFixedCount();
            } catch (Exception e) {
            }
            setFixedCount(fixedCount);
            databaseService.insertWebsiteInTx(websites2);
            // Runs after the insert, so a placeholder from the asset is saved in the database but
            // left out of the returned list.
            removeAddSiteEntry(websites2);
            return websites2;
        } else {
            removeAddSiteEntry(websites);
            return (ArrayList<Website>) websites;
        }
    }

    @Override
    public int getFixedCount() {
        // Returns 0 until setFixedCount has run.
        return prefs.getInt("fixed_count", 0);
    }

    @Override
    public void updateWebsites(List<Website> websites) {
        AppServices.getInstance().getDatabaseService().updateWebsite(websites);
    }

    @Override
    public void insertWebsite(Website website) {
        AppServices.getInstance().getDatabaseService().insertWebSiteItem(website);
    }

    /**
     * 包含有添加网站入口 要删除
     */
    public final void removeAddSiteEntry(List<Website> websites) {
        // Removes through the iterator to change the list in place. Null entries are skipped, and
        // the URL match ignores case.
        Iterator<Website> iterator = websites.iterator();
        while (iterator.hasNext()) {
            Website site = iterator.next();
            if (site != null) {
                if ("http://addtopsite_protocol".equalsIgnoreCase(site.getUrl())) {
                    iterator.remove();
                }
            }
        }
    }

    public void setFixedCount(int fixedCount) {
        // Negative counts are clamped, so -2 is stored as 0.
        if (fixedCount < 0) fixedCount = 0;
        editor.putInt("fixed_count", fixedCount).apply();
    }

    public final String getDefaultSitesPath() {
        return "topsites/top_sites.json";
    }

}
