package app.core.ui.component.search;

/**
 * What the search input panels report to their host screen.
 */
public interface SearchCallback {
    /**
     * A query or URL was chosen; source tells where from ("initiative" typed, "history",
     * "correlative" a keyword suggestion, "shopping_click" a shopping suggestion's URL).
     */
    void onSearch(String query, String source);

    /** The user picked another search engine. */
    void onEngineChanged(String engineName);

    /** The operator (cancel) button was tapped. */
    void onOperatorClicked();
}
