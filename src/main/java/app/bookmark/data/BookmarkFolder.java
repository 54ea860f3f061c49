/*
 * Pairs a folder title with the list of Bookmark rows under it; the constructor sets both once and
 * the class exposes them only through getters.
 */
package app.bookmark.data;

import com.yt.browser.core.db.Bookmark;

import java.util.ArrayList;

public class BookmarkFolder {
    private String title;
    private ArrayList<Bookmark> children;

    public BookmarkFolder(String title, ArrayList<Bookmark> children){
        this.title = title;
        this.children = children;
    }

    public ArrayList<Bookmark> getChildren() {
        return children;
    }

    public String getTitle() {
        return title;
    }
}
