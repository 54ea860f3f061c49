/*
 * Turns a list of bookmark folders into indented text rows for a ListView. The constructor wraps
 * each Bookmark in a BookmarkItem and installs its own click handler on the list. That handler
 * forwards the tapped item, position and row to whichever listener setOnItemClickListener stored,
 * read at tap time, so the listener may be set after construction. getView draws each row from its
 * item's level and the night-mode flag.
 */
package app.browser.bookmark.item;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.yt.browser.core.db.Bookmark;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter of the folder picker: one text row per folder, indented by indentDp per level
 * (the first entry, the root, is level 0 and the others level 1). A tap goes to the listener.
 */
public class BookmarkAdapter extends BaseAdapter {
    private final Context context;
    private final List<BookmarkItem> items = new ArrayList<>();
    private final int indentDp;
    private final boolean nightMode;
    private BookmarkItemCallbacks.OnItemClickListener listener;

    public BookmarkAdapter(ListView listView, Context context, List<Bookmark> bookmarks, int indentDp, boolean nightMode) {
        this.context = context;
        this.indentDp = indentDp;
        this.nightMode = nightMode;
        if (bookmarks != null) {
            for (int i = 0; i < bookmarks.size(); i++) {
                // Only the first bookmark is treated as the root: for three folders the levels are
                // 0, 1, 1. A null list leaves the adapter empty.
                items.add(new BookmarkItem(bookmarks.get(i), i == 0 ? 0 : 1));
            }
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onItemClick(getItem(position), position, view);
                }
            }
        });
    }

    public void setOnItemClickListener(BookmarkItemCallbacks.OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public BookmarkItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only when it is a TextView; anything else is replaced by a new
        // one.
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        BookmarkItem item = items.get(position);
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, context.getResources().getDisplayMetrics());
        // Left padding adds level * indentDp dp to the 14 dp base: at density 2 with indentDp 16,
        // a level-1 row gets 28 + 32 = 60 px.
        tv.setPadding(pad + (int) (item.getLevel() * indentDp * density), pad, pad, pad);
        tv.setTextColor(nightMode ? Color.parseColor("#888888") : Color.parseColor("#333333"));
        tv.setText(item.getTitle());
        return tv;
    }
}
