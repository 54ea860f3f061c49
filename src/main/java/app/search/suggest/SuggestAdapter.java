/*
 * Renders search suggestions in a RecyclerView using two row kinds. Items typed "Associative" get
 * plain keyword rows, and all others get rich rows with a title, a detail line and a loaded icon.
 * getItemViewType picks the kind, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder casts the holder back by the same type, so these three must stay in step. Taps
 * reach a SuggestClickListener with a source tag naming the row kind, and each bind of a rich row
 * is reported through Analytics.
 */
package app.search.suggest;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.yt.videodownloader.allvideodownloader.R;

import app.analytics.Analytics;
import app.images.ImageLoader;
import app.search.SuggestionItem;
import app.util.UrlUtils;

import java.util.ArrayList;
import java.util.List;

public class SuggestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<SuggestionItem> items = new ArrayList<>();
    private Context context;
    private SuggestClickListener listener;
    private int textColor;
    private float alpha;

    /**
     * A null or empty list leaves the adapter with no rows. Otherwise the items are copied into
     * the adapter's own list.
     */
    public SuggestAdapter(Context context, ArrayList<SuggestionItem> newItems) {
        this.context = context;
        this.alpha = 1.0f;
        this.textColor = ContextCompat.getColor(context, R.color.gray_999999);

        items.clear();
        if (newItems == null || newItems.isEmpty()) {
            return;
        }

        items.addAll(newItems);
    }

    /**
     * Sends one "search" analytics event with source "shopping_show", carrying the row's keyword,
     * url and adapter position.
     */
    private void reportShoppingShow(String title, String url, int position) {
        Bundle bundle = new Bundle();
        bundle.putString("keyword", title);
        bundle.putString("url", url);
        bundle.putInt("position", position);
        bundle.putString("source", "shopping_show");

        Analytics.logEventWithBundle(context, "search", bundle);
    }

    /**
     * Null is ignored and keeps the current rows. Any other list, even an empty one, replaces them
     * and triggers a full redraw.
     */
    public void replaceItems(List<SuggestionItem> newItems) {
        if (newItems != null) {
            items.clear();
            items.addAll(newItems);
            notifyDataSetChanged();
        }
    }

    /**
     * The new style takes effect only at the next bind, since the adapter is not notified here.
     * Rich rows pick up only the alpha.
     */
    public void setDimmed(boolean dimmed) {
        this.alpha = dimmed ? 0.4f : 1.0f;
        this.textColor = ContextCompat.getColor(context, dimmed ? R.color.gray_888888 : R.color.gray_999999);
    }

    public void setListener(SuggestClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        SuggestionItem item = items.get(position);
        if (item != null) {
            if ("Associative".equals(item.getType())) {
                return 0;
            }

            return 1;
        }

        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder == null) return;

        SuggestionItem item = items.get(position);
        if (item == null) return;

        String title = item.getTitle();
        String url = item.getUrl();
        // The type is recomputed from the item, so each cast below matches the holder that
        // onCreateViewHolder built for that type.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 0:
                AssociativeViewHolder associativeViewHolder = (AssociativeViewHolder) viewHolder;

                // 1. bind data
                associativeViewHolder.iconView.setAlpha(alpha);
                associativeViewHolder.iconView.setImageResource(R.mipmap.search_keyword_icon);
                associativeViewHolder.titleView.setText(title);
                associativeViewHolder.titleView.setTextColor(textColor);

                // 2. bind event
                associativeViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // A keyword row reports its own title as the query, tagged
                            // "correlative".
                            listener.onSuggestClick(title, "correlative");
                        }
                    }
                });
                break;

            case 1:
                ShoppingViewHolder shoppingViewHolder = (ShoppingViewHolder) viewHolder;

                // 1. bind data
                shoppingViewHolder.titleView.setText(title);
                shoppingViewHolder.detailView.setText(item.getDetail());
                shoppingViewHolder.iconView.setAlpha(alpha);
                // The item's icon URL is handed to ImageLoader together with a gray color resource
                // and the row's icon view.
                ImageLoader.loadUrlWithPlaceholder(context, item.getIcon(),
                        R.color.gray_c0c2c3, shoppingViewHolder.iconView);
                // This runs on every bind, so a rich row scrolled back into view is reported again
                // with its current position.
                reportShoppingShow(title, url, position);

                // 2. bind event
                shoppingViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // A url that UrlUtils.isWebUrl accepts is passed through
                            // UrlUtils.addHttpScheme first. Anything else reaches the listener
                            // unchanged, tagged "shopping_click".
                            listener.onSuggestClick(UrlUtils.isWebUrl(url)
                                    ? UrlUtils.addHttpScheme(url) : url, "shopping_click");
                        }
                    }
                });
                break;

            default:
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Every type other than 1 gets the history row layout, which is why AssociativeViewHolder
        // looks up the item_* ids.
        if (viewType == 1) {
            return new ShoppingViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.layout_search_shopping_item, viewGroup, false));
        } else {
            return new AssociativeViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.layout_search_history_item, viewGroup, false));
        }
    }

    public interface SuggestClickListener {
        void onSuggestClick(String text, String source);
    }

    /**
     * Holds the rich row's views, which are looked up once when the row is created.
     */
    public static class ShoppingViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView detailView;
        TextView titleView;
        RelativeLayout rootView;

        ShoppingViewHolder(View view) {
            super(view);

            this.rootView = view.findViewById(R.id.root);
            this.iconView = view.findViewById(R.id.iv_icon);
            this.titleView = view.findViewById(R.id.tv_title);
            this.detailView = view.findViewById(R.id.tv_detail);
        }
    }

    public static class AssociativeViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView titleView;
        RelativeLayout rootView;

        AssociativeViewHolder(View view) {
            super(view);

            this.iconView = view.findViewById(R.id.item_icon);
            this.titleView = view.findViewById(R.id.item_title);
            this.rootView = view.findViewById(R.id.item_root);
        }
    }
}
