/*
 * Binds each video entry of a download list to a row showing its type and size, and highlights the
 * row whose adapter position equals the selected index. When an entry has no stored size, the size
 * is fetched over the network, formatted, cached on the entry and written into the row only if the
 * row still shows that entry.
 */
package com.yt.browser.core.impl.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.yt.browser.core.impl.js.sniffer.VideoInfo;

import app.ids.ViewIds;
import app.util.FileSizeUtils;
import app.web.sniffer.detect.DownloadProbe;

import java.util.List;

public class DownloadSizeAdapter extends BaseQuickAdapter<MultiItemEntity, DownloadSizeAdapter.DownloadViewHolder> {
    /**
     * Adapter position of the highlighted row; it is not checked against the item count, so a
     * value outside the list highlights no row.
     */
    public int selected = 0;

    public DownloadSizeAdapter(int layoutResId, List<MultiItemEntity> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(DownloadViewHolder helper, MultiItemEntity item) {
        final VideoInfo info = (VideoInfo) item;
        helper.setText(ViewIds.item_downloadResolution, info.getType());
        String size = info.getSize();
        AppCompatTextView textView = helper.getView(ViewIds.item_downloadSize);
        // Tagging the size view with its entry lets a late size answer tell whether the recycled
        // row now shows a different entry.
        textView.setTag(info);
        if (!TextUtils.isEmpty(size)) {
            textView.setText(size);
        } else {
            DownloadProbe.fetchContentLength(info.getUrl(), (contentLength) -> updateSize(info, textView, contentLength));

        }

        LinearLayout linearLayout = helper.getView(ViewIds.item_downloadContainer);

        if (selected == helper.getBindingAdapterPosition()) {
            linearLayout.setSelected(true);
        } else {
            linearLayout.setSelected(false);
        }

    }

    /**
     * Storing the formatted size on the entry means the next bind of that entry takes the
     * stored-text branch and skips the fetch.
     */
    private void updateSize(VideoInfo info, AppCompatTextView textView, long contentLength) {
        String sizeString = app.util.FileSizeUtils.formatFileSizeText(mContext, contentLength);
        info.setSize(sizeString);
        if (textView.getTag() == info) {
            textView.setText(sizeString);
        }
    }

    public int getSelectedPosition() {
        return selected;
    }

    /**
     * Rebinding every row both clears the old highlight and sets the new one.
     */
    public void setSelectedPosition(int position) {
        this.selected = position;
        notifyDataSetChanged();
    }

    public static class DownloadViewHolder extends BaseViewHolder {

        public DownloadViewHolder(View view) {
            super(view);
        }
    }
}
