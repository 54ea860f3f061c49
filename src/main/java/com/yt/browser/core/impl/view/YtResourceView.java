/*
 * A vertical panel that lists media resources sniffed from web pages and lets the user play or
 * download each one. The constructor inflates the layout before wiring the toolbar and the list,
 * and loadData fills the list from the download queue. Tapping a row plays it; the row's icons
 * play or download it. A download also tries to show a floating ad, gated by the ad configuration
 * and today's stored usage counts. A toolbar tap is reported through the callback, and releaseAds
 * destroys the ad view.
 */
package com.yt.browser.core.impl.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yt.dataprovider.database.ApUsage;
import com.yt.dataprovider.database.AppDatabaseService;
import com.yt.videodownloader.adview.model.AdsConfig;

import app.data.AppServices;
import app.ids.AppComponents;
import com.yt.videodownloader.allvideodownloader.R;
import app.resources.ids.DrawableRes;
import app.ids.StringResources;
import app.ids.ViewIds;
import app.resources.DownloadHelper;
import app.util.FileSizeUtils;
import app.web.sniffer.detect.DownloadQueue;
import app.web.sniffer.detect.SniffedResource;
import app.web.sniffer.detect.SnifferUtils;

import app.resources.player.VideoPlayer;
import app.images.ImageLoader;
import app.key.StringKey;
import app.review.ToastUtils;
import app.modules.widget.dialog.WaitDialog;
import app.ads.AdsManager;
import ads.core.AdFloatView;
import ads.core.AdLoadListener;

import java.util.ArrayList;
import java.util.List;

public class YtResourceView extends LinearLayout {

    /**
     * Renders the resources; its data list is what the click handlers index into.
     */
    public ResourceAdapter adapter;

    /**
     * Receives the toolbar tap; while it is null the tap does nothing.
     */
    public ResourceCallback callback;
    /**
     * Floating ad view created by showAd; while it is non-null, showAd creates no further ad.
     */
    public AdFloatView adLoader;

    public YtResourceView(Context context) {
        this(context, null);
    }

    public YtResourceView( Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YtResourceView( Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(LinearLayout.VERTICAL);
        // Inflating into this view must come before initToolbar and initRecyclerView, which look
        // up the inflated children.
        LayoutInflater.from(context).inflate(R.layout.view_resourcelist, this);
        setBackgroundResource(R.color.color_dialog_background);
        initToolbar();
        initRecyclerView();
    }

    public final void initRecyclerView() {
        RecyclerView recyclerView = findViewById(android.R.id.list);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new ResourceAdapter(R.layout.item_resource);

        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setOnItemChildClickListener(this::onItemChildClick);
        recyclerView.setAdapter(adapter);
    }

    private void onItemClick(BaseQuickAdapter _adapter, View view, int pos) {
        try {
            List<SniffedResource> data = adapter.getData();
            // Out-of-range positions are ignored instead of letting get throw.
            if (pos < 0 || pos >= data.size()) return;
            SniffedResource item = data.get(pos);
            VideoPlayer.play(getContext(), item.getFileName(), item.getUrl(), item.isAudio());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onItemChildClick(BaseQuickAdapter _adapter, View view, int pos) {
        try {
            List<SniffedResource> data = adapter.getData();
            if (pos < 0 || pos >= data.size()) return;
            SniffedResource item = data.get(pos);
            int viewId = view.getId();
            // The download carries the web view's user agent and the cookies stored for the
            // resource URL; the Activity cast throws for any other context, and the catch below
            // then drops the download.
            if (viewId == ViewIds.icon_download) {
                String _ua = AppComponents.getInstance().getWebSettings().getWebViewUserAgent();
                String cookie = AppComponents.getInstance().getCookies().resolve(item.getUrl());
                DownloadHelper.downloadWithMimeCheck((Activity) getContext(), item.getUrl(), _ua, item.getPageUrl(), item.getMimeType(), item.getContentLength(), cookie, item.getReferer(), item.getReferer());
                // The ad is tried only after the download has been handed off.
                showAd();
            } else if (viewId == ViewIds.icon_play) {
                VideoPlayer.play(getContext(), item.getFileName(), item.getUrl(), item.isAudio());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onToolbarClick(View view) {
        if (callback != null) {
            callback.onBack();
        }
    }

    /**
     * Destroys the ad view if one was made; the field still references it afterwards, so showAd
     * will not create another.
     */
    public void releaseAds() {
        if (adLoader != null) {
            adLoader.destroy();
        }
    }

    public final void initToolbar() {
        View toolbar = this.findViewById(ViewIds.toolbar);
        AppCompatTextView titleView = this.findViewById(ViewIds.title);

        titleView.setText(StringResources.download_video_sniffer);
        toolbar.setOnClickListener(this::onToolbarClick);
    }

    /**
     * Replaces the adapter's data with the current download queue and redraws the list.
     */
    public void loadData() {
        ArrayList<SniffedResource> resources = DownloadQueue.getQueue();
        adapter.setNewData(resources);
    }

    public final void showAd() {
        Context context = getContext();
        // Ads need an Activity; with any other context nothing happens.
        if(context instanceof Activity ) {
            final Activity activity = (Activity) context;
            try {
                AdsConfig adsConfig = AdsManager.getInstance().getVideoDownloadAd();
                // Three gates must pass: a valid config, no ad view made yet, and today's
                // video-download count below the config's max, with a missing usage row treated as
                // under the limit.
                if (adsConfig != null && adsConfig.isValid() && adLoader == null) {
                    final AppDatabaseService db = AppServices.getInstance().getDatabaseService();
                    final ApUsage apUsage = db.queryTodayApUsage();
                    if (apUsage == null || apUsage.getVideoDownload() < adsConfig.getMax()) {
                        // A further daily cap on ad clicks, checked against the same usage row,
                        // can still block the ad.
                        if(!AppDatabaseService.isMaxApClick(apUsage)){
                            final WaitDialog dialog;
                            // A positive timeout creates a wait dialog with that timeout; zero or
                            // less loads with no dialog.
                            if (adsConfig.getTimeout() > 0) {
                                dialog = new WaitDialog(getContext());
                                dialog.setTimeout(adsConfig.getTimeout());
                            } else {
                                dialog = null;
                            }

                            // The listener shows the ad once it loads and records the show in
                            // today's usage with the value 3, the same value passed when creating
                            // the view. A failure calls ToastUtils.requestReview instead, and
                            // clicks update the stored click count that feeds the cap above. Both
                            // load and failure dismiss the wait dialog if one was made.
                            adLoader = new AdFloatView(activity, 3, adsConfig, new AdLoadListener() {
                                @Override
                                public void onAdLoaded() {
                                    adLoader.show();
                                    db.updateTodayApUsage(3);
                                    if (dialog != null) dialog.dismiss();
                                }

                                @Override
                                public void onAdFailed(int errorCode) {
                                    ToastUtils.requestReview(activity);
                                    if (dialog != null) dialog.dismiss();
                                }

                                @Override
                                public void onAdClicked() {
                                    db.updateApClick(apUsage);
                                }

                                @Override
                                public void onAdDismissed() {

                                }
                            });
                            // Loading starts here; results arrive through the listener above.
                            adLoader.loadNextSource();

                        }
                    }
                }
            } catch (Exception ignore) {

            }
        }
    }

    public void setCallBack(ResourceCallback callback) {
        this.callback = callback;
    }

    /**
     * Looks up the row's views once, so convert can set them without repeated searches.
     */
    public static class ResourceViewHolder extends BaseViewHolder {

        public AppCompatImageView fileTypeIcon;
        public AppCompatTextView titleView;
        public AppCompatTextView infoView;
        public AppCompatImageView downloadIcon;

        public AppCompatImageView playIcon;

        public ResourceViewHolder(View view) {
            super(view);
            fileTypeIcon = view.findViewById(ViewIds.icon_file_type);
            titleView = view.findViewById(ViewIds.title);
            infoView = view.findViewById(ViewIds.info);
            downloadIcon = view.findViewById(ViewIds.icon_download);
            playIcon = view.findViewById(ViewIds.icon_play);
        }
    }

    public static class ResourceAdapter extends BaseQuickAdapter<SniffedResource, ResourceViewHolder> {


        public ResourceAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        public void convert(ResourceViewHolder helper, SniffedResource item) {
            // A null item leaves the row's views unchanged.
            if (item != null) {
                try {
                    helper.titleView.setText(item.getFileName());

                    // Shows the content length as text formatted by FileSizeUtils.
                    String contentLength = FileSizeUtils.formatFileSizeText(mContext, item.getContentLength());
                    helper.infoView.setText(contentLength);
                    boolean audio = item.isAudio();
                    if (audio) {
                        ImageLoader.loadResourceImage(mContext, helper.fileTypeIcon, DrawableRes.ic_file_audio);
                    } else {
                        // Audio gets a fixed icon, and video whose extension marks it as HLS gets
                        // a fixed video icon. Other video loads a cover keyed by its URL, with the
                        // video icon passed along.
                        boolean hlsUrl = SnifferUtils.isHlsUrl(item.getExtension());
                        if (!hlsUrl) {
                            StringKey imageSource = new StringKey(item.getUrl());
                            ImageLoader.loadCoverImage(mContext, imageSource, DrawableRes.ic_file_video, helper.fileTypeIcon);
                        } else {
                            ImageLoader.loadResourceImage(mContext, helper.fileTypeIcon, DrawableRes.ic_file_video);
                        }
                    }
                    // Registering the two icons routes their taps to onItemChildClick instead of
                    // the row click.
                    helper.addOnClickListener(ViewIds.icon_download);
                    helper.addOnClickListener(ViewIds.icon_play);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Called when the toolbar is tapped.
     */
    public interface ResourceCallback {
        public void onBack();
    }

}
