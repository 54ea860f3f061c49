/*
 * Binds VideoQualityModel items into rows showing the quality label, file size, selection and
 * activation state, a pro badge and, when enabled at construction, a watermark label.
 */
package com.yt.browser.core.impl.view.video;

import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yt.browser.core.impl.js.sniffer.social.SocialVideo;

import app.ids.StringResources;
import app.ids.ViewIds;
import app.sniffer.ui.SnifferUtils;

import java.util.List;

public class SnifferQualityAdapter extends BaseQuickAdapter<VideoQualityModel, SnifferQualityAdapter.QualityViewHolder> {
    /**
     * When false, the watermark view is never touched and stays as inflated.
     */
    public boolean showWatermark;

    public SnifferQualityAdapter(int layoutResId, List<VideoQualityModel> data, boolean showWatermark) {
        super(layoutResId, data);
        this.showWatermark = showWatermark;
    }

    @Override
    public void convert(QualityViewHolder helper, VideoQualityModel item) {
        SocialVideo.QualityInfo qualityInfo = item.getQualityInfo();

        String quality = qualityInfo.getQuality();
        // An empty or null quality falls back to the label MP4; any other value is upper-cased, so
        // 720p becomes 720P.
        helper.setText(ViewIds.sniffer_item_video_quality, TextUtils.isEmpty(quality) ? "MP4" : quality.toUpperCase());

        String size = SnifferUtils.formatFileSize(mContext, qualityInfo.getSize());
        // An empty formatted size clears the text and hides the view, so a recycled row never
        // keeps an earlier row's size.
        if (TextUtils.isEmpty(size)) {
            helper.setText(ViewIds.sniffer_item_video_size, "");
            helper.setGone(ViewIds.sniffer_item_video_size, false);
        } else {
            helper.setText(ViewIds.sniffer_item_video_size, size);
            helper.setGone(ViewIds.sniffer_item_video_size, true);
        }

        View container = helper.getView(ViewIds.sniffer_item_video_container);
        container.setSelected(item.isSelected());
        container.setActivated(item.isActivated());

        // The pro badge is visible only when the model needs pro.
        helper.setGone(ViewIds.sniffer_item_video_pro, item.isNeed_pro());

        // Level 0 hides the check icon; levels 1 and 2 pick the drawable level for selected and
        // activated items.
        int checkLevel = getCheckLevel(item);
        AppCompatImageView imageView = helper.getView(ViewIds.sniffer_item_video_checked);
        imageView.setImageLevel(checkLevel);
        imageView.setVisibility(checkLevel == 0 ? View.GONE : View.VISIBLE);

        if (showWatermark) {
            boolean noWatermark = qualityInfo.isNo_watermark();
            AppCompatTextView watermarkView = helper.getView(ViewIds.sniffer_item_video_watermark);
            watermarkView.setText(mContext.getString(noWatermark ? StringResources.sniffer_no_watermark : StringResources.sniffer_with_watermark));
            watermarkView.setActivated(noWatermark);
        }
    }

    /**
     * Selection wins over activation, so a model that is both selected and activated gets level 1;
     * a model that is neither gets 0.
     */
    public final int getCheckLevel(VideoQualityModel model) {
        if (model.isSelected()) {
            return 1;
        } else if (model.isActivated()) {
            return 2;
        }
        return 0;
    }

    public static class QualityViewHolder extends BaseViewHolder {

        public QualityViewHolder(View view) {
            super(view);
        }
    }
}
