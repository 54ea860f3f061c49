/*
 * Form screen for adding one custom site with a title and a URL. Each field is checked when it
 * loses focus, and both write their result into one shared warning view, so the message shown
 * belongs to whichever field was checked last. The bottom button runs the same checks, title
 * first. Only when both pass does it build a Website, post it on the app event bus with code 1029
 * and close. The screen writes nothing to storage itself.
 */
package com.yt.videodownloader.homeview.topsite;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.yt.dataprovider.database.Website;

import com.yt.videodownloader.allvideodownloader.R;
import app.browser.IdResources;
import app.browser.StringResources;
import app.events.BusEvent;
import app.events.EventBus;
import app.util.StatusBarHelper;
import app.util.UrlUtils;

/**
 * 添加自定义 Top Site
 */
public class TopSiteAddCustomActivity extends WithTitleActivity {

    public EditText urlEdit, titleEdit;
    public Context appContext;
    public boolean nightMode;
    public View urlAnchor;
    public View titleAnchor;
    public TextView warningView;

    /**
     * NEW_TASK lets callers start this screen from a non-Activity context. A missing activity is
     * swallowed, so this call never throws ActivityNotFoundException.
     */
    public static void start(Context context, boolean nightMode) {
        try {
            Intent intent = new Intent(context, TopSiteAddCustomActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("night", nightMode);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // ignore
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setAddButtonMode(2);
        super.onCreate(savedInstanceState);
        // Order matters here: nightMode must be read before the colors are applied, and the views
        // and appContext must exist before updateColors and the focus listeners use them.
        readNightMode();
        initContentViews();
        applyStatusBar();
        updateColors();
        setupFocusListeners();
    }

    private void initContentViews() {
        inflateContent(R.layout.activity_add_custom_topsite);
        setTitle(StringResources.add_custom_top_site);
        titleView.setText(StringResources.add_top_site);
        titleEdit = findViewById(IdResources.et_title);
        urlEdit = findViewById(IdResources.et_url);
        urlAnchor = findViewById(IdResources.anchor);
        titleAnchor = findViewById(IdResources.anchor_title);
        warningView = findViewById(IdResources.warning);
        // appContext is first assigned here, and the color lookups in updateColors and in the
        // focus listeners read it, so those must run after this method.
        appContext = getApplicationContext();
    }

    public final void setupFocusListeners() {
        urlEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // A focused field gets a blue underline, a different blue in night mode. An
                // unfocused field is gray in both modes. Validation then runs with the same focus
                // flag.
                urlAnchor.setBackgroundColor(ContextCompat.getColor(appContext,
                        hasFocus ? (nightMode ? R.color.blue_7686B3 : R.color.blue_4C72BF) : R.color.gray_757575));
                validateField(hasFocus, 0);
            }
        });

        titleEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                titleAnchor.setBackgroundColor(ContextCompat.getColor(appContext,
                        hasFocus ? (nightMode ? R.color.blue_7686B3 : R.color.blue_4C72BF) : R.color.gray_757575));
                validateField(hasFocus, 1);
            }
        });
    }

    public final void readNightMode() {
        Intent intent = this.getIntent();
        // Night mode is taken from the shared web settings, and only when an intent is present;
        // otherwise it keeps its default of false.
        if (intent != null) {
            nightMode = app.ids.AppComponents.getInstance().getWebSettings().isNightMode();
        }
    }

    public final void applyStatusBar() {
        int color = ContextCompat.getColor(this, nightMode ? R.color.public_night_mode_content : R.color.statusbar_toolbar_color);
        StatusBarHelper.setStatusBarColor(this, color);
    }

    /**
     * A null or empty URL returns false without querying the cache store.
     */
    public final boolean isUrlDuplicate(String url) {
        if (!TextUtils.isEmpty(url)) {
            return app.data.AppServices.getInstance().getCacheStore().existsByUrl(url);
        }
        return false;
    }

    public final void updateColors() {
        setNightMode(nightMode);
        urlEdit.setTextColor(ContextCompat.getColor(appContext, nightMode ? R.color.gray_888888 : R.color.dark_333333));
        titleEdit.setTextColor(ContextCompat.getColor(appContext, nightMode ? R.color.gray_888888 : R.color.dark_333333));
    }

    /**
     * type 0 checks the URL field and type 1 the title; any other value does nothing. Gaining
     * focus changes nothing, so a warning stays visible while the user edits. For the URL, the
     * first failing check decides the text: empty, then not a web URL, then already stored. For
     * example, a valid URL that is already in the store shows the duplicate text.
     */
    public final void validateField(boolean hasFocus, int type) {
        if (type == 0) {
            if (!hasFocus) {
                warningView.setVisibility(View.VISIBLE);
                String url = urlEdit.getText().toString();
                if (TextUtils.isEmpty(url)) {
                    warningView.setText(StringResources.url_is_request);
                } else if (!UrlUtils.isWebUrl(url)) {
                    warningView.setText(StringResources.you_must_provide_url);
                } else if (isUrlDuplicate(url)) {
                    warningView.setText(StringResources.url_duplicate);
                } else {
                    warningView.setVisibility(View.GONE);
                }
            }
        } else if (type == 1) {
            if (!hasFocus) {
                warningView.setVisibility(View.VISIBLE);
                String title = titleEdit.getText().toString();
                if (TextUtils.isEmpty(title)) {
                    warningView.setText(StringResources.title_is_request);
                } else {
                    warningView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The soft keyboard is hidden using the title field's window token after the finish
        // request, so the keyboard closes along with the screen.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(titleEdit.getWindowToken(), 0);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == IdResources.ll_bottom) {
            String title = titleEdit.getText().toString();
            // Only the URL is trimmed. The title is used as typed, so a title made only of spaces
            // passes the empty check.
            String url = urlEdit.getText().toString().trim();
            if (TextUtils.isEmpty(title)) {
                validateField(false, 1);
            } else {
                // Any failing URL check goes through validateField with type 0, so the user sees
                // the matching warning instead of a silent refusal.
                if (TextUtils.isEmpty(url) || !UrlUtils.isWebUrl(url) || isUrlDuplicate(url)) {
                    validateField(false, 0);
                } else {
                    String host = UrlUtils.getHostFromUrl(url);
                    // The icon value is the host only when an asset exists for that host;
                    // otherwise it is an empty string. For example, a URL whose host has no asset
                    // is posted with an empty icon.
                    EventBus.getInstance().post(new BusEvent(1029,
                            new Website(null,
                                    title, url, app.images.ImageLoader.assetExists(appContext, null, host) ? host : "", 0
                                    , true, true, 0, true, true, null, null)));
                    finish();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
