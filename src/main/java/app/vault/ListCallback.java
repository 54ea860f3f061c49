/*
 * Reports how many list items are selected out of the total.
 */
package app.vault;

public interface ListCallback {
    void onSelectionChanged(int selectCount, int totalCount);
}
