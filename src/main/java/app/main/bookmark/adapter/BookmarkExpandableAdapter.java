/*
 * Rows are grouped by calendar day into two parallel lists: groups holds the day keys and children
 * holds the rows. Entry i of one list always belongs with entry i of the other. setData rebuilds
 * both lists together. The expand and collapse callbacks keep a running count that isExpanded
 * reports. Group headers and child rows are built in code rather than inflated. The × on a child
 * forwards its row view and positions to the listener.
 */
package app.main.bookmark.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yt.browser.core.db.Bookmark;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * History rows grouped by the day of their date, in the order the rows come (newest first from
 * BookmarkManager). A long press on a child goes through the list's own listener; the "x" on a
 * child row asks the listener to delete it.
 */
public class BookmarkExpandableAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final boolean nightMode;
    /**
     * Parallel to children: both lists are only ever cleared and filled together in setData.
     */
    private final List<String> groups = new ArrayList<>();
    private final List<List<Bookmark>> children = new ArrayList<>();
    /**
     * Expand callbacks minus collapse callbacks, never below zero.
     */
    private int expandedCount;
    /**
     * May be null, in which case a tap on × does nothing.
     */
    private BookmarkExpandableListener listener;

    public BookmarkExpandableAdapter(Context context, boolean nightMode) {
        this.context = context;
        this.nightMode = nightMode;
    }

    public void setListener(BookmarkExpandableListener listener) {
        this.listener = listener;
    }

    /** Day key of a row, e.g. "2024-05-01"; a row without date falls in the "" group. */
    public static String dayOf(Bookmark bookmark) {
        Long date = bookmark.getDate();
        if (date == null) {
            return "";
        }
        // Formats in the device's default time zone, so rows are grouped by local day. Locale.US
        // keeps the digits ASCII.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(date));
    }

    public void setData(List<Bookmark> data) {
        groups.clear();
        children.clear();
        if (data != null) {
            // LinkedHashMap keeps days in the order they first appear. For rows dated on days A, A
            // and B, this gives groups [A, B], with two rows under A and one under B. Rows keep
            // their input order inside a day. Undated rows form the "" group at the place where
            // the first of them appears.
            Map<String, List<Bookmark>> byDay = new LinkedHashMap<>();
            for (Bookmark bookmark : data) {
                String day = dayOf(bookmark);
                List<Bookmark> list = byDay.get(day);
                if (list == null) {
                    list = new ArrayList<>();
                    byDay.put(day, list);
                }
                list.add(bookmark);
            }
            for (Map.Entry<String, List<Bookmark>> e : byDay.entrySet()) {
                groups.add(e.getKey());
                children.add(e.getValue());
            }
        }
        // The notify comes only after both lists are rebuilt, so the view never sees them out of
        // step. A null list leaves the adapter empty.
        notifyDataSetChanged();
    }

    public boolean isDataEmpty() {
        return groups.isEmpty();
    }

    /** True while at least one group is expanded. */
    public boolean isExpanded() {
        return expandedCount > 0;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
        expandedCount++;
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
        // The guard keeps the count from going negative when a collapse arrives without a counted
        // expand.
        if (expandedCount > 0) {
            expandedCount--;
        }
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // There is no bounds check here, so groupPosition must be below getGroupCount.
        return children.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Out-of-range positions yield null. getChildView then leaves the title and URL blank
        // instead of failing.
        if (groupPosition < 0 || groupPosition >= children.size()) {
            return null;
        }
        List<Bookmark> list = children.get(groupPosition);
        return childPosition >= 0 && childPosition < list.size() ? list.get(childPosition) : null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds is false, so the list does not follow a row
        // across data changes. Child ids are unique only within their group.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // All children are selectable, so the list's own child click and long-press handling
        // reaches them.
        return true;
    }

    private int textColor() {
        return nightMode ? Color.parseColor("#888888") : Color.parseColor("#333333");
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // 12dp is converted to pixels. The header gets 36dp of left padding and 12dp on the other
        // sides.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        tv.setPadding(pad * 3, pad, pad, pad);
        tv.setTextColor(textColor());
        tv.setText(groups.get(groupPosition));
        return tv;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A new row is built on every call. The delete click captures this call's groupPosition
        // and childPosition.
        final LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
        row.setPadding(pad, pad, pad, pad);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        Bookmark bookmark = (Bookmark) getChild(groupPosition, childPosition);
        TextView title = new TextView(context);
        title.setSingleLine(true);
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setTextColor(textColor());
        TextView url = new TextView(context);
        url.setSingleLine(true);
        url.setEllipsize(TextUtils.TruncateAt.END);
        url.setTextColor(Color.parseColor("#999999"));
        if (bookmark != null) {
            title.setText(bookmark.getTitle());
            url.setText(bookmark.getUrl());
        }
        texts.addView(title);
        texts.addView(url);
        // Width 0 with weight 1 gives the texts all the space the × does not need. This keeps × at
        // the right edge while long titles and URLs ellipsize.
        row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        TextView delete = new TextView(context);
        delete.setText("\u00d7");
        delete.setTextColor(textColor());
        delete.setPadding(pad, 0, pad, 0);
        // The × is kept non-focusable because a focusable child inside a list row would take the
        // row's own click and long press.
        delete.setFocusable(false);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.deleteChildAt(row, groupPosition, childPosition);
                }
            }
        });
        row.addView(delete);
        return row;
    }

    public interface BookmarkExpandableListener {
        /**
         * The default body is empty, so a listener that does not override it makes × a no-op.
         */
        default void deleteChildAt(View v, int groupPosition, int childPosition) {
        }
    }
}
