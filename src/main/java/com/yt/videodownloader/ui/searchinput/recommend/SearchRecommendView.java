/*
 * Shows search suggestions for the query being typed. setQuery either clears the list for an empty
 * query or passes the query through fetchSuggestions to the SuggestController. The controller
 * reports back through onResults, which posts a replacement of items into the adapter. A tapped
 * suggestion is forwarded to the SearchCallback together with its source.
 */
package com.yt.videodownloader.ui.searchinput.recommend;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yt.videodownloader.allvideodownloader.R;
import com.yt.videodownloader.ui.searchinput.ChildLinearLayout;

import app.ids.AppComponents;
import app.util.DimensionUtils;
import app.util.ThreadUtils;
import app.core.ui.component.search.SearchCallback;
import app.search.SuggestionItem;
import app.search.suggest.SuggestAdapter;
import app.search.suggest.SuggestController;

import java.util.ArrayList;
import java.util.List;

public class SearchRecommendView extends ChildLinearLayout implements SuggestController.ResultCallback, SuggestAdapter.SuggestClickListener {

    public Context context3;
    public RecyclerView recyclerView;
    public SuggestAdapter adapter;
    public boolean nightMode;
    public ArrayList<SuggestionItem> items = new ArrayList<>();
    public boolean incognito;
    public SuggestController fetcher;

    public SearchRecommendView(Context context, SearchCallback searchCallback) {
        super(context);

        // initFetcher runs first because it sets context3 and nightMode, and setupRecyclerView
        // reads both after the layout is inflated.
        initFetcher(context, searchCallback);
        this.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.layout_search_recommend_view, this);

        int padding16dp = DimensionUtils.dpToPx(context, 16.0F);

        // There is no top padding; the left, right and bottom padding is 16dp.
        this.setPadding(padding16dp, 0, padding16dp, padding16dp);

        setupRecyclerView();
    }


    @Override
    public void onSuggestClick(String query, String source) {
        if (searchCallback != null) {
            searchCallback.onSearch(query, source);
        }
    }


    @Override
    public void onResults(List<SuggestionItem> results) {
        // The shared list is changed only inside the posted runnable, not directly in the
        // callback.
        ThreadUtils.post2(new Runnable() {
            @Override
            public void run() {
                if (adapter == null) return;

                items.clear();

                // Null or empty results leave the list empty, which clears the panel.
                if (results != null && !results.isEmpty()) {
                    items.addAll(results);
                }

                adapter.replaceItems(items);

            }
        });
    }

    public void reload() {
        // This only cancels outstanding controller requests; nothing is fetched again here.
        fetcher.cancelRequests();
    }

    /**
     * null (or empty) drops the suggestions on screen, so a stale list does not show when the panel
     * comes back; any other query is fetched.
     */
    public void setQuery(String query) {
        if (query == null || query.isEmpty()) {
            items.clear();
            if (adapter != null) {
                adapter.replaceItems(items);
            }
            return;
        }
        fetchSuggestions(query);
    }

    public void fetchSuggestions(String query) {
        // Without a controller the query is dropped.
        if (fetcher == null) {
            return;
        }
        fetcher.search(query);
    }

    public final void initFetcher(Context context, SearchCallback searchCallback) {
        this.context3 = context;
        this.searchCallback = searchCallback;
        fetcher = new SuggestController(context);
        fetcher.setResultCallback(this);
        nightMode = AppComponents.getInstance().getWebSettings().isNightMode();
    }

    public final void setupRecyclerView() {
        recyclerView = findViewById(R.id.recycler_search_recommend);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(context3);
        recyclerView.setLayoutManager(layoutManager);
        // The list is fixed-size with nested scrolling off, so its own scrolling does not interact
        // with an enclosing scrolling parent.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        adapter = new SuggestAdapter(context3, items);
        adapter.setListener(this);
        adapter.setDimmed(nightMode);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void setIncognito(boolean isIncognito) {
        this.incognito = isIncognito;
        if (fetcher != null) {
            // The incognito flag is passed to the controller's setDimmed.
            fetcher.setDimmed(isIncognito);
        }
    }


    @Override
    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        if (adapter != null) {
            adapter.setDimmed(nightMode);
            // Existing rows are rebound so they pick up the new dimming.
            adapter.notifyDataSetChanged();
        }
    }
}
