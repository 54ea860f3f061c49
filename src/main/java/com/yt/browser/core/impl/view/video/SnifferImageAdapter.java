/*
 * Binds ImageModel items into a grid of square thumbnails loaded by URL with a grey placeholder,
 * and marks the checked ones.
 */
package com.yt.browser.core.impl.view.video;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.imageview.ShapeableImageView;

import app.images.ImageLoader;
import com.yt.videodownloader.allvideodownloader.R;
import app.ids.ViewIds;
import app.util.DimensionUtils;

import java.util.List;

public class SnifferImageAdapter extends BaseQuickAdapter<ImageModel, SnifferImageAdapter.ImageViewHolder> {
    public SnifferImageAdapter(List<ImageModel> data) {
        super(R.layout.sniffer_item_grid_image_view, data);
    }

    @Override
    public void convert(ImageViewHolder helper, ImageModel item) {
        // BaseViewHolder.setGone shows the view when the flag is true, so the check mark appears
        // only on checked items.
        helper.setGone(ViewIds.sniffer_item_image_checked, item.isChecked());

        ShapeableImageView imageView = helper.getView(ViewIds.sniffer_item_image);
        ImageLoader.loadUrlWithPlaceholder(mContext, item.getImageUrl(), R.color.gray_757575, imageView);
        resizeItemView(imageView);
    }

    public final void resizeItemView(ImageView imageView) {
        // Three columns share the screen width minus 52 dp. At 1080 px wide and density 3, each
        // side is (1080 - 156) / 3 = 308 px, and width and height are set equal to keep the cells
        // square.
        int width = (DimensionUtils.getScreenWidth(mContext) - DimensionUtils.dpToPx(mContext, 52.0F)) / 3;
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.width = width;
        lp.height = width;
        imageView.setLayoutParams(lp);
    }

    public static class ImageViewHolder extends BaseViewHolder {

        public ImageViewHolder(View view) {
            super(view);
        }
    }
}
