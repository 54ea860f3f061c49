/*
 * Binds SearchEngine rows for the engine popup, each with a name, an icon and a check mark on the
 * selected engine. A tap on a row passes that row's name and icon string to the registered
 * OnEngineSelectedListener. Icons come from one of three places: a remote URL, a bitmap in the
 * "engine" asset folder, or a default globe drawable.
 */
package f.m.g.i.s.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yt.dataprovider.database.SearchEngine;

import app.browser.DrawableRes;
import app.browser.IdResources;
import com.yt.videodownloader.allvideodownloader.R;
import app.images.ImageLoader;
import app.util.UrlUtils;

import java.util.List;

public class SearchEngineAdapter extends RecyclerView.Adapter<SearchEngineAdapter.EngineViewHolder> {

    public float iconAlpha = 1.0f;
    public List<SearchEngine> engines;
    public String selectedEngine;
    public Context context;

    public OnEngineSelectedListener listener;

    /**
     * data may be null; getItemCount treats that as zero rows.
     */
    public SearchEngineAdapter(Context context, List<SearchEngine> data, boolean isNightMode) {
        this.context = context;
        this.engines = data;
    }

    /**
     * Needs setListener to have been called before any row is tapped, because listener is used
     * without a null check.
     */
    private void notifyEngineSelected(String name, String iconUri, View view) {
        listener.onEngineSelected(name, iconUri);
    }

    /**
     * An empty iconUri goes straight to the default globe. An http(s) value loads remotely with
     * the globe as placeholder. Anything else is read as an asset file name under "engine", and
     * the code falls back to the globe when no bitmap is returned.
     */
    public final void loadEngineIcon(ImageView imageView, String iconUri) {
        imageView.setAlpha(iconAlpha);
        if (TextUtils.isEmpty(iconUri)) {
            imageView.setImageResource(DrawableRes.ic_default_earth);
        } else {
            if (UrlUtils.isHttpUrl(iconUri)) {
                ImageLoader.loadUrlWithPlaceholder(context, iconUri, DrawableRes.ic_default_earth, imageView);
            } else {
                Bitmap bitmap = ImageLoader.loadAssetBitmap(context, "engine", iconUri);
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                } else {
                    imageView.setImageResource(DrawableRes.ic_default_earth);
                }
            }
        }
    }

    @Override
    public EngineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_search_engine_choose_item, parent, false);
        return new EngineViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EngineViewHolder holder, int position) {
        // If any step throws, the rest of the bind is skipped and the exception is dropped.
        try {
            SearchEngine engine = engines.get(position);
            String engineName = engine.getSearch_engine_name();
            holder.titleView.setText(engineName);
            String iconUri = engine.getFavicon_uri();
            loadEngineIcon(holder.iconView, iconUri);
            // The match ignores case. When selectedEngine is null, equalsIgnoreCase returns false,
            // so no row shows the mark.
            if (engineName.equalsIgnoreCase(selectedEngine)) {
                holder.selectedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.selectedIcon.setVisibility(View.GONE);
            }
            // The lambda captures this bind's name and icon, so a recycled row always reports the
            // engine it currently shows.
            holder.rootView.setOnClickListener(view -> notifyEngineSelected(engineName, iconUri, view));
        } catch (Exception e) {
        }
    }

    public void setSelectedEngine(String selectedEngine) {
        this.selectedEngine = selectedEngine;
    }

    @Override
    public int getItemCount() {
        return engines != null ? engines.size() : 0;
    }

    /**
     * Looks up the four row views by id once, so binds do not repeat findViewById.
     */
    public class EngineViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout rootView;
        public ImageView iconView;
        public TextView titleView;
        public ImageView selectedIcon;

        public EngineViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(IdResources.item_root);
            iconView = itemView.findViewById(IdResources.item_icon);
            titleView = itemView.findViewById(IdResources.item_title);
            selectedIcon = itemView.findViewById(IdResources.item_selected);
        }
    }

    /**
     * A null or empty list is ignored and the current rows stay. Otherwise the list reference is
     * stored and the whole list is redrawn.
     */
    public void setEngines(List<SearchEngine> data) {
        if (data != null && !data.isEmpty()) {
            this.engines = data;
            notifyDataSetChanged();
        }
    }

    public void setListener(OnEngineSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnEngineSelectedListener {
        void onEngineSelected(String name, String icon);
    }


}
