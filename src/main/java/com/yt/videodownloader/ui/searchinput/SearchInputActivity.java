/*
 * A search entry screen that hosts a SearchInputView and acts as its SearchCallback. onCreate gets
 * the shared search engine and reads the keyWords and fromType extras before wiring the view, so
 * the prefilled text is known when the view is set up. A submitted query either opens in the
 * ad-blocking browser or runs through the search engine. Each query is logged to analytics, and
 * the screen closes after a short delay with a fade-out.
 */
package com.yt.videodownloader.ui.searchinput;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.yt.commonview.base.BaseActivity;
import com.yt.videodownloader.allvideodownloader.R;

import app.analytics.Analytics;
import app.util.BrowserLauncher;
import app.util.ThreadUtils;
import app.search.SearchEngine2;
import app.core.ui.component.search.SearchCallback;

public class SearchInputActivity extends BaseActivity implements SearchCallback {
    public SearchInputView searchView;
    public boolean incognito;
    public String keyWords;
    public int fromType;
    public SearchEngine2 searchEngine;
    public String engineName;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_search_input;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchEngine = SearchEngine2.getInstance(getApplicationContext());
        readIntentExtras();
        initSearchView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSearch(String keyword, String source) {
        Bundle eventBundle = new Bundle();
        eventBundle.putString("source", source);
        eventBundle.putString("keyword", keyword);

        // Queries from the shopping_click source skip the search engine and open the keyword
        // directly as a web page, and their analytics event carries no engine name.
        if ("shopping_click".equals(source)) {
            BrowserLauncher.openWebWithAdBlock(context, keyword, false, false);
        } else {
            searchEngine.search(keyword, incognito);
            // Holds whatever the view last reported through onEngineChanged, or null if it never
            // reported one.
            eventBundle.putString("engineName", engineName);
        }
        Analytics.logEventWithBundle(context, "search", eventBundle);
        if (searchView != null) {
            searchView.resetRecommend();
        }

        // Every search closes the screen through the same delayed path as an operator click.
        onOperatorClicked();
    }

    @Override
    public void onEngineChanged(String engineName) {
        this.engineName = engineName;
    }

    @Override
    public void onOperatorClicked() {
        // The finish is posted through ThreadUtils with a 150 ms delay, and it replaces the
        // default exit transition with a fade-out.
        ThreadUtils.postDelayed2(() -> finishWithExitAnimation(), 150L);
    }

    private void finishWithExitAnimation() {
        finish();
        overridePendingTransition(0, R.anim.activity_search_alpha_out);
    }

    public final void initSearchView() {
        searchView = (SearchInputView) findViewById(R.id.search_view);
        searchView.setSearchCallback(this);
        searchView.updateEngineIcon();
        // keyWords is null when the activity was started without that extra.
        searchView.setSearchContent(keyWords);
        searchView.setOperatorClick(true);
        searchView.onShown();
    }

    public final void readIntentExtras() {
        Intent intent = getIntent();
        // Without the extras, keyWords stays null and fromType stays 0.
        if (intent != null) {
            keyWords = intent.getStringExtra("keyWords");
            fromType = intent.getIntExtra("fromType", 0);
        }
    }

    public static void start(Context context, String keyWords, int fromType) {
        Intent intent = new Intent(context, SearchInputActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context such as an application or a service.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("keyWords", keyWords);
        intent.putExtra("fromType", fromType);
        context.startActivity(intent);
    }

}
