/*
 * Shows and edits the app's settings screen: each row is a layout whose shared title and value or
 * switch children are looked up, labelled from stored settings, and wired to this activity as its
 * click and check listener. onCreate fetches the web settings and the settings store, then finds
 * views, attaches listeners and fills the sections; onResume refreshes only the font-size label. A
 * row click opens a MaterialDialog, launches another screen or flips a switch, and
 * onCheckedChanged writes each switch change to the web settings or the download manager. Theme
 * and language changes restart the process after a short delay when they need to.
 */
package com.yt.videodownloader.settings;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.yt.browser.core.impl.settings.IWebSettings;
import com.yt.commonview.base.BaseActivity;
import com.yt.dataprovider.database.SearchEngine;
import com.yt.videodownloader.allvideodownloader.R;
import com.yt.videodownloader.settings.about.AboutActivity;
import com.yt.videodownloader.settings.font.FontSettingActivity;

import app.downloader.AppConfig;
import app.ids.AppComponents;
import app.browser.webview.WebStorageBridge;
import app.browser.database.DatabaseProvider;
import app.tab.Tab;
import app.download.storage.DownloadManager2;
import app.events.EventBus;
import app.events.BusEvent;
import app.permission.PermissionUtils;
import app.theme.ThemeUtils;
import app.util.BrowserLauncher;
import app.util.PathUtils;
import app.util.ShareLinkHelper;
import app.util.ThreadUtils;
import com.app.common.util.AppInfoUtils;
import ui.toast.system.SystemToast;
import app.data.AppServices;
import app.settings2.AppSettingsStore;
import app.search.repository.SearchEngineRepository;

import java.io.File;
import java.util.List;

public class SettingsActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Each row is a layout plus its title and its value or switch child, all filled in findViews;
     * onClick and onCheckedChanged match the clicked view by identity against these fields.
     */
    public View themeLayout;
    public TextView themeTitle;
    public TextView themeValue;

    public View languageLayout;
    public TextView languageTitle;
    public TextView languageValue;

    public View notificationLayout;
    public TextView notificationTitle;
    public SwitchMaterial notificationToggle;

    public View downloadCountLayout;
    public AppCompatTextView downloadCountTitle;
    public AppCompatTextView downloadCountValue;

    public View threadCountLayout;
    public AppCompatTextView threadCountTitle;
    public AppCompatTextView threadCountValue;

    public View downloadPathLayout;
    public TextView downloadPathTitle;
    public TextView downloadPathValue;

    public View autoSyncLayout;
    public TextView autoSyncTitle;
    public SwitchMaterial autoSyncToggle;

    public View searchEngineLayout;
    public TextView searchEngineTitle;
    public TextView searchEngineValue;

    public View fontSizeLayout;
    public TextView fontSizeTitle;
    public TextView fontSizeValue;

    public View userAgentLayout;
    public TextView userAgentTitle;
    public TextView userAgentValue;

    public View adBlockLayout;
    public TextView adBlockTitle;
    public SwitchMaterial adBlockToggle;

    public View restoreTabsLayout;
    public TextView restoreTabsTitle;
    public SwitchMaterial restoreTabsToggle;

    public View clearRecordsLayout;
    public TextView clearRecordsTitle;
    public TextView clearRecordsValue;

    public View aboutLayout;
    public TextView aboutTitle;
    public TextView aboutValue;

    public View privacyPolicyLayout;
    public AppCompatTextView privacyPolicyTitle;

    public View emailLayout;
    public AppCompatTextView emailTitle;
    public AppCompatTextView emailValue;

    public View evaluateLayout;
    public AppCompatTextView evaluateTitle;

    public View toolbar;
    public AppCompatTextView toolbarTitle;
    public AppCompatImageView backButton;

    public MaterialButton removeAdsButton;

    /**
     * Web settings store, read and written for ad blocking, tab restore, user agent, text zoom and
     * night mode; set in onCreate before any bind method reads it.
     */
    public IWebSettings webSettings;
    /**
     * App settings store holding theme index, night mode and language code; also set in onCreate
     * before the bind calls.
     */
    public AppSettingsStore preferences;

    /**
     * Static so it can be opened from any activity; does nothing if the activity is null or
     * finishing. Each checked entry runs its own clearing step, then a single toast confirms.
     */
    public static void showClearDataDialog(Activity activity, boolean isDarkTheme) {
        if (activity != null && !activity.isFinishing()) {
            // Fetched once, before the dialog is shown, and used later inside the callback for the
            // location and password steps.
            WebStorageBridge dataCleaner = AppComponents.getInstance().getStorage();
            // The position of each label in this array is the index the callback switches on, so
            // reordering labels changes which data each entry clears.
            String[] items = new String[]{
                    activity.getString(R.string.setting_clear_history),
                    activity.getString(R.string.setting_clear_search_history),
                    activity.getString(R.string.setting_clear_cache),
                    activity.getString(R.string.setting_clear_location),
                    activity.getString(R.string.setting_clear_pwd),
                    activity.getString(R.string.setting_clear_cookie)
            };
            // Preselects the first three entries: history, search history and cache.
            Integer[] itemsId = new Integer[]{0, 1, 2};
            new MaterialDialog.Builder(activity)
                    .theme(isDarkTheme ? Theme.DARK : Theme.LIGHT)
                    .title(R.string.setting_clear_user_data)
                    .items(items)
                    .positiveText(R.string.clear)
                    .negativeText(R.string.cancel)
                    .itemsCallbackMultiChoice(itemsId, (dialog, which, text) -> {
                        // which holds the indices of the checked entries; each is matched to a
                        // clearing step by position, so entries 0 to 5 map to history, search
                        // history, cache, location, passwords and cookies.
                        for (int i = 0; i < which.length; i++) {
                            if (which[i].intValue() == 0) {
                                DatabaseProvider.getInstance().clearHistory();
                            } else if (which[i].intValue() == 1) {
                                AppServices.getInstance().getDatabaseService().deleteAllSearchHistory();
                            } else if (which[i].intValue() == 2) {
                                // The cache is cleared through a temporary WebView; true also
                                // removes disk files, and the view is destroyed right after so it
                                // is not kept.
                                WebView cacheView = new WebView(activity);
                                cacheView.clearCache(true);
                                cacheView.destroy();
                            } else if (which[i].intValue() == 3) {
                                dataCleaner.clearGeolocation();
                                DatabaseProvider.getInstance().clearGeolocations();
                            } else if (which[i].intValue() == 4) {
                                dataCleaner.clearUsernamePassword();
                                dataCleaner.clearFormData();
                                dataCleaner.clearHttpAuth();

                                // The current tab can be null, for example when none is open, so
                                // its saved data is cleared only when one exists.
                                Tab tabwebview = AppComponents.getInstance().getActivityView().getCurrentTab();
                                if (tabwebview != null) {
                                    tabwebview.clearSavedData();
                                }
                            } else if (which[i].intValue() == 5) {
                                AppComponents.getInstance().getCookies().release();
                            }
                        }
                        // The toast is shown after the loop, so it also appears when no entry was
                        // checked.
                        SystemToast.showText(activity, activity.getResources().getString(R.string.cleared));
                        return true;
                    })
                    .show();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The two stores below must be set before the bind calls read them, and findViews must run
        // before setClickListeners and the binds use the view fields.
        super.onCreate(savedInstanceState);

        webSettings = AppComponents.getInstance().getWebSettings();
        preferences = AppServices.getInstance().getFileStore();

        findViews();
        // Listeners are attached before the bind calls, so when a bind sets a switch to its stored
        // value and that changes its checked state, onCheckedChanged fires and writes the same
        // value back; for the gallery switch this can also request storage permission on first
        // display.
        setClickListeners();
        bindToolbarTitle();
        bindThemeSection();
        bindLanguageSection();
        bindNotificationSection();
        bindDownloadCountSection();
        bindThreadCountSection();
        bindDownloadPathSection();
        bindAutoSyncSection();
        bindSearchEngineSection();
        bindUserAgentSection();
        bindAdBlockSection();
        bindRestoreTabsSection();
        bindClearRecordsSection();
        bindAboutSection();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this screen, including from the font screen opened by the font
        // row, so the text-zoom label is reread each time rather than once in onCreate.
        bindFontSizeSection();
    }

    /**
     * Rows share the child ids title, value and toggle, so each child is looked up inside its own
     * row layout to get that row's view rather than the first match in the whole screen.
     */
    public final void findViews() {
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.title);
        backButton = findViewById(R.id.back);

        themeLayout = findViewById(R.id.setting_theme_layout);
        themeTitle = themeLayout.findViewById(R.id.title);
        themeValue = themeLayout.findViewById(R.id.value);

        languageLayout = findViewById(R.id.setting_language_layout);
        languageTitle = languageLayout.findViewById(R.id.title);
        languageValue = languageLayout.findViewById(R.id.value);

        notificationLayout = findViewById(R.id.setting_notification_layout);
        notificationTitle = notificationLayout.findViewById(R.id.title);
        notificationToggle = notificationLayout.findViewById(R.id.toggle);

        downloadCountLayout = findViewById(R.id.setting_download_count_layout);
        downloadCountTitle = downloadCountLayout.findViewById(R.id.title);
        downloadCountValue = downloadCountLayout.findViewById(R.id.value);

        threadCountLayout = findViewById(R.id.setting_download_thread_count_layout);
        threadCountTitle = threadCountLayout.findViewById(R.id.title);
        threadCountValue = threadCountLayout.findViewById(R.id.value);

        downloadPathLayout = findViewById(R.id.setting_download_path_layout);
        downloadPathTitle = downloadPathLayout.findViewById(R.id.title);
        downloadPathValue = downloadPathLayout.findViewById(R.id.value);

        autoSyncLayout = findViewById(R.id.setting_auto_sync_to_gallery_layout);
        autoSyncTitle = autoSyncLayout.findViewById(R.id.title);
        autoSyncToggle = autoSyncLayout.findViewById(R.id.toggle);

        searchEngineLayout = findViewById(R.id.setting_searchengine_layout);
        searchEngineTitle = searchEngineLayout.findViewById(R.id.title);
        searchEngineValue = searchEngineLayout.findViewById(R.id.value);

        fontSizeLayout = findViewById(R.id.setting_fontsize_layout);
        fontSizeTitle = fontSizeLayout.findViewById(R.id.title);
        fontSizeValue = fontSizeLayout.findViewById(R.id.value);

        userAgentLayout = findViewById(R.id.setting_useragent_layout);
        userAgentTitle = userAgentLayout.findViewById(R.id.title);
        userAgentValue = userAgentLayout.findViewById(R.id.value);

        restoreTabsLayout = findViewById(R.id.setting_restore_tabs_layout);
        restoreTabsTitle = restoreTabsLayout.findViewById(R.id.title);
        restoreTabsToggle = restoreTabsLayout.findViewById(R.id.toggle);

        adBlockLayout = findViewById(R.id.setting_adblock_settings_layout);
        adBlockTitle = adBlockLayout.findViewById(R.id.title);
        adBlockToggle = adBlockLayout.findViewById(R.id.toggle);

        clearRecordsLayout = findViewById(R.id.setting_clear_records_layout);
        clearRecordsTitle = clearRecordsLayout.findViewById(R.id.title);
        clearRecordsValue = clearRecordsLayout.findViewById(R.id.value);

        aboutLayout = findViewById(R.id.setting_about_layout);
        aboutTitle = aboutLayout.findViewById(R.id.title);
        aboutValue = aboutLayout.findViewById(R.id.value);

        privacyPolicyLayout = findViewById(R.id.setting_privacy_policy_layout);
        privacyPolicyTitle = privacyPolicyLayout.findViewById(R.id.title);
        // These three rows have fixed labels and are labelled here as soon as they are found.
        privacyPolicyTitle.setText(R.string.setting_privacy_policy);

        emailLayout = findViewById(R.id.setting_email_layout);
        emailTitle = emailLayout.findViewById(R.id.title);
        emailValue = emailLayout.findViewById(R.id.value);
        emailTitle.setText(R.string.setting_about_email);
        emailValue.setText("support@mail.example");

        evaluateLayout = findViewById(R.id.setting_evaluate_layout);
        evaluateTitle = evaluateLayout.findViewById(R.id.title);
        evaluateTitle.setText(R.string.setting_evaluate_us);

        removeAdsButton = findViewById(R.id.remove_ads);

    }

    /**
     * This activity is the single listener for all rows and switches; toggle rows get both a click
     * listener on the layout and a check listener on the switch.
     */
    public final void setClickListeners() {
        backButton.setOnClickListener(this);
        themeLayout.setOnClickListener(this);
        languageLayout.setOnClickListener(this);
        notificationLayout.setOnClickListener(this);
        notificationToggle.setOnCheckedChangeListener(this);
        downloadCountLayout.setOnClickListener(this);
        threadCountLayout.setOnClickListener(this);
        downloadPathLayout.setOnClickListener(this);
        autoSyncLayout.setOnClickListener(this);
        autoSyncToggle.setOnCheckedChangeListener(this);
        searchEngineLayout.setOnClickListener(this);
        fontSizeLayout.setOnClickListener(this);
        userAgentLayout.setOnClickListener(this);
        adBlockLayout.setOnClickListener(this);
        adBlockToggle.setOnCheckedChangeListener(this);
        clearRecordsLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        restoreTabsLayout.setOnClickListener(this);
        restoreTabsToggle.setOnCheckedChangeListener(this);
        emailLayout.setOnClickListener(this);
        privacyPolicyLayout.setOnClickListener(this);
        evaluateLayout.setOnClickListener(this);
        removeAdsButton.setOnClickListener(this);
    }

    public final void bindAutoSyncSection() {
        autoSyncTitle.setText(R.string.sync_to_gallery);
        autoSyncToggle.setChecked(DownloadManager2.getInstance().isSyncToGallery());
    }

    public final void bindToolbarTitle() {
        toolbarTitle.setText(R.string.settings);
    }

    public final void bindThemeSection() {
        String[] themes = getResources().getStringArray(R.array.setting_theme);
        themeTitle.setText(R.string.setting_theme);
        // The stored theme is an index into the theme name array and must lie inside its bounds.
        themeValue.setText(themes[this.preferences.getTheme()]);
    }

    public final void bindLanguageSection() {
        languageTitle.setText(R.string.settings_language);
    }

    public final void bindNotificationSection() {
        // The row is made visible explicitly, so it shows whatever visibility the layout declares.
        notificationLayout.setVisibility(View.VISIBLE);
        notificationTitle.setText(R.string.setting_show_notification);
        notificationToggle.setChecked(DownloadManager2.getInstance().isNotificationEnabled());
    }

    public final void bindSearchEngineSection() {
        searchEngineTitle.setText(R.string.setting_default_search_engine);
        SearchEngine engineData = AppServices.getInstance().getRepository().getCurrentEngine();
        // With no current engine the value label is left empty.
        String name = engineData == null ? "" : engineData.getSearch_engine_name();
        searchEngineValue.setText(name);
    }

    public final void bindAboutSection() {
        aboutTitle.setText(R.string.setting_version_info);
        // The version name is read from the package info through the base class context field.
        String versionName = AppInfoUtils.getVersionName(this.context);
        aboutValue.setText(versionName);
        // Looks up and labels the privacy, email and rate rows again with the same values
        // findViews already set, so both calls leave the same views and text.
        privacyPolicyLayout = findViewById(R.id.setting_privacy_policy_layout);
        privacyPolicyTitle = privacyPolicyLayout.findViewById(R.id.title);
        privacyPolicyTitle.setText(R.string.setting_privacy_policy);
        emailLayout = findViewById(R.id.setting_email_layout);
        emailTitle = emailLayout.findViewById(R.id.title);
        emailValue = emailLayout.findViewById(R.id.value);
        emailTitle.setText(R.string.setting_about_email);
        emailValue.setText("support@mail.example");
        evaluateLayout = findViewById(R.id.setting_evaluate_layout);
        evaluateTitle = evaluateLayout.findViewById(R.id.title);
        evaluateTitle.setText(R.string.setting_evaluate_us);
    }

    public final void bindUserAgentSection() {
        userAgentTitle.setText(R.string.setting_user_agent);
        userAgentValue.setText(getUserAgentName());
    }

    public final void bindFontSizeSection() {
        fontSizeTitle.setText(R.string.setting_font_size);
        fontSizeValue.setText(getTextZoomLabel());
    }

    public final void bindDownloadCountSection() {
        downloadCountTitle.setText(R.string.download_max_counts);
        // Concatenating with an empty string turns the count into text, for example 3 becomes "3".
        downloadCountValue.setText("" + DownloadManager2.getInstance().getMaxTaskNum());
    }

    public final void bindThreadCountSection() {
        threadCountTitle.setText(R.string.download_max_thread);
        threadCountValue.setText("" + DownloadManager2.getInstance().getMaxThreadNum());
    }

    public final void bindDownloadPathSection() {
        downloadPathTitle.setText(R.string.download_path);
        downloadPathValue.setText(DownloadManager2.getInstance().getDownloadPath());
    }

    public final void bindAdBlockSection() {
        adBlockTitle.setText(R.string.setting_adblock);
        adBlockToggle.setChecked(this.webSettings.isAdBlockEnabled());
    }

    public final void bindRestoreTabsSection() {
        restoreTabsTitle.setText(R.string.setting_restore_tab_on_startup);
        restoreTabsToggle.setChecked(this.webSettings.isRestoreTabsEnabled());
    }

    public final void bindClearRecordsSection() {
        clearRecordsTitle.setText(R.string.setting_clear_records);
    }

    // Relaunches the app's launch activity and kills the current process.
    private void restartApp() {
        Intent mStartActivity = SettingsActivity.this.getPackageManager().getLaunchIntentForPackage(SettingsActivity.this.getPackageName());
        // The clear-top flag goes on the launch intent before it is started, just ahead of the
        // process kill below.
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        SettingsActivity.this.startActivity(mStartActivity);
        // Killing the current process right after starting the launch activity brings the app back
        // in a new process that reads the changed theme or language from storage.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Waits 300 ms before restarting; an exception thrown while posting is printed and no restart
     * happens.
     */
    public final void restartAppDelayed() {
        try {
            ThreadUtils.postDelayed2(() -> {
                restartApp();
            }, 300L);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        } else if (v == themeLayout) {
            showThemeDialog();
        } else if (v == languageLayout) {
            showLanguageDialog();
        } else if (v == notificationLayout) {
            // Toggle rows only flip their switch here; the change is saved by onCheckedChanged,
            // which the flip triggers.
            notificationToggle.setChecked(!notificationToggle.isChecked());
        } else if (v == searchEngineLayout) {
            showSearchEngineDialog();
        } else if (v == downloadCountLayout) {
            showDownloadCountDialog();
        } else if (v == threadCountLayout) {
            showThreadCountDialog();
        } else if (v == downloadPathLayout) {
            showDownloadPathDialog();
        } else if (v == autoSyncLayout) {
            autoSyncToggle.setChecked(!autoSyncToggle.isChecked());
        } else if (v == fontSizeLayout) {
            startActivity(new Intent(this, FontSettingActivity.class));
        } else if (v == adBlockLayout) {
            adBlockToggle.setChecked(!adBlockToggle.isChecked());
        } else if (v == userAgentLayout) {
            showUserAgentDialog();
        } else if (v == clearRecordsLayout) {
            // The dialog's dark or light look follows the stored night mode flag.
            showClearDataDialog(this, this.preferences.isNightMode());
        } else if (v == aboutLayout) {
            startActivity(new Intent(this, AboutActivity.class));
        } else if (v == restoreTabsLayout) {
            restoreTabsToggle.setChecked(!restoreTabsToggle.isChecked());
        } else if (v == emailLayout) {
            sendFeedbackEmail();
        } else if (v == privacyPolicyLayout) {
            openPrivacyPolicy();
        } else if (v == evaluateLayout) {
            rateApp();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == adBlockToggle) {
            this.webSettings.setAdBlockEnabled(isChecked);
        } else if (buttonView == restoreTabsToggle) {
            webSettings.setRestoreTabsEnabled(isChecked);
        } else if (buttonView == notificationToggle) {
            DownloadManager2.getInstance().setNotificationEnabled(isChecked);
        } else if (buttonView == autoSyncToggle) {
            // The gallery setting is saved first, whether or not the permission below is granted.
            DownloadManager2.getInstance().setSyncToGallery(isChecked);
            // Below API 29 writing to shared storage needs the write permission, so it is
            // requested with request code 0 when missing; from API 29 on no request is made.
            if (Build.VERSION.SDK_INT < 29 && !PermissionUtils.isWriteStorageGranted(this)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            }
        }
    }

    /**
     * Shows nothing if either the engine name list or the current engine is missing.
     */
    public final void showSearchEngineDialog() {
        SearchEngineRepository searchEngineManager = AppServices.getInstance().getRepository();
        List<String> list = searchEngineManager.getEngineNames();
        SearchEngine data = searchEngineManager.getCurrentEngine();
        if (list != null && data != null) {
            // The current engine's position in the name list becomes the preselected item.
            int selectedItem = searchEngineManager.indexOfEngine(data.getSearch_engine_name());
            new MaterialDialog.Builder(this)
                    .theme(this.preferences.isNightMode() ? Theme.DARK : Theme.LIGHT)
                    .title(R.string.setting_default_search_engine)
                    .negativeText(R.string.cancel)
                    .positiveText(R.string.done)
                    .items(list)
                    .itemsCallbackSingleChoice(selectedItem, (dialog, itemView, which, text) -> {
                        // The name is taken from the same list the dialog shows, so which indexes
                        // it directly.
                        String engineName = list.get(which);
                        searchEngineManager.setCurrentEngine(engineName);
                        searchEngineValue.setText(engineName);
                        // After the engine changes, a bus event with this code is posted for
                        // subscribers elsewhere.
                        EventBus.getInstance().post(new BusEvent(1541));
                        return true;
                    })
                    .show();
        }
    }

    /**
     * The list is the theme name array, preselected at the stored theme index.
     */
    public final void showThemeDialog() {
        String[] themes = getResources().getStringArray(R.array.setting_theme);

        new MaterialDialog.Builder(this)
                .theme(this.preferences.isNightMode() ? Theme.DARK : Theme.LIGHT)
                .title(R.string.setting_theme)
                .negativeText(R.string.cancel)
                .items(themes)
                .itemsCallbackSingleChoice(this.preferences.getTheme(), (dialog, view, which, text) -> {
                    // Derives whether the chosen theme index is a dark one; this flag, not the
                    // index, decides whether a restart is needed.
                    boolean isDarkWebTheme = ThemeUtils.isNightMode(SettingsActivity.this.context, which);
                    // The theme index is stored whatever the outcome of the check below.
                    SettingsActivity.this.preferences.setTheme(which);
                    // Only a change of dark flag stores night mode in both stores and restarts;
                    // picking another theme with the same flag just updates the label.
                    if (isDarkWebTheme != SettingsActivity.this.preferences.isNightMode()) {
                        SettingsActivity.this.preferences.setNightMode(isDarkWebTheme);
                        SettingsActivity.this.webSettings.setNightMode(isDarkWebTheme);
                        SettingsActivity.this.restartAppDelayed();
                    }
                    themeValue.setText(themes[which]);
                    return true;
                })
                .show();
    }

    public final void showUserAgentDialog() {
        String[] uaTitleArray = getResources().getStringArray(R.array.ua_title_array);
        // An out-of-range stored index falls back to the first entry, for example index 7 with
        // five titles preselects index 0.
        int uaPos = webSettings.getUserAgentIndex();
        int selectedIndex = uaPos;
        if (uaPos < 0 || uaPos >= uaTitleArray.length) {
            selectedIndex = 0;
        }

        new MaterialDialog.Builder(this)
                .theme(this.preferences.isNightMode() ? Theme.DARK : Theme.LIGHT)
                .negativeText(R.string.cancel)
                .items(uaTitleArray)
                .title(R.string.setting_user_agent)
                .negativeText(R.string.cancel)
                .itemsCallbackSingleChoice(selectedIndex, (dialog, view, which, text) -> {
                    // The label is set from the shown title array and the chosen index is stored
                    // in the web settings.
                    userAgentValue.setText(uaTitleArray[which]);
                    webSettings.setUserAgentIndex(which);
                    return true;
                }).show();
    }

    /**
     * Offers limits from 1 to 6 simultaneous downloads, where list index is the count minus one.
     */
    public final void showDownloadCountDialog() {
        String[] downloadCountOptions = new String[]{"1", "2", "3", "4", "5", "6"};
        // A stored maximum of 3 preselects index 2, the entry "3".
        int selectedIndex = DownloadManager2.getInstance().getMaxTaskNum() - 1;

        new MaterialDialog.Builder(this)
                .negativeText(R.string.confirm)
                .items(downloadCountOptions)
                .itemsCallbackSingleChoice(selectedIndex, (dialog, view, which, text) -> {
                    // Picking index 4 stores a count of 5, both in the download manager and in the
                    // app config.
                    int count = which + 1;
                    DownloadManager2.getInstance().setMaxTaskNum(count);
                    AppConfig.getInstance().setMaxTasks(count);
                    downloadCountValue.setText("" + count);
                    return false;
                }).show();
    }

    /**
     * Builds 32 entries, "1" to "32", where list index is the thread count minus one.
     */
    public final void showThreadCountDialog() {
        String[] threadCountOptions = new String[32];
        for (int i = 0; i < 32; i++) {
            threadCountOptions[i] = "" + (i + 1);
        }
        // A stored maximum of 8 threads preselects index 7, the entry "8".
        int selectedIndex = DownloadManager2.getInstance().getMaxThreadNum() - 1;

        new MaterialDialog.Builder(this)
                .negativeText(R.string.confirm)
                .items(threadCountOptions)
                .itemsCallbackSingleChoice(selectedIndex, (dialog, view, which, text) -> {
                    // Picking index 15 stores 16 threads per task in both the download manager and
                    // the app config.
                    int threads = which + 1;
                    DownloadManager2.getInstance().setMaxThreadNum(threads);
                    AppConfig.getInstance().setMaxThreadsPerTask(threads);
                    threadCountValue.setText("" + threads);
                    return false;
                }).show();
    }

    /**
     * The input is prefilled with the current download path; the new path is stored only after the
     * check below.
     */
    public final void showDownloadPathDialog() {
        new MaterialDialog.Builder(this)
                .theme(this.preferences.isNightMode() ? Theme.DARK : Theme.LIGHT)
                .title(R.string.download_path)
                .negativeText(R.string.cancel)
                .positiveText(R.string.confirm)
                .input(getString(R.string.folder_path), DownloadManager2.getInstance().getDownloadPath(), (dialog, input) -> {
                    // The folder is made when missing. One that can't be made or written is
                    // refused, and the stored path stays.
                    String path = PathUtils.ensureDir(new File(input.toString()));
                    // The check uses the path string that ensureDir returned, which is also the
                    // value stored on success.
                    File dir = new File(path);
                    if (dir.isDirectory() && dir.canWrite()) {
                        DownloadManager2.getInstance().setDownloadPath(path);
                        downloadPathValue.setText(path);
                    } else {
                        SystemToast.showText(this, getString(R.string.download_path_unwritable));
                    }
                }).show();
    }

    /**
     * Opens a chooser for the mail action with an empty title; any exception from starting it is
     * printed and nothing else happens.
     */
    public final void sendFeedbackEmail() {
        try {
            Uri uri = Uri.parse("mailto:support@mail.example");
            startActivity(Intent.createChooser(new Intent("android.intent.action.SENDTO", uri), ""));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * The stored language code is matched against the code array to preselect its name; if none
     * matches, the first language is preselected.
     */
    public final void showLanguageDialog() {
        try {
            String languageCode = this.preferences.getAppLanguage();
            String[] language_list = getResources().getStringArray(R.array.support_language_list);
            String[] language_code = getResources().getStringArray(R.array.support_language_code);
            // The name and code arrays are read in parallel, so the same index must give a
            // language's name and its code.
            int selectedIndex = 0;
            for (int i = 0; i < language_code.length; i++) {
                // A null stored code throws here; the catch below prints it and no dialog is
                // shown.
                if (languageCode.equals(language_code[i])) {
                    selectedIndex = i;
                    break;
                }
            }

            new MaterialDialog.Builder(this)
                    .title(R.string.settings_language)
                    .negativeText(R.string.confirm)
                    .items(language_list)
                    .itemsCallbackSingleChoice(selectedIndex, (dialog, view, which, text) -> {
                        // Stores the code at the chosen name's index, then restarts so the app
                        // comes back up with the new language.
                        SettingsActivity.this.preferences.setAppLanguage(language_code[which]);
                        SettingsActivity.this.restartAppDelayed();
                        return false;
                    }).show();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public final void rateApp() {
        ShareLinkHelper.openAppMarket(this, getPackageName());
    }

    public final void openPrivacyPolicy() {
        BrowserLauncher.openWeb(this, "https://policy.example/privacy/index.html", true);
    }

    /**
     * Shows the web text zoom as a percentage, for example 120 becomes "120%".
     */
    public final String getTextZoomLabel() {
        return this.webSettings.getTextZoom() + "%";
    }

    /**
     * Uses the same bounds check as the user agent dialog: an index outside the title array gives
     * the first title.
     */
    public final String getUserAgentName() {
        int currentPos = this.webSettings.getUserAgentIndex();
        String[] uaTitleArray = getResources().getStringArray(R.array.ua_title_array);
        if (currentPos >= 0 && currentPos < uaTitleArray.length) {
            return uaTitleArray[currentPos];
        }

        return uaTitleArray[0];
    }
}
