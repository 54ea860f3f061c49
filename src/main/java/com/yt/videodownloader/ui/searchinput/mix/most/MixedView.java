/*
 * Hosts the SearchHistoryView at child index 0 and adds or removes it according to the incognito
 * setting. The constructor always adds a history view and then calls refreshHistoryView, which
 * removes it again at once when incognito is on. loadHistory and setNightMode are passed to the
 * history view only while it exists.
 */
package com.yt.videodownloader.ui.searchinput.mix.most;

import android.content.Context;
import android.widget.LinearLayout;

import com.yt.videodownloader.ui.searchinput.ChildLinearLayout;
import com.yt.videodownloader.ui.searchinput.mix.history.SearchHistoryView;

import app.ids.AppComponents;
import app.core.ui.component.search.SearchCallback;

public class MixedView extends ChildLinearLayout {
    public SearchHistoryView historyView;
    /**
     * The context is kept so addHistoryView can build a new history view when leaving incognito.
     */
    public Context context2;

    public MixedView(Context context, SearchCallback searchCallback) {
        super(context);
        this.context2 = context;
        this.searchCallback = searchCallback;

        setOrientation(LinearLayout.VERTICAL);
        setupViews();
        refreshHistoryView();
    }

    public void refreshHistoryView() {
        // Any exception is swallowed, which leaves the current child state unchanged.
        try {
            boolean isIncognito = AppComponents.getInstance().getWebSettings().isIncognito();
            boolean hasHistoryView = historyView != null;
            // There are four cases. Present and incognito: the view is removed. Present and
            // normal: it is kept. Absent and normal: a new, empty view is added and stays hidden
            // until loadHistory. Absent and incognito: nothing happens.
            if (hasHistoryView) {
                // when turn to incognito mode, remove history view
                if (isIncognito) {
                    this.removeView(historyView);
                    historyView = null;
                }
            } else {
                // when turn to normal mode, show history view
                if (!isIncognito) {
                    addHistoryView();
                }
            }

        } catch (Exception ignored) {

        }

    }

    public final void addHistoryView() {
        historyView = new SearchHistoryView(context2, searchCallback);
        // Inserting at index 0 keeps history as the first child.
        this.addView(historyView, 0);
    }

    /**
     * Setup views
     */
    public final void setupViews() {
        initLayout();
        addHistoryView();
    }

    /**
     * Load all history data
     */
    public void loadHistory() {
        if (historyView != null) {
            historyView.loadHistoryAsync();
        }
    }

    /**
     * Set night mode for this view
     */
    @Override
    public void setNightMode(boolean nightMode) {
        if (historyView != null) {
            historyView.setNightMode(nightMode);
        }
    }

    public final void initLayout() {
    }

}
