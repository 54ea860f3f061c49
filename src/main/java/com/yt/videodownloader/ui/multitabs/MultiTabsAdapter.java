/*
 * Fills each tab row's cached views from MultiWindowData. The holder looks up the title, URL,
 * favicon and close views once, and convert sets their content on every bind, including when a row
 * is recycled.
 */
package com.yt.videodownloader.ui.multitabs;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yt.videodownloader.allvideodownloader.R;

import com.yt.videodownloader.ui.multiwindow.MultiWindowData;

/**
 * Draggable tab list adapter. Rows are bound from MultiWindowData, and the close icon is reported as a
 * child click.
 */
public class MultiTabsAdapter extends BaseItemDraggableAdapter<MultiWindowData, MultiTabsAdapter.MultiTabsViewHolder> {

    public MultiTabsAdapter(int layoutId) {
        super(layoutId, null);
    }

    @Override
    public void convert(MultiTabsViewHolder helper, MultiWindowData item) {
        // Set on every bind so a recycled row never keeps another tab's selected state.
        helper.itemView.setSelected(item.isSelect());
        helper.titleView.setText(item.getTitle());

        // Native pages hide the URL line and web pages show it. The else branch must set VISIBLE
        // again because a recycled row may have been hidden.
        if (item.isNativePage()) {
            helper.urlView.setVisibility(View.GONE);
        } else {
            helper.urlView.setVisibility(View.VISIBLE);
            helper.urlView.setText(item.getUrl());
        }

        // A null favicon falls back to the default earth icon, so a recycled row does not keep
        // showing another tab's bitmap.
        if (item.getFavicon() == null) {
            helper.faviconView.setImageResource(R.mipmap.ic_default_earth);
        } else {
            helper.faviconView.setImageBitmap(item.getFavicon());
        }

        helper.addOnClickListener(R.id.close);
    }

    public static class MultiTabsViewHolder extends BaseViewHolder {

        public TextView titleView;
        public TextView urlView;
        public ImageView faviconView;
        public ImageView closeView;

        public MultiTabsViewHolder(View view) {
            super(view);
            faviconView = view.findViewById(R.id.favicon);
            closeView = view.findViewById(R.id.close);
            titleView = view.findViewById(R.id.title);
            urlView = view.findViewById(R.id.url);
        }
    }

}
