/*
 * Shows most-visited Bookmark rows, each with a favicon or default globe and a title, and passes
 * taps and long presses to an OnItemActionListener. The adapter keeps its own list, filled in the
 * constructor and replaced in place by setBookmarks.
 */
package f.m.g.i.visited;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.yt.browser.core.db.Bookmark;

import app.browser.DrawableRes;
import app.browser.IdResources;
import com.yt.videodownloader.allvideodownloader.R;

import java.util.ArrayList;
import java.util.List;

public class MostVisitedAdapter extends RecyclerView.Adapter<MostVisitedAdapter.MostVisitedViewHolder> {

    /**
     * A private copy: later changes to the caller's list do not affect the rows, and setBookmarks
     * mutates this list in place.
     */
    public final List<Bookmark> bookmarks;
    public Context context;
    public OnItemActionListener listener;

    public MostVisitedAdapter(Context context, List<Bookmark> bookmarks) {
        this.context = context;
        this.bookmarks = new ArrayList<>();
        // Null or empty input leaves the list empty instead of failing.
        if (bookmarks != null && !bookmarks.isEmpty()) {
            this.bookmarks.addAll(bookmarks);
        }
    }

    private void notifyItemClick(Bookmark bookmark, String url, View view) {
        // The title is read at tap time, but the URL is the one captured at bind.
        String title = bookmark.getTitle();
        if (listener != null) {
            listener.onItemClick(title, url);
        }
    }

    private boolean notifyItemLongClick(MostVisitedViewHolder holder, View view) {
        if (listener != null) {
            // The position is read at press time, so it reflects moves since the bind;
            // RecyclerView returns NO_POSITION (-1) while an update is pending. Returning true
            // consumes the long press only when a listener exists.
            listener.onItemLongClick(holder.getAdapterPosition(), view);
            return true;
        }
        return false;
    }

    @Override
    public void onBindViewHolder(MostVisitedViewHolder holder, int position) {
        Bookmark bookmark = bookmarks.get(position);
        // A null entry is skipped, so the recycled row keeps whatever it showed before.
        if (bookmark != null) {
            String url = bookmark.getUrl();
            String title = bookmark.getTitle();
            holder.titleView.setText(title);
            try {
                byte[] icon = bookmark.getFavicon();
                if (icon != null) {
                    // decodeByteArray returns null for bytes it cannot decode, which leaves the
                    // icon blank rather than showing the globe.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(icon, 0, icon.length);
                    holder.iconView.setImageBitmap(bitmap);
                } else {
                    holder.iconView.setImageResource(DrawableRes.ic_default_earth);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.itemView.setOnClickListener(v -> notifyItemClick(bookmark, url, v));
            holder.itemView.setOnLongClickListener((View.OnLongClickListener) v -> notifyItemLongClick(holder, v));
        }
    }


    @Override
    public MostVisitedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MostVisitedViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.layout_most_visited_item, parent, false));
    }

    public void setBookmarks(List<Bookmark> data) {
        // Unlike SearchEngineAdapter.setEngines, null or empty data clears the rows and still
        // triggers a refresh.
        this.bookmarks.clear();
        if (data != null && !data.isEmpty()) {
            this.bookmarks.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return bookmarks != null ? bookmarks.size() : 0;
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }


    public interface OnItemActionListener {

        void onItemClick(String title, String url);

        void onItemLongClick(int position, View view);
    }

    /**
     * Static, so a holder keeps no reference to the adapter.
     */
    public static class MostVisitedViewHolder extends RecyclerView.ViewHolder {
        public ShapeableImageView iconView;
        public AppCompatTextView titleView;

        public MostVisitedViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(IdResources.title);
            iconView = itemView.findViewById(IdResources.iv_home_most_visited);
        }
    }


}
