/*
 * Binds tab previews for the two-column window grid. Each cell is sized from the screen width,
 * filled with title, favicon and screenshot, and marked selected from MultiWindowData. For the
 * selected cell it also records on-screen bounds into one shared WindowInfo, which MultiWindowView
 * returns from getCurrentItemInfo. That record is written by a posted runnable, so it is current
 * only after the selected cell has been laid out.
 */
package com.yt.videodownloader.ui.multiwindow;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.imageview.ShapeableImageView;
import com.yt.videodownloader.allvideodownloader.R;

import app.util.DimensionUtils;

import java.util.List;

public class MultiWindowAdapter extends BaseQuickAdapter<MultiWindowData, MultiWindowAdapter.MultiWindowViewHolder> {

    public final MultiWindowView.WindowInfo windowInfo;


    public MultiWindowAdapter(List<MultiWindowData> data) {
        super(R.layout.item_multi_window, data);
        this.windowInfo = new MultiWindowView.WindowInfo();
    }

    @Override
    public void convert(MultiWindowViewHolder helper, MultiWindowData item) {
        /*
         * 根据屏幕宽度计算item的高度，列数2
         * */
        int itemHeight = (DimensionUtils.getScreenWidth(mContext) /
                /*列数*/
                2 -
                DimensionUtils.dpToPx(mContext, 24f)
        ) * 3 / 2;

        // The height is half the screen width minus 24dp, times 3, then halved, all in integer
        // math. On a 1080px-wide screen at 3x density this is (540 - 72) * 3 / 2 = 702px.
        ViewGroup.LayoutParams layoutParams = helper.itemView.getLayoutParams();
        layoutParams.height = itemHeight;
        helper.itemView.setLayoutParams(layoutParams);
        // Alpha is reset because MultiWindowView's SwipeCallback fades a cell while it is swiped,
        // and a recycled holder would otherwise keep that fade.
        helper.itemView.setAlpha(1f);


        String title = item.getTitle();
        String url = item.getUrl();
        Bitmap icon = item.getFavicon();
        Bitmap screenshot = item.getScreenshot();

        // TextUtils.isEmpty treats null and "" alike, so an untitled tab shows its URL instead.
        String displayTitle = TextUtils.isEmpty(title) ? url : title;

        helper.titleView.setText(displayTitle);

        if (icon != null) {
            helper.faviconView.setImageBitmap(icon);
        } else {
            helper.faviconView.setImageResource(R.mipmap.ic_toolbar_net);
        }

        // A null screenshot shows the grey colour resource, so a recycled cell drops the previous
        // page's image.
        if (screenshot == null) {
            helper.screenshotView.setImageResource(R.color.grey_50);
        } else {
            helper.screenshotView.setImageBitmap(screenshot);
            helper.screenshotView.invalidate();
        }

        helper.itemView.setSelected(item.isSelect());

        if (item.isSelect()) {
            // Posting defers the measurement until after layout, when the location and size of the
            // view are those of its new placement.
            helper.itemView.post(() -> saveItemBounds(helper));
        }

        helper.addOnClickListener(R.id.close);
    }

    public MultiWindowView.WindowInfo getWindowInfo() {
        return windowInfo;
    }

    /*
     * 记录Item在屏幕中的坐标和大小
     * */
    private void saveItemBounds(MultiWindowViewHolder helper) {
        int[] pt = new int[2];
        helper.itemView.getLocationOnScreen(pt);
        windowInfo.left = pt[0];
        windowInfo.top = pt[1];
        windowInfo.width = helper.itemView.getWidth();
        windowInfo.height = helper.itemView.getHeight();
        // The position is read when the runnable runs, not at bind time.
        windowInfo.position = helper.getAdapterPosition();
    }

    public static class MultiWindowViewHolder extends BaseViewHolder {

        public AppCompatImageView closeView;
        public ShapeableImageView screenshotView;

        public AppCompatTextView titleView;

        public AppCompatImageView faviconView;

        public MultiWindowViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.title);
            faviconView = view.findViewById(R.id.icon);
            closeView = view.findViewById(R.id.close);
            screenshotView = view.findViewById(R.id.screenshot);
        }
    }
}
