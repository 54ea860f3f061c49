/*
 * Sets up the shared DownloadAdapter for unfinished downloads. The constructor registers the
 * header and row layouts under the item types that DownloadSection (0) and DownloadBean (1)
 * report, and fills in the inherited icons and colours, choosing the night variants when nightMode
 * is true. The parent's convert does the binding, and the delete button's click registration is
 * added after it. setEditMode switches the shared showCheckbox flag and rebinds the list.
 */
package com.yt.browser.downloadprovider.adapter;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import app.ids.DrawableResources;
import app.resources.ViewIds;
import app.util.DimensionUtils;
import com.yt.videodownloader.allvideodownloader.R;

/**
 * The list of downloads that are not complete: a section header row (item type 0) above one row
 * per download (item type 1), with a checkbox on every row while in edit mode.
 */
public class DownloadingAdapter extends DownloadAdapter {

    public DownloadingAdapter(Context context, boolean nightMode) {
        super();
        this.context = context;
        this.nightMode = nightMode;
        // These numbers must match getItemType in DownloadSection and DownloadBean, because an
        // item with any other type has no layout registered here.
        addItemType(0, R.layout.layout_downloading_header);
        addItemType(1, R.layout.layout_downloading_list_item);

        dimAlpha = 1.0f;
        // corner radius of the row thumbnails
        thumbSize = DimensionUtils.dp2px(context, 4.0f);
        pauseIcon = DrawableResources.ic_download_notification_pause;
        resumeIcon = DrawableResources.ic_download_notification_start;
        completeIcon = DrawableResources.download_go;
        actionIcon = DrawableResources.download_item_edit;
        selectedIcon = nightMode ? DrawableResources.icon_edit_selected_night : DrawableResources.icon_edit_selected;
        unselectedIcon = nightMode ? DrawableResources.icon_edit_unselected_night : DrawableResources.icon_edit_unselected;
        // Colours are resolved to ints once, in the constructor, so the adapter keeps the look
        // chosen by the nightMode it was built with.
        titleColor = ContextCompat.getColor(context, nightMode ? R.color.gray_dedede : R.color.dark_333333);
        speedColor = ContextCompat.getColor(context, nightMode ? R.color.gray_4d4d4d : R.color.gray_757575);
        tagColor = speedColor;
        tagBackground = nightMode ? R.color.black_1d1d1d : R.color.gray_ececec;
    }

    @Override
    public void convert(ItemViewHolder helper, MultiItemEntity item) {
        // The parent binds the row first, and the click registration below is added to that bound
        // view.
        super.convert(helper, item);
        // The row's delete button reports to the fragment's item-child listener.
        if (helper != null && item != null && item.getItemType() == 1) {
            helper.addOnClickListener(ViewIds.download_item_delete);
        }
    }

    /**
     * Shows or hides the row checkboxes and rebinds every row.
     */
    public void setEditMode(boolean editMode) {
        showCheckbox = editMode;
        // Every bound row is redrawn so that each checkbox picks up the new showCheckbox value.
        notifyDataSetChanged();
    }
}
