/*
 * Binds bookmark rows into a draggable list, one row per BookmarkSelection. Each row pairs a
 * stored Bookmark with a selected flag. The editMode field is shared by every row and decides
 * which control each row shows: the edit button in mode 0 and the selection tick in mode 1.
 * convert fills the title, URL and click targets for each row, then hands the icon to bindFavicon,
 * which picks between the folder icon, the default globe icon and the decoded favicon bytes.
 */
package com.yt.bookmark.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yt.browser.core.db.Bookmark;

import app.bookmark.data.BookmarkSelection;
import app.images.ImageLoader;
import com.yt.videodownloader.allvideodownloader.R;
import app.resources.ids.DrawableRes;
import app.resources.ids.ResourceIds;

import java.util.List;

/**
 * The draggable base adapter lets the user reorder rows on top of the usual binding. Rows are
 * built from R.layout.layout_bookmark_item.
 */
public class BookmarkAdapter extends BaseItemDraggableAdapter<BookmarkSelection, BookmarkAdapter.BookmarkViewHolder> {
    /**
     * These are resolved once in the constructor, so switching night mode needs a new adapter
     * before the folder icon changes.
     */
    public final int folderIcon, editSelectedIcon, editUnselectedIcon;
    /**
     * This is fixed at 1.0 and set again on every bind, so a recycled icon view never keeps a
     * different alpha from an earlier row.
     */
    public final float alpha;
    public int editMode;// 0 = edit, 1 = select

    public BookmarkAdapter(Context context, List<BookmarkSelection> dataset, boolean nightMode) {
        super(R.layout.layout_bookmark_item, dataset);
        mContext = context;
        // The adapter starts in mode 0, so before the first bind every row shows the edit control
        // and hides the selection tick.
        setEditMode(0);
        alpha = 1.0F;
        folderIcon = nightMode ? DrawableRes.icon_folder_night : DrawableRes.icon_folder;
        editSelectedIcon = R.mipmap.icon_edit_selected;
        editUnselectedIcon = R.mipmap.icon_edit_unselected;
    }

    /**
     * Only the field changes here; rows already on screen keep their old controls until they are
     * bound again, for example after the data set is refreshed.
     */
    public void setEditMode(int editMode) {
        this.editMode = editMode;
    }

    @Override
    public void convert(BookmarkViewHolder holder, BookmarkSelection bean) {
        Bookmark bookmark = bean.getBookmark();
        // getType returns an Integer, so a bookmark with a null type throws NullPointerException
        // when it is unboxed here.
        int bookmarkType = bookmark.getType();
        holder.setImageResource(ResourceIds.item_selected, bean.isSelected() ? editSelectedIcon : editUnselectedIcon);// push selection icon
        holder.setGone(ResourceIds.item_selected, (editMode == 1));// Only display in select mode
        holder.setGone(ResourceIds.item_url, (bookmarkType == 0));// Folder does not display URL
        holder.setText(ResourceIds.item_title, bookmark.getTitle());// push title text
        holder.setText(ResourceIds.item_url, bookmark.getUrl());// push url text
        bindFavicon(holder, bookmark.getFavicon(), bookmarkType);// Specify favicon data
        // Listeners are registered on every bind, so recycled views always report long presses on
        // the row root and taps on the edit button through the adapter's child listeners.
        holder.addOnLongClickListener(ResourceIds.root);// Set long press
        holder.addOnClickListener(ResourceIds.item_edit);// Set edit click
        if (editMode == 0) holder.setGone(ResourceIds.item_edit, true);// Only display in edit mode
        else holder.setGone(ResourceIds.item_edit, false);
    }

    /**
     * There are three outcomes: type 1 gets the folder icon, a null favicon gets the globe icon,
     * and any other favicon bytes go to ImageLoader with the globe as fallback.
     */
    public final void bindFavicon(BookmarkViewHolder holder, byte[] fav_data, int bookmarkType) {
        holder.setAlpha(ResourceIds.item_icon, alpha);
        if (bookmarkType == 1) {// Folder type
            holder.setImageDrawable(ResourceIds.item_icon, ContextCompat.getDrawable(mContext, folderIcon));
            return;
        }
        // The default drawable is fetched before the null check so it can serve both as the direct
        // fallback and as the loader's placeholder.
        Drawable faviconDrawable = ContextCompat.getDrawable(mContext, DrawableRes.ic_default_earth);
        if (fav_data == null) {// No stored favicon, use the default icon
            holder.setImageDrawable(ResourceIds.item_icon, faviconDrawable);
            return;
        }
        ImageLoader.loadBytes(mContext, (ImageView) holder.getView(ResourceIds.item_icon), fav_data, faviconDrawable);
    }

    public class BookmarkViewHolder extends BaseViewHolder {
        public BookmarkViewHolder(View view) {
            super(view);
        }
    }
}
