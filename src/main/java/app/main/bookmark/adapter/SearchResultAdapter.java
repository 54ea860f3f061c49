/*
 * setData copies the given rows and redraws the list. onCreateViewHolder builds each row in code
 * and keeps its two text views in a Holder, and onBindViewHolder fills them. A tap reports the
 * holder's current adapter position to the listener, which is read when the tap happens.
 */
package app.main.bookmark.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yt.browser.core.db.Bookmark;

import java.util.ArrayList;
import java.util.List;

/**
 * Flat list of search hits; a tap hands the row position to the listener, which opens it.
 */
public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.Holder> {
    private final Context context;
    /**
     * This is the adapter's own copy, so later changes to the caller's list show only after
     * another setData.
     */
    private final List<Bookmark> data = new ArrayList<>();
    private OnSearchItemListener listener;

    public SearchResultAdapter(Context context) {
        this.context = context;
    }

    public void setListener(OnSearchItemListener listener) {
        this.listener = listener;
    }

    public void setData(List<Bookmark> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        // RecyclerView.LayoutParams with MATCH_PARENT makes every row span the list's width.
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
        row.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(context);
        title.setSingleLine(true);
        title.setEllipsize(TextUtils.TruncateAt.END);
        TextView url = new TextView(context);
        url.setSingleLine(true);
        url.setEllipsize(TextUtils.TruncateAt.END);
        url.setTextColor(Color.parseColor("#999999"));
        row.addView(title);
        row.addView(url);
        return new Holder(row, title, url);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        Bookmark bookmark = data.get(position);
        holder.title.setText(bookmark.getTitle());
        holder.url.setText(bookmark.getUrl());
        // The click listener is reattached on every bind. It reads getAdapterPosition at tap time
        // rather than the bound position, so moves are reflected. That value can be
        // RecyclerView.NO_POSITION (-1) while a layout is pending, and the listener must handle
        // it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.openSearchResult(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        /**
         * The two text views are kept here so binding never has to search the row.
         */
        final TextView title;
        final TextView url;

        Holder(View itemView, TextView title, TextView url) {
            super(itemView);
            this.title = title;
            this.url = url;
        }
    }

    public interface OnSearchItemListener {
        void openSearchResult(int position);
    }
}
