/*
 * Pulls channel-specific remote configuration once the remote fetch completes and spreads it out
 * to the rest of the app. The ad config is broadcast raw on the event bus. Top sites, search
 * engines and subscription products are parsed on a background executor and written to local
 * stores. init must run first: it stores the context, creates the ChannelProvider and reads the
 * channel value that every per-channel key is built from. Each section carries a version or
 * timestamp that is compared with the stored one, so an unchanged payload is skipped without
 * touching the stores.
 */
package app.config;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.yt.dataprovider.config.model.SearchEngineBean;
import com.yt.dataprovider.config.model.SubsProductModel;
import com.yt.dataprovider.database.SearchEngine;

import app.data.AppServices;
import app.remoteconfig.ChannelProvider;
import app.events.BusEvent;
import app.events.EventBus;
import app.threads.ExecutorHolder;
import app.util.ThreadUtils;

import java.util.List;

public class ConfigManager {

    public String channel;
    public Context context;
    public ChannelProvider channelProvider;

    /**
     * Created eagerly, but channel and channelProvider stay null until init runs, so getAdConfig
     * and onChannelReady depend on init having been called.
     */
    public static final ConfigManager INSTANCE = new ConfigManager();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the remote fetch asynchronously; every config section is applied later from
     * onChannelReady, not here.
     */
    public void init(Context activity) {
        this.context = activity;
        channelProvider = new ChannelProvider();
        // The channel becomes a key suffix; with channel "abc" the ad key is
        // "ad_config_ytDownloader_abc".
        channel = channelProvider.getMetaData(activity, "CHANNEL_VALUE");
        channelProvider.fetchRemoteConfig(this::onChannelReady);
    }

    /**
     * A failed fetch changes nothing, and nothing here retries it.
     */
    private void onChannelReady(boolean success) {
        if (success) {
            notifyConfigChanged(channelProvider.getRemoteString("ad_config_ytDownloader_" + channel));
            // The topsites key has no channel suffix, so every channel reads the same entry.
            parseConfigAsync(channelProvider.getRemoteString("topsites"));
            updateSearchEngines(channelProvider.getRemoteString("search_engines_ytDownloader_" + channel));
            updateSubsProducts(channelProvider.getRemoteString("remove_ads_subs_ytDownloader_" + channel));
        }
    }

    public String getAdConfig() {
        return channelProvider.getRemoteString("ad_config_ytDownloader_" + channel);
    }

    /**
     * Moves JSON parsing and database writes off the calling thread onto the shared executor.
     */
    public final void parseConfigAsync(String str) {
        ExecutorHolder.getInstance().execute(() -> {
            handleConfigJson(str);
        });
    }

    private void handleConfigJson(String str) {
        try {
            JSONObject json = JSON.parseObject(str);
            if (json == null) {
                return;
            }
            // getIntValue yields 0 for a missing field, so a payload without "version" is skipped
            // while the stored version is also 0.
            int serverVersion = json.getIntValue("version");
            int localVersion = AppServices.getInstance().getFileStore().getRemoteWebsiteVersion();
            // Top sites are only rewritten when the remote version differs from the stored one.
            if (serverVersion == localVersion) {
                return;
            }
            updateTopSites(json);
            // The version is saved only after the rewrite step, so if the process dies before this
            // line, the next fetch repeats the rewrite.
            AppServices.getInstance().getFileStore().setRemoteWebsiteVersion(serverVersion);
            // The refresh event is posted 100 ms later through ThreadUtils rather than directly
            // from the executor thread.
            ThreadUtils.postDelayed2(() -> {
                BusEvent busEvent = new BusEvent(1030);
                EventBus.getDefault().post(busEvent);
            }, 100L);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Missing booleans read as false, a missing sort as 0 and missing strings as null; each entry
     * is handed to updateWebsiteItem one at a time.
     */
    public final void updateTopSites(JSONObject json) {
        try {
            JSONArray topSitsArr = json.getJSONArray("topsites");
            // A missing or empty array is treated as "no sites" and wipes all stored website rows.
            if (topSitsArr == null || topSitsArr.size() <= 0) {
                AppServices.getInstance().getDatabaseService().deleteAllWebsiteData();
                return;
            }
            int len = topSitsArr.size();
            for (int i = 0; i < len; i++) {
                JSONObject topSiteObj = topSitsArr.getJSONObject(i);
                String reserved = topSiteObj.getString("reserved");
                boolean editable = topSiteObj.getBooleanValue("editable");
                boolean deleteable = topSiteObj.getBooleanValue("deleteable");
                boolean addByUser = topSiteObj.getBooleanValue("addByUser");
                String iconUrl = topSiteObj.getString("iconUrl");
                int sort = topSiteObj.getIntValue("sort");
                boolean isNew = topSiteObj.getBooleanValue("isNew");
                String title = topSiteObj.getString("title");
                String url = topSiteObj.getString("url");
                String reserved2 = topSiteObj.getString("reserved2");
                // The argument order differs from the read order: title and url come first, and
                // the two reserved strings come last.
                AppServices.getInstance().getDatabaseService()
                        .updateWebsiteItem(title, url, iconUrl, sort,
                                editable, deleteable, addByUser, isNew,
                                reserved, reserved2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void updateSearchEngines(final String config) {
        // Empty input returns before any thread hop.
        if (TextUtils.isEmpty(config)) {
            return;
        }
        ExecutorHolder.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    SearchEngineBean searchEngineBean = JSON.parseObject(config, SearchEngineBean.class);
                    if (searchEngineBean == null) {
                        return;
                    }
                    long configTs = AppServices.getInstance().getFileStore().getSearchEnginesTimestamp();
                    // Only exact equality skips the update; an older timestamp still replaces the
                    // stored engines.
                    if (searchEngineBean.getTimestamp() == configTs) {
                        return;
                    }
                    saveEngines(searchEngineBean.getEngines());
                    // If saveEngines throws, the catch skips this line, so the old timestamp stays
                    // and the next fetch retries.
                    AppServices.getInstance().getFileStore().setSearchEnginesTimestamp(searchEngineBean.getTimestamp());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // After the new list is saved, the engine named by the file store's default is
            // selected again, but only when that name is non-empty.
            public final void saveEngines(List<SearchEngine> engines) {
                AppServices.getInstance().getRepository().saveEngines(engines);
                String selectedEngine = AppServices.getInstance().getFileStore().getDefaultServerEngine();
                if (!TextUtils.isEmpty(selectedEngine)) {
                    AppServices.getInstance().getRepository().setCurrentEngine(selectedEngine);
                }
            }
        });
    }

    public final void updateSubsProducts(final String str) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        ExecutorHolder.getInstance().execute(() -> {
            try {
                SubsProductModel subsProducts = JSON.parseObject(str, SubsProductModel.class);
                if (subsProducts == null) {
                    return;
                }
                int local = AppServices.getInstance().getAnalyticsStore().getProductVersion();
                // Same equality check as the other sections, keyed on version_code.
                // BillingManager.loadProductList later reads the products saved here.
                if (subsProducts.getVersion_code() == local) {
                    return;
                }
                List<SubsProductModel.Products> products = subsProducts.getProducts();
                AppServices.getInstance().getAnalyticsStore().saveProducts(products);
                AppServices.getInstance().getAnalyticsStore().setProductVersion(subsProducts.getVersion_code());
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        });
    }

    /**
     * Posts the raw string, which may be null when the key is absent, 1000 ms later; no parsing
     * happens here.
     */
    public static void notifyConfigChanged(String data) {
        ThreadUtils.postDelayed2(() -> {
            EventBus.getDefault().post(new BusEvent(275, data));
        }, 1000L);
    }
}
