/*
 * Shows a horizontal row of six category tiles inflated from one layout: music, video, photo,
 * apps, documents and others. The view registers itself as every tile's listener and relays any
 * tile tap as a single onSortClick, which does not say which tile was tapped. Each tile opens its
 * own screen before this relay runs. setNightMode forwards the mode to all six tiles.
 */
package com.yt.browser.downloadprovider.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import app.resources.ViewIds;
import com.yt.videodownloader.allvideodownloader.R;

public class SortView extends LinearLayout implements SortItemView.ItemClickListener {

    public Context context;
    public SortItemView musicItem;
    public SortItemView videoItem;
    public SortItemView photoItem;
    public SortItemView appsItem;
    public SortItemView documentsItem;
    public SortItemView othersItem;
    public SortClickListener sortClickListener;

    public SortView(Context context) {
        super(context);
        init(context);
    }

    public SortView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SortView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        this.context = context;
        // Inflating must come before the lookups, and the layout must contain all six ids for the
        // listener calls below to have views to work on.
        LayoutInflater.from(context).inflate(R.layout.layout_download_sort, this);
        setOrientation(HORIZONTAL);
        musicItem = findViewById(ViewIds.sort_music);
        videoItem = findViewById(ViewIds.sort_video);
        photoItem = findViewById(ViewIds.sort_photo);
        appsItem = findViewById(ViewIds.sort_apps);
        documentsItem = findViewById(ViewIds.sort_documents);
        othersItem = findViewById(ViewIds.sort_others);
        musicItem.setOnItemClickListener(this);
        videoItem.setOnItemClickListener(this);
        photoItem.setOnItemClickListener(this);
        appsItem.setOnItemClickListener(this);
        documentsItem.setOnItemClickListener(this);
        othersItem.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick() {
        // Without a registered SortClickListener, only the tile itself handles the tap.
        if (sortClickListener != null) {
            sortClickListener.onSortClick();
        }
    }

    public void setNightMode(boolean nightMode) {
        musicItem.setSortNightMode(nightMode);
        videoItem.setSortNightMode(nightMode);
        photoItem.setSortNightMode(nightMode);
        appsItem.setSortNightMode(nightMode);
        documentsItem.setSortNightMode(nightMode);
        othersItem.setSortNightMode(nightMode);
    }

    /**
     * Only one listener is kept; a new call replaces the previous one.
     */
    public void setOnSortClickListener(SortClickListener listener) {
        this.sortClickListener = listener;
    }


    public interface SortClickListener {
        void onSortClick();
    }


}
