/*
 * Holds the listener type that the folder adapter calls when a row is tapped.
 */
package app.browser.bookmark.item;

import android.view.View;

public class BookmarkItemCallbacks {
    public interface OnItemClickListener {
        void onItemClick(BookmarkItem bookmark, int position, View view);
    }
}
