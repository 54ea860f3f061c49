/*
 * Shows search history entries as RecyclerView rows, one per SuggestionItem, and forwards row taps
 * and long presses to an ItemListener. The adapter holds its own Vector copy of the items, and
 * replaceItems swaps that copy out wholesale before redrawing. setDimmed changes only the alpha
 * and text color that later binds apply.
 */
package app.search.history.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.yt.videodownloader.allvideodownloader.R;

import app.search.SuggestionItem;
import app.util.UrlUtils;

import java.util.Vector;

public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.HistoryViewHolder> {
    /**
     * The caller's Vector is copied into this list, so later changes to that Vector do not show
     * until replaceItems is called.
     */
    private Vector<SuggestionItem> items = new Vector<>();
    private ItemListener itemListener;
    private Context context;
    /**
     * The icon alpha and title color are applied at bind time. They are 1.0 and gray_999999
     * normally, and 0.4 and gray_888888 when dimmed.
     */
    private float alpha;
    private int textColor;

    public SearchHistoryAdapter(Context context, Vector<SuggestionItem> items) {
        this.context = context;
        this.alpha = 1.0f;
        this.textColor = ContextCompat.getColor(context, R.color.gray_999999);

        if (items != null) {
            this.items.addAll(items);
        }
    }

    private void notifyTitleClick(String keyword, View view) {
        if (itemListener != null) {
            itemListener.onKeywordClick(keyword);
        }
    }

    /**
     * Returns true even when no listener is set, so the long press is always consumed and no click
     * follows it. The position is read at press time, so it can be RecyclerView.NO_POSITION while
     * a data change is pending.
     */
    private boolean notifyLongClick(HistoryViewHolder viewHolder, View view) {
        if (itemListener != null) {
            itemListener.onItemLongClick(view, viewHolder.getAdapterPosition());
        }

        return true;
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder viewHolder, int position) {
        if (viewHolder == null) return;

        SuggestionItem item = items.get(position);
        String title = item.getTitle();

        // 1. binding data
        viewHolder.titleView.setText(title);
        viewHolder.titleView.setTextColor(textColor);
        viewHolder.iconView.setAlpha(alpha);
        // Entries that UrlUtils.isWebUrl accepts get the URL icon, and every other entry gets the
        // history icon.
        viewHolder.iconView.setImageResource(UrlUtils.isWebUrl(item.getTitle()) ?
                R.mipmap.search_url_icon : R.mipmap.icon_search_history);
        // The jump arrow in the shared row layout is hidden on every history row.
        viewHolder.jumpView.setVisibility(View.GONE);

        // 2. bind event
        viewHolder.rootView.setOnClickListener(v -> notifyTitleClick(title, v));
        viewHolder.rootView.setOnLongClickListener(v -> notifyLongClick(viewHolder, v));
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new HistoryViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_search_history_item,
                viewGroup, false));
    }

    /**
     * A null argument keeps the current rows. Any other list, even an empty one, replaces them and
     * redraws everything.
     */
    public void replaceItems(Vector<SuggestionItem> items) {
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    /**
     * The adapter is not notified here, so rows already on screen change only when they are bound
     * again.
     */
    public void setDimmed(boolean dimmed) {
        this.alpha = dimmed ? 0.4f : 1.0f;
        this.textColor = ContextCompat.getColor(context, dimmed ? R.color.gray_888888 : R.color.gray_999999);
    }

    public void setItemListener(ItemListener listener) {
        this.itemListener = listener;
    }

    public interface ItemListener {
        void onKeywordClick(String v);

        void onItemLongClick(View v, int pos);
    }

    public class HistoryViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        ImageView jumpView;
        TextView titleView;
        RelativeLayout rootView;

        HistoryViewHolder(View view) {
            super(view);

            this.iconView = view.findViewById(R.id.item_icon);
            this.titleView = view.findViewById(R.id.item_title);
            this.rootView = view.findViewById(R.id.item_root);
            this.jumpView = view.findViewById(R.id.item_jump);
        }
    }
}
