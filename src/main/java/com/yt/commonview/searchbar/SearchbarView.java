/*
 * Keeps one searching flag and moves between two states. startSearch makes the field editable,
 * shows Cancel and the keyboard, then reports the new state before the text. stopSearch first
 * clears the flag, then empties the text, hides the keyboard and makes the field unfocusable
 * again, and reports the state only if a search was running. Every text change, typed or set in
 * code, goes through the single TextWatcher.
 */
package com.yt.commonview.searchbar;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.yt.videodownloader.allvideodownloader.R;

/**
 * A search box for filtering a list. A tap on the box starts searching (the field takes focus and
 * the keyboard opens, a Cancel button shows) and reports the current, empty, text; every text
 * change is reported; Cancel, back or reset ends the search, clearing the text first, so the
 * listener then sees an empty text while isSearching is already false.
 */
public class SearchbarView extends LinearLayout {
    private final EditText editText;
    private final View clearButton;
    private final TextView cancelButton;
    private final View searchBox;
    private boolean searching;
    private SearchbarListener listener;

    public SearchbarView(Context context) {
        this(context, null);
    }

    public SearchbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.commonview_searchbar, this);
        searchBox = findViewById(R.id.commonview_search_box);
        editText = findViewById(R.id.commonview_search_edit);
        clearButton = findViewById(R.id.commonview_search_clear);
        cancelButton = findViewById(R.id.commonview_search_cancel);

        // The field takes focus only once a search starts, so opening a screen starts none.
        editText.setFocusable(false);
        // A tap on either the field or the box around it starts a search; a tap while already
        // searching does nothing.
        editText.setOnClickListener(v -> startSearch());
        searchBox.setOnClickListener(v -> startSearch());
        cancelButton.setOnClickListener(v -> stopSearch());
        // Clearing goes through the TextWatcher, so the listener receives an empty text while the
        // search keeps running.
        clearButton.setOnClickListener(v -> editText.setText(""));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows only while the field holds at least one character.
                clearButton.setVisibility(s.length() > 0 ? VISIBLE : GONE);
                if (listener != null) {
                    // Called for every change, including the setText calls from the clear button
                    // and stopSearch, so this call alone does not tell typing apart from clearing.
                    listener.onSearchTextChanged(s.toString());
                }
            }
        });
    }

    public void setOnSearchBarListener(SearchbarListener listener) {
        this.listener = listener;
    }

    public boolean isSearching() {
        return searching;
    }

    public void setNightMode(boolean nightMode) {
        Context context = getContext();
        // Only the box background and the two text colours change; the clear button keeps its
        // look.
        searchBox.setBackgroundColor(ContextCompat.getColor(context, nightMode ? R.color.commonview_searchbar_bg_night : R.color.commonview_searchbar_bg));
        int textColor = ContextCompat.getColor(context, nightMode ? R.color.commonview_text_night : R.color.commonview_text);
        editText.setTextColor(textColor);
        cancelButton.setTextColor(textColor);
    }

    /**
     * Ends a running search; returns whether there was one (and so the back press is used up).
     */
    public boolean handleBackPress() {
        if (!searching) {
            return false;
        }
        stopSearch();
        return true;
    }

    /**
     * Ends any search and empties the field.
     */
    public void reset() {
        // Works whether or not a search is running; when none is running, no state change is
        // reported.
        stopSearch();
    }

    private void startSearch() {
        // Repeated taps while searching neither reopen the keyboard nor send the reports again.
        if (searching) {
            return;
        }
        searching = true;
        cancelButton.setVisibility(VISIBLE);
        // The field was made unfocusable, so focusable-in-touch-mode must be set before
        // requestFocus or the request is refused.
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // If no input method service is returned, the keyboard step is skipped and the search
        // still starts.
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
        if (listener != null) {
            listener.onSearchStateChanged(true);
            // the list switches to its (still empty) search results as soon as a search starts
            listener.onSearchTextChanged(editText.getText().toString());
        }
    }

    private void stopSearch() {
        boolean wasSearching = searching;
        // The flag is cleared before setText, so the text change reported from there already sees
        // isSearching as false.
        searching = false;
        // Text is only set when the field is not empty, so stopping an empty search reports no
        // text change.
        if (!TextUtils.isEmpty(editText.getText())) {
            editText.setText("");
        }
        cancelButton.setVisibility(GONE);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        editText.clearFocus();
        editText.setFocusable(false);
        // Stopping while idle, which reset may do, reports nothing.
        if (wasSearching && listener != null) {
            listener.onSearchStateChanged(false);
        }
    }

    public interface SearchbarListener {
        /** A search started (true) or ended (false). */
        void onSearchStateChanged(boolean searching);

        void onSearchTextChanged(String text);
    }
}
