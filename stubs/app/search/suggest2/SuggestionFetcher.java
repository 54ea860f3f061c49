package app.search.suggest2;

import app.search.SuggestionItem;
import app.search.suggest.SuggestCallback;

import java.util.ArrayList;

/**
 * Stand-in for the shopping-suggestion service client, whose server cannot be had: every fetch
 * answers at once with no shopping rows, so SuggestController goes on with its keyword suggestions.
 */
public class SuggestionFetcher {
    private final int limit;

    public SuggestionFetcher(int limit) {
        this.limit = limit;
    }

    public void fetch(String keyword, SuggestCallback callback) {
        if (callback != null) {
            callback.onSuccess(new ArrayList<SuggestionItem>());
        }
    }

    public void cancel() {
    }
}
