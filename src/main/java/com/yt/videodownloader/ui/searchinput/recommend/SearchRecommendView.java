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
import app.core.ui.component.search.SearchItem;
import app.core.ui.component.search.suggest.SuggestionAdapter;
import app.search.suggest2.SuggestionFetcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows search suggestions from SuggestionFetcher and sends the chosen one to the search callback.
 */
public class SearchRecommendView extends ChildLinearLayout implements SuggestionFetcher.Listener, SuggestionAdapter.Listener {

    public Context context3;
    public RecyclerView recyclerView;
    public SuggestionAdapter adapter;
    public boolean nightMode;
    public ArrayList<SearchItem> items = new ArrayList<>();
    public boolean incognito;
    public SuggestionFetcher fetcher;

    public SearchRecommendView(Context context, SearchCallback searchCallback) {
        super(context);

        // Must run before setupRecyclerView, which uses context3 and nightMode set here.
        initFetcher(context, searchCallback);
        this.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.layout_search_recommend_view, this);

        int padding16dp = DimensionUtils.dpToPx(context, 16.0F);

        // There is no top padding, so this view sits flush under whatever is above it.
        this.setPadding(padding16dp, 0, padding16dp, padding16dp);

        setupRecyclerView();
    }


    @Override
    public void onSearch(String query, String source) {
        if (searchCallback != null) {
            searchCallback.onSearch(query, source);
        }
    }


    @Override
    public void onResults(List<SearchItem> results) {
        // Results may arrive off the UI thread, so the list and adapter are updated on the UI
        // thread.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Drops results that arrive before the adapter exists.
                if (adapter == null) return;

                items.clear();

                // Null or empty results clear the list, so no stale suggestions stay on screen.
                if (results != null && !results.isEmpty()) {
                    items.addAll(results);
                }

                adapter.setItems(items);

            }
        });
    }

    public void reload() {
        // There is no null check on fetcher here, unlike in fetchSuggestions.
        fetcher.refresh();
    }

    public void fetchSuggestions(String query) {
        if (fetcher == null) {
            return;
        }
        fetcher.fetch(query);
    }

    public final void initFetcher(Context context, SearchCallback searchCallback) {
        this.context3 = context;
        this.searchCallback = searchCallback;
        fetcher = new SuggestionFetcher(context);
        fetcher.setListener(this);
        nightMode = AppComponents.getInstance().getSettings().isNightMode();
    }

    public final void setupRecyclerView() {
        recyclerView = findViewById(R.id.recycler_search_recommend);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(context3);
        recyclerView.setLayoutManager(layoutManager);
        // Tells the RecyclerView that item changes do not alter its own size.
        recyclerView.setHasFixedSize(true);
        // Nested scrolling is off so the parent container does the scrolling.
        recyclerView.setNestedScrollingEnabled(false);

        adapter = new SuggestionAdapter(context3, items);
        adapter.setListener(this);
        adapter.setNightMode(nightMode);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void setIncognito(boolean isIncognito) {
        this.incognito = isIncognito;
        if (fetcher != null) {
            // Passes incognito mode on to the fetcher.
            fetcher.setIncognito(isIncognito);
        }
    }


    @Override
    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        if (adapter != null) {
            adapter.setNightMode(nightMode);
            adapter.notifyDataSetChanged();
        }
    }
}
