/*
 * Adds a source string to a suggestion row, null until set; setKeyword stores the keyword as the
 * inherited title rather than in a field of its own.
 */
package app.core.ui.component.search;

import app.search.SuggestionItem;

/**
 * A stored search keyword shown in the history panel; the keyword is the row's title.
 */
public class HistoryItem extends SuggestionItem {
    private String source;

    public void setKeyword(String keyword) {
        setTitle(keyword);
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
