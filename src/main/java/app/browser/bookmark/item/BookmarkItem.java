/*
 * Pairs a Bookmark with the indent level the folder adapter draws it at; the title and id are read
 * from the bookmark on every call.
 */
package app.browser.bookmark.item;

import com.yt.browser.core.db.Bookmark;

/**
 * One row of the folder list: the bookmark (folder) it shows and its depth in the tree.
 */
public class BookmarkItem {
    private final Bookmark bookmark;
    /**
     * Counts indent steps; the adapter multiplies it by its indentDp.
     */
    private final int level;

    public BookmarkItem(Bookmark bookmark, int level) {
        this.bookmark = bookmark;
        this.level = level;
    }

    public Bookmark getBookmark() {
        return bookmark;
    }

    public int getLevel() {
        return level;
    }

    public String getTitle() {
        return bookmark.getTitle();
    }

    /** The bookmark's id, -1 when it has none. */
    public long getId() {
        return bookmark.getId() == null ? -1 : bookmark.getId();
    }
}
