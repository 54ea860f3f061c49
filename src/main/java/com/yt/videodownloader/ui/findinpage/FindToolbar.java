/*
 * Find-in-page bar for the browser. show takes the current tab from the TabEnvironment, registers
 * this bar as the tab's FindListener and searches whatever query is already typed. Typing calls
 * findAll through afterTextChanged, the buttons call findWithDirection, and the page reports
 * counts back to onFindResultReceived. close undoes show in reverse: it clears the highlights on
 * the same page, unregisters from the tab, hides the keyboard and the bar, and tells the observer.
 * While the bar is open, currentTab is the one shared target for every search.
 */
package com.yt.videodownloader.ui.findinpage;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yt.videodownloader.allvideodownloader.R;

import app.browser.webview.BrowserWebView;
import app.browser.webview.FindListener;
import app.tab.Tab;
import findinpage.FindInPageObserver;
import lib.app.browser.core.impl.manager.TabEnvironment;

/**
 * The find-in-page bar: a query field, the "active/total" match count, previous and next buttons
 * and a close button. Typing searches the current tab's page; the buttons and Enter step through
 * the matches.
 */
public class FindToolbar extends LinearLayout implements TextWatcher, FindListener, View.OnClickListener {
    public FindQuery findQuery;
    public TextView findStatus;
    public View prevButton;
    public View nextButton;
    public View closeButton;

    /**
     * May stay null; show and getWebPage then find no tab, and every search quietly does nothing.
     */
    public TabEnvironment tabModelSelector;
    public FindInPageObserver observer;
    /** The tab being searched, which gets the match results while the bar is open. */
    public Tab currentTab;

    public FindToolbar(Context context) {
        super(context);
    }

    public FindToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        findQuery = findViewById(R.id.find_query);
        findStatus = findViewById(R.id.find_status);
        prevButton = findViewById(R.id.find_prev_button);
        nextButton = findViewById(R.id.find_next_button);
        closeButton = findViewById(R.id.close_find_button);

        // Links the query field back to this bar, alongside the text watcher added next.
        findQuery.setFindToolbar(this);
        findQuery.addTextChangedListener(this);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // A clickable view consumes taps, so taps on empty parts of the bar do not fall through to
        // the page underneath.
        setClickable(true);
    }

    public void setTabModelSelector(TabEnvironment tabModelSelector) {
        this.tabModelSelector = tabModelSelector;
    }

    public void setActionModeCallbackForTextEdit(ActionMode.Callback callback) {
        // A null callback is ignored, so whatever the field already had stays in place.
        if (callback != null) {
            findQuery.setCustomSelectionActionModeCallback(callback);
        }
    }

    public void setObserver(FindInPageObserver observer) {
        this.observer = observer;
    }

    /** Opens the bar on the current tab, with the keyboard up; a query left from before is searched again. */
    public void show() {
        // The tab is taken once at open time; switching tabs later does not move the search until
        // the bar is opened again.
        currentTab = tabModelSelector != null ? tabModelSelector.getCurrentTab() : null;
        if (currentTab != null) {
            // Registering is what routes match counts to onFindResultReceived.
            currentTab.setFindListener(this);
        }
        setVisibility(VISIBLE);
        findQuery.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(findQuery, 0);
        }
        if (observer != null) {
            observer.onOpen();
        }
        // With an empty field this clears the old highlights and status text instead of searching.
        findAll(getQuery());
    }

    /** Clears the highlighted matches, hides the keyboard and the bar. */
    public void close() {
        // The page is fetched before currentTab is cleared, so the highlights are removed from the
        // tab that was searched.
        BrowserWebView page = getWebPage();
        if (page != null) {
            page.clearMatches();
        }
        if (currentTab != null) {
            // Unregistering stops late results from that tab from writing into the hidden bar.
            currentTab.setFindListener(null);
            currentTab = null;
        }
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(findQuery.getWindowToken(), 0);
        }
        findQuery.clearFocus();
        setVisibility(GONE);
        if (observer != null) {
            observer.onClose();
        }
    }

    /** Moves to the next match, or the previous one when forward is false. */
    public void findWithDirection(boolean forward) {
        BrowserWebView page = getWebPage();
        // With no page or an empty query, Previous and Next do nothing.
        if (page == null || TextUtils.isEmpty(getQuery())) {
            return;
        }
        page.findNext(forward);
    }

    public final String getQuery() {
        Editable text = findQuery.getText();
        // Never returns null, so callers can test it with TextUtils.isEmpty alone.
        return text == null ? "" : text.toString();
    }

    /** Highlights every match of query; an empty query clears the matches and the count. */
    public final void findAll(String query) {
        BrowserWebView page = getWebPage();
        if (TextUtils.isEmpty(query)) {
            if (page != null) {
                page.clearMatches();
            }
            findStatus.setText("");
            return;
        }
        if (page != null) {
            page.findAll(query);
        }
    }

    /** The page of the tab being searched, or null for the home page or no tab. */
    public final BrowserWebView getWebPage() {
        // Prefers the tab taken by show and falls back to the current tab while the bar is closed.
        // For example, if show ran on tab A and the user then switched to tab B, tab A's page is
        // still returned.
        Tab tab = currentTab != null ? currentTab : (tabModelSelector != null ? tabModelSelector.getCurrentTab() : null);
        View view = tab != null ? tab.getProviderView() : null;
        // A tab whose view is not a BrowserWebView, such as the home page, gives null.
        return view instanceof BrowserWebView ? (BrowserWebView) view : null;
    }

    @Override
    public void onFindResultReceived(int activeMatchOrdinal, int matchAllCount, boolean wasCauseSearchAll) {
        // The ordinal counts from 0, the text from 1: the second of five matches reads "2/5".
        int active = matchAllCount > 0 ? activeMatchOrdinal + 1 : 0;
        findStatus.setText(getResources().getString(R.string.find_in_page_count, active, matchAllCount));
        // Both buttons are disabled when nothing matched, so stepping is only possible with at
        // least one match.
        prevButton.setEnabled(matchAllCount > 0);
        nextButton.setEnabled(matchAllCount > 0);
    }

    @Override
    public void onClick(View v) {
        if (v == prevButton) {
            findWithDirection(false);
        } else if (v == nextButton) {
            findWithDirection(true);
        } else if (v == closeButton) {
            close();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Setting text while the bar is hidden does not start a search; the text is searched on
        // the next show.
        if (getVisibility() == VISIBLE) {
            findAll(s.toString());
        }
    }
}
