/*
 * Wraps one Bookmark with a selected flag; the bookmark reference is fixed at construction, and
 * afterwards only setSelected changes state.
 */
package app.bookmark.data;

import com.yt.browser.core.db.Bookmark;

public class BookmarkSelection {
    private Bookmark bookmark;
    private boolean selected;

    public BookmarkSelection(Bookmark bookmark, boolean selected){
        this.bookmark = bookmark;
        this.selected = selected;
    }

    public Bookmark getBookmark() {
        return bookmark;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
