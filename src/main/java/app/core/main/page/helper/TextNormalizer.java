/*
 * Trims text for the search box and passes null through, so "  cats " becomes "cats".
 */
package app.core.main.page.helper;

/**
 * Tidies text handed to the search box: surrounding blanks go, null stays null.
 */
public class TextNormalizer {
    public static String normalize(String text) {
        if (text == null) {
            return null;
        }
        return text.trim();
    }
}
