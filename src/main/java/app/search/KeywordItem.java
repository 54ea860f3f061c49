package app.search;

/**
 * A keyword suggestion: only its title is shown, under the "Associative" type.
 */
public class KeywordItem extends SuggestionItem {
}
