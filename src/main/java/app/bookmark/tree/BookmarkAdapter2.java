/*
 * Shows a bookmark tree in a ListView by flattening it depth-first and listing only roots and the
 * children of expanded nodes. The constructor builds both lists once and puts a click listener on
 * the ListView that reports the visible node at the tapped position. Subclasses create each row in
 * createItemView, and getView then indents that row by the node's depth.
 */
package app.bookmark.tree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.yt.browser.core.db.Bookmark;

import java.util.List;

/**
 *  在构造方法里面初始化数据
 */
public abstract class BookmarkAdapter2 extends BaseAdapter {
    public List<BookmarkNode> allItems;
    public List<BookmarkNode> visibleItems;
    public LayoutInflater inflater;
    public Context context;
    public ItemClickListener itemClickListener;
    public int selectedPosition = -1;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public BookmarkAdapter2(ListView lv, Context context, List<Bookmark> data, int type) {
        this.context = context;
        // The type argument decides how many levels start expanded when the tree is flattened.
        allItems = BookmarkTrees.buildFlatList(data,type);
        visibleItems = BookmarkTrees.collectVisible(allItems);
        inflater = LayoutInflater.from(context);
        // Clicks are looked up in visibleItems, so that list must match what the ListView shows.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (itemClickListener != null)
                    itemClickListener.onItemClick2(visibleItems.get(position), position, view);
            }
        });

    }

    @Override
    public int getCount() {
        return visibleItems.size();
    }

    @Override
    public Object getItem(int position) {
        return visibleItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable when rows expand or collapse.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BookmarkNode node;
        // A position past the end is clamped to the last visible node. An empty list would still
        // fail on index -1.
        if (position >= visibleItems.size()) {
            node = visibleItems.get(visibleItems.size() - 1);
        } else {
            node = visibleItems.get(position);
        }
        View view = createItemView(node, position, convertView, parent);
        // Each depth level adds 36 px of left padding, so a depth-2 node gets 72. This replaces
        // any padding createItemView set.
        view.setPadding(36 * node.getDepth(), 3, 3, 3);
        return view;
    }

    public abstract View createItemView(BookmarkNode n, int position, View convertView, ViewGroup parent);

    public interface ItemClickListener {
        void onItemClick2(BookmarkNode node, int position, View view);
    }
}
