/*
 * Keeps browser settings in the private "webconfig" SharedPreferences and pushes them onto
 * registered IKWebSettings objects. A caller registers its settings with addWebSettings, which
 * runs applyDefaults first, and later drops them with removeWebSettings. Several setters write the
 * preference and then update each registered settings object, while setNightMode notifies the
 * registered listeners instead. The static userAgent holds the stock user agent, filled by
 * applyDefaults or getWebViewUserAgent, and getUserAgent falls back to it. One shared instance is
 * handed out through getInstance.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.TextUtils;
import android.webkit.WebView;

import com.yt.browser.core.apis.IKWebSettings;
import com.yt.browser.core.impl.settings.IWebSettings;

import app.ids.IntegerResources;
import app.util.NetworkUtils;
import app.util.UrlUtils;

import java.util.Iterator;
import java.util.LinkedList;

public class BrowserPrefs implements IWebSettings {

    /**
     * Set only by getInstance; peekInstance returns it without creating it, so it is null before
     * the first getInstance call.
     */
    public static BrowserPrefs instance;

    public final Context context;

    public final Resources resources;

    /**
     * One editor is reused for every write, and each setter applies or commits its change straight
     * away.
     */
    public final SharedPreferences.Editor editor;

    public final SharedPreferences prefs;

    public final String appCachePath;

    public final String databasePath;

    public final String geolocationPath;

    /**
     * Additions, removals and notifications lock on this list itself.
     */
    public final LinkedList<OnNightModeListener> nightModeListeners;

    public final LinkedList<IKWebSettings> webSettingsList;

    /**
     * Stock user agent; it stays null until applyDefaults or getWebViewUserAgent reads one.
     */
    public static String userAgent;

    public BrowserPrefs(Context context) {
        this.context = context;
        this.resources = context.getResources();
        this.prefs = context.getSharedPreferences("webconfig", Context.MODE_PRIVATE);
        this.editor = prefs.edit();
        this.appCachePath = context.getDir("appcache", 0).getPath();
        this.databasePath = context.getDir("databases", 0).getPath();
        this.geolocationPath = context.getDir("geolocation", 0).getPath();
        this.webSettingsList = new LinkedList<>();
        this.nightModeListeners = new LinkedList<>();
    }

    public static BrowserPrefs peekInstance() {
        return instance;
    }

    /**
     * The context from the first call is the one kept for the life of the instance.
     */
    public static BrowserPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new BrowserPrefs(context);
        }

        return instance;
    }


    /**
     * applyDefaults runs inside the lock, before the object joins the list, so the setters only
     * ever reach configured settings. The listener is optional.
     */
    public void addWebSettings(IKWebSettings webSettings, OnNightModeListener listener) {
        synchronized (webSettingsList) {
            applyDefaults(webSettings);
            webSettingsList.add(webSettings);
        }

        if (listener != null) {
            synchronized (nightModeListeners) {
                nightModeListeners.add(listener);
            }
        }
    }

    public String getCustomUserAgent() {
        return prefs.getString("custom_useragent", "");
    }

    @Override
    public String getCustomUserProfile() {
        return prefs.getString("custom_userprofile", "");
    }

    /**
     * The fourth entry is returned only when the array has exactly four entries; otherwise the
     * result is "".
     */
    public String getDefaultUserAgent() {
        final String[] userAgents = resources.getStringArray(IntegerResources.ua_value_array);
        return userAgents.length == 4 ? userAgents[3] : "";
    }

    @Override
    public int getFontSizeZoom() {
        return prefs.getInt("font_size_zoom", 100);
    }

    /**
     * A stored web URL gets a scheme added through UrlUtils. Any other value that is not the
     * new-tab address, including the empty default, is replaced by the new-tab address.
     */
    @Override
    public String getHomepageUrl() {
        String url = prefs.getString("homepage_url", "");
        if (UrlUtils.isWebUrl(url)) {
            url = UrlUtils.addHttpScheme(url);
        } else if (!"yt://newtab/".equals(url)) {
            url = "yt://newtab/";
        }

        return url;
    }

    /**
     * Slot 0 is replaced by the custom user agent when one is stored. An index out of range, or an
     * empty entry, falls back to the static userAgent, which may still be null. Example: with four
     * entries, position 5 yields "" and so returns userAgent.
     */
    public final String getUserAgent(int position) {
        final String[] userAgents = resources.getStringArray(IntegerResources.ua_value_array);

        if (userAgents.length > 0) {
            String customUaStr = getCustomUserAgent();
            if (!TextUtils.isEmpty(customUaStr)) {
                userAgents[0] = customUaStr;
            }
        }

        String ua = position >= 0 && position < userAgents.length ? userAgents[position] : "";

        if (TextUtils.isEmpty(ua)) {
            ua = userAgent;
        }

        return ua;
    }

    @Override
    public int getUserAgentIndex() {
        return prefs.getInt("user_agent", 0);
    }

    public int getAccessLocation() {
        return prefs.getInt("access_location", 0);
    }

    public String getTextEncoding() {
        return prefs.getString("text_encoding", "GBK");
    }

    @Override
    public boolean isNightMode() {
        return prefs.getBoolean("night_mode", false);
    }

    public boolean isPullRefresh() {
        return prefs.getBoolean("pull_refresh", true);
    }

    public boolean isResourcesSniffer() {
        return prefs.getBoolean("resources_sniffer", true);
    }

    public boolean isAcceptCookies() {
        return prefs.getBoolean("accept_cookies", true);
    }

    @Override
    public boolean isAdBlockEnabled() {
        return prefs.getBoolean("ad_block", true);
    }

    @Override
    public boolean isFontForceZoom() {
        return prefs.getBoolean("font_force_zoom", false);
    }

    @Override
    public boolean isIncognitoMode() {
        return prefs.getBoolean("incognito_mode", false);
    }

    public boolean isDoNotTrack() {
        return prefs.getBoolean("do_not_track", false);
    }

    public boolean isJavascriptEnabled() {
        return prefs.getBoolean("enable_javascript", true);
    }

    public boolean isSaveFormData() {
        return prefs.getBoolean("save_fromdata", true);
    }

    @Override
    public boolean isRestoreTabOnStart() {
        return prefs.getBoolean("restore_tab_on_start", true);
    }

    /**
     * Matches by identity and removes only the first match from each list.
     */
    public void removeWebSettings(IKWebSettings webSettings, OnNightModeListener listener) {
        synchronized (webSettingsList) {
            for (Iterator<IKWebSettings> it = webSettingsList.iterator(); it.hasNext(); ) {
                if (it.next() == webSettings) {
                    it.remove();
                    break;
                }
            }
        }

        if (listener != null) {
            synchronized (nightModeListeners) {
                for (Iterator<OnNightModeListener> it = nightModeListeners.iterator(); it.hasNext(); ) {
                    if (it.next() == listener) {
                        it.remove();
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void setAdBlockEnabled(boolean enabled) {
        editor.putBoolean("ad_block", enabled).apply();
    }

    /**
     * Values outside 50 to 200 are ignored without being stored; for example, 250 leaves the old
     * zoom. Settings whose plugins are enabled are skipped.
     */
    @Override
    public void setFontSizeZoom(int zoom) {
        if (zoom < 50 || zoom > 200) {
            return;
        }

        editor.putInt("font_size_zoom", zoom).apply();
        for (IKWebSettings webSettings : webSettingsList) {
            if (!webSettings.isPluginsEnabled()) {
                webSettings.setTextZoom(zoom);
            }
        }
    }

    @Override
    public void setFontForceZoom(boolean force) {
        editor.putBoolean("font_force_zoom", force).apply();
        for (IKWebSettings settings : webSettingsList) {
            if (!settings.isPluginsEnabled()) {
                // Uses the same mapping as applyDefaults: force selects NARROW_COLUMNS, otherwise
                // TEXT_AUTOSIZING.
                settings.setLayoutAlgorithm(force ? IKWebSettings.LayoutAlgorithm.NARROW_COLUMNS : IKWebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
            }
        }
    }

    @Override
    public void setRestoreTabOnStart(boolean hasRestore) {
        editor.putBoolean("restore_tab_on_start", hasRestore).apply();
    }

    @Override
    public void setUserAgentIndex(int position) {
        // Stores the index, then resolves the user agent again for each settings object, so an
        // index out of range gives each of them the stock agent.
        editor.putInt("user_agent", position).apply();
        for (IKWebSettings webSettings : webSettingsList) {
            webSettings.setUserAgent(getUserAgent(position));
        }
    }

    @Override
    public void setIncognitoMode(boolean enabled) {
        editor.putBoolean("incognito_mode", enabled).apply();
        boolean saveFormData = isSaveFormData();
        for (IKWebSettings webSettings : webSettingsList) {
            webSettings.setBuiltInZoomControls(enabled);

            // While incognito is on, automatic image loading is off; once it is off, loading
            // follows isSaveFormData.
            if (enabled) {
                webSettings.setLoadsImagesAutomatically(false);
            } else {
                webSettings.setLoadsImagesAutomatically(saveFormData);
            }
        }
    }

    @Override
    public void setNightMode(boolean enabled) {
        // Unlike the other setters, this one uses commit, which writes synchronously, so the value
        // is on disk before any listener runs.
        editor.putBoolean("night_mode", enabled).commit();
        synchronized (nightModeListeners) {
            for (OnNightModeListener listener : nightModeListeners) {
                listener.onNightModeChanged(enabled);
            }
        }
    }

    @Override
    public String getWebViewUserAgent() {
        // Lazily read the stock user agent from a throwaway WebView
        if (userAgent == null) {
            // A failure here leaves userAgent null, and null is returned; the WebView is created
            // only once a read succeeds.
            try {
                WebView webView = new WebView(context);
                userAgent = webView.getSettings().getUserAgentString();
                webView.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return userAgent;
    }

    public BlockImageMode getBlockImageMode() {
        // Ordinals from Default to BlockImageMobileNet count as valid; any other stored number
        // falls back to Default.
        final int mode = prefs.getInt("load_images", BlockImageMode.Default.ordinal());
        if (mode >= BlockImageMode.Default.ordinal() && mode <= BlockImageMode.BlockImageMobileNet.ordinal()) {
            return BlockImageMode.values()[mode];
        } else {
            return BlockImageMode.Default;
        }
    }

    public boolean isBlockPopupWindow() {
        return prefs.getBoolean("block_popup_window", false);
    }


    public final void applyDefaults(IKWebSettings webSettings) {
        if (userAgent == null) {
            userAgent = webSettings.getUserAgentString();
        }

        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setUserAgent(getUserAgent(getUserAgentIndex()));
        webSettings.setLayoutAlgorithm(isFontForceZoom() ? IKWebSettings.LayoutAlgorithm.NARROW_COLUMNS : IKWebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDisplayZoomControls(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDatabasePath(getTextEncoding());
        webSettings.setMinimumFontSize(8);
        webSettings.setCacheMode(8);
        webSettings.setPluginsEnabled(true);
        webSettings.setTextZoom(getFontSizeZoom());
        webSettings.setNeedInitialFocus(isAcceptCookies());

        webSettings.setUseWideViewPort(shouldBlockImages());
        if (webSettings.isJavaScriptEnabled() || isIncognitoMode()) {
            webSettings.setLoadsImagesAutomatically(false);
        } else {
            webSettings.setLoadsImagesAutomatically(isSaveFormData());
        }

        webSettings.setGeolocationEnabled(true);
        webSettings.setSaveFormData(true);
        webSettings.setSupportZoom(true);
        webSettings.setStandardFontFamily(appCachePath);
        webSettings.setAppCachePath(databasePath);
        webSettings.setDefaultTextEncodingName(geolocationPath);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setTextZoom(getFontSizeZoom());
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true); // 是否可访问Content Provider的资源

        // Dark mode is switched on only when night mode is stored and this settings object blocks
        // network images.
        if (isNightMode() && webSettings.isBlockNetworkImage()) {
            webSettings.setDarkMode(true);
        }

    }

    /**
     * Default gives false and BlockImage gives true. BlockImageMobileNet blocks images only when
     * Wi-Fi is not connected, so the answer changes with the network at call time.
     */
    public final boolean shouldBlockImages() {
        final BlockImageMode blockImageMode = getBlockImageMode();
        if (blockImageMode == BlockImageMode.Default) {
            return false;
        } else if (blockImageMode == BlockImageMode.BlockImage) {
            return true;
        } else if (blockImageMode == BlockImageMode.BlockImageMobileNet) {
            return !NetworkUtils.isWifiConnected(context);
        } else {
            return false;
        }
    }

}
