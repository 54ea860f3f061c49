/*
 * Shows one sniffed video, with its cover, duration and name, above a three-column grid of its
 * qualities sorted highest first, and lets the user play it, download it or unlock a quality.
 * setVideo binds the data and preselects the first quality. selectedIndex, together with each
 * model's selected, activated and need_pro flags, decides which quality is current and whether the
 * pro and ad buttons or the download button appear. Watching an ad, or failing to load one, clears
 * need_pro on every quality and reselects the first. Download and play read the current quality
 * through getSelectedQuality.
 */
package app.sniffer.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.yt.browser.core.impl.js.sniffer.social.SocialVideo;
import com.yt.browser.core.impl.view.video.SnifferQualityAdapter;
import com.yt.browser.core.impl.view.video.VideoQualityModel;
import com.yt.videodownloader.adview.model.AdsConfig;

import app.downloader.AppConfig;
import app.downloader.DownloadRequest;
import app.ads.AdsManager;
import ads.core.AdFloatView;
import ads.core.AdLoadListener;
import app.events.BusEvent;
import app.events.EventBus;
import app.images.ImageLoader;
import app.util.DimensionUtils;
import app.util.PlayerLauncher;
import app.resources.DownloadFlyAnimator;
import app.download.storage.DownloadManager2;
import app.download.media.FileExtensionUtils;
import app.util.UrlUtils;
import app.ids.AppComponents;
import app.resources.ids.DrawableRes;
import com.yt.videodownloader.allvideodownloader.R;
import app.ids.StringResources;
import app.ids.ViewIds;
import app.tab.Tab;
import lib.app.browser.core.impl.manager.TabEnvironment;
import app.data.AppServices;
import app.modules.widget.dialog.WaitDialog;

import java.util.List;
import java.util.Locale;

public class SnifferVideoDialog extends BottomSheetDialog implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    public final View rootView;
    public AppCompatTextView indexText;
    public AppCompatImageView checkedView;
    public ShapeableImageView coverView;
    public AppCompatTextView durationText;
    public AppCompatTextView nameText;
    public MaterialButton playButton;
    public RecyclerView recyclerView;
    public View freeLayout;
    public View downloadLayout;
    public View proLayout;
    /**
     * Read once at construction; for a subscribed user, no quality is gated.
     */
    public boolean proUser = false;
    /**
     * Index of the current quality in the adapter list, or -1 after the check box is cleared and
     * nothing is current.
     */
    public int selectedIndex = -1;

    public SnifferQualityAdapter qualityAdapter;
    public SocialVideo socialVideo;
    public Activity activity;
    /**
     * Created at most once per dialog, by loadAd.
     */
    public AdFloatView adLoader;
    public LoadingDialog loadingDialog;

    public SnifferVideoDialog(@NonNull Context context) {
        super(context, R.style.Sniffer_DialogStyle);
        // The context must be an Activity; it is used to load images, launch the player and host
        // the loading and ad views.
        activity = (Activity) context;
        proUser = AppServices.getInstance().getAnalyticsStore().isSubscribed();
        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.dialog_sniffer_video_view, null);
        indexText = rootView.findViewById(ViewIds.sniffer_index);
        checkedView = rootView.findViewById(ViewIds.sniffer_checked);
        coverView = rootView.findViewById(ViewIds.sniffer_video_cover);
        durationText = rootView.findViewById(ViewIds.sniffer_video_duration);
        nameText = rootView.findViewById(ViewIds.sniffer_video_name);
        playButton = rootView.findViewById(ViewIds.sniffer_play_online);
        recyclerView = rootView.findViewById(ViewIds.sniffer_recycler_view);
        proLayout = rootView.findViewById(ViewIds.fl_sniffer_pro);
        freeLayout = rootView.findViewById(ViewIds.fl_sniffer_free);
        downloadLayout = rootView.findViewById(ViewIds.sniffer_download);

        // The check box starts selected to match the first quality that bindVideo preselects.
        checkedView.setSelected(true);
        checkedView.setOnClickListener(this);
        playButton.setOnClickListener(this);
        proLayout.setOnClickListener(this);
        freeLayout.setOnClickListener(this);
        downloadLayout.setOnClickListener(this);

        setContentView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setDismissWithAnimation(true);
        setCanceledOnTouchOutside(true);
        BottomSheetBehavior<?> behavior = BottomSheetBehavior.from((FrameLayout) findViewById(ViewIds.design_bottom_sheet));
        behavior.setSkipCollapsed(true);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    public SnifferVideoDialog setVideo(SocialVideo socialVideo) {
        this.socialVideo = socialVideo;
        bindVideo();
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v == checkedView) {
            // Checking reselects index 0. Unchecking clears the flags on the current quality and
            // sets selectedIndex to -1, which leaves the action buttons dimmed and disabled but
            // still shows the pro or download layout of that quality.
            boolean selected = !checkedView.isSelected();
            checkedView.setSelected(selected);
            List<VideoQualityModel> items = SnifferUtils.clearSelection(qualityAdapter.getData());
            // Unchecking relies on selectedIndex still holding the previous index, since it is
            // only overwritten below.
            VideoQualityModel quality = items.get(selected ? 0 : selectedIndex);
            boolean is_pro = quality.isNeed_pro();
            quality.setSelected(selected && is_pro);
            quality.setActivated(selected && !is_pro);
            selectedIndex = selected ? 0 : -1;
            updateActions(is_pro, selected);
            qualityAdapter.notifyDataSetChanged();
        } else if (v == playButton) {
            // Play runs before dismiss and uses the selection as it stands; when selectedIndex is
            // -1, nothing plays.
            playOnline();
            dismiss();
        } else if (v == proLayout) {
            dismiss();
            EventBus.getInstance().post(new BusEvent(2322));
        } else if (v == freeLayout) {
            // The loading dialog stays up until onAdUnlocked hides it after the ad loads or fails.
            showLoading();
            loadAd();
        } else if (v == downloadLayout) {
            dismiss();
            downloadVideo();
        }
    }

    public final void bindVideo() {
        // An empty quality list returns here, which keeps items.get(0) below from failing;
        // qualityAdapter then stays null.
        if (socialVideo == null || socialVideo.getVideo_url_list().isEmpty()) {
            return;
        }
        // Only one video is shown, so the index text is always 1 of 1.
        String indexString = String.format(Locale.US, activity.getString(StringResources.sniffer_index), 1, 1);
        indexText.setText(indexString);
        ImageLoader.loadUrlWithPlaceholder(activity, socialVideo.getThumbnail_url(), DrawableRes.ic_thumbnail_video, coverView);

        String duration = SnifferUtils.formatDurationText(socialVideo.getVideo_duration());
        if (TextUtils.isEmpty(duration)) {
            durationText.setText("");
            durationText.setVisibility(View.GONE);
        } else {
            durationText.setText(duration);
            durationText.setVisibility(View.VISIBLE);
        }

        nameText.setText(socialVideo.getName());

        // adDone is false here, so for a non-subscriber every quality of 720 or higher starts
        // gated.
        List<VideoQualityModel> items = SnifferUtils.toQualityModels(false, proUser, socialVideo.getVideo_url_list());

        VideoQualityModel quality = items.get(0);
        boolean is_pro = quality.isNeed_pro();
        // A gated quality gets selected without activated, and an open one gets activated;
        // onItemClick and selectFirstQuality use the same pairing.
        quality.setSelected(is_pro);
        quality.setActivated(!is_pro);
        updateActions(is_pro, true);

        qualityAdapter = new SnifferQualityAdapter(R.layout.sniffer_item_grid_quality_view, items, false);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        recyclerView.addItemDecoration(new GridSpacingDecoration(DimensionUtils.dpToPx(activity, 8f)));
        recyclerView.setAdapter(qualityAdapter);
        qualityAdapter.setOnItemClickListener(this);
        selectedIndex = 0;
    }

    /**
     * 播放点中的资源
     */
    public final void playOnline() {
        VideoQualityModel quality = getSelectedQuality();
        if (quality != null) {
            String refererUrl = null;
            // The referer is the current tab's real URL, or null when there is no tab.
            Tab tab = AppComponents.getInstance().getActivityView().getCurrentTab();
            if (tab != null) {
                refererUrl = tab.getRealUrl();
            }
            String playUrl = quality.getQualityInfo().getVideo_url();
            PlayerLauncher.launchPlayer(activity, playUrl, socialVideo.getName(), refererUrl, "video/*","","");
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Tapping the current quality again does nothing.
        if (selectedIndex == position) return;
        List<VideoQualityModel> items = SnifferUtils.clearSelection(qualityAdapter.getData());
        VideoQualityModel quality = items.get(position);
        boolean is_pro = quality.isNeed_pro();
        quality.setSelected(is_pro);
        //根据是否pro购买决定是否可以播放、下载
        quality.setActivated(!is_pro);
        updateActions(is_pro, true);
        // Choosing any quality also re-checks the check box, undoing an earlier uncheck.
        checkedView.setSelected(true);
        qualityAdapter.notifyDataSetChanged();
        selectedIndex = position;
    }

    public final void updateActions(boolean is_pro, boolean enabled) {
        // For a gated quality, the pro and free unlock buttons show together; otherwise the
        // download button shows. enabled only controls whether they can be clicked and the 60%
        // dimming.
        proLayout.setVisibility(is_pro ? View.VISIBLE : View.GONE);
        freeLayout.setVisibility(is_pro ? View.VISIBLE : View.GONE);
        downloadLayout.setVisibility(is_pro ? View.GONE : View.VISIBLE);
        proLayout.setEnabled(enabled);
        freeLayout.setEnabled(enabled);
        downloadLayout.setEnabled(enabled);
        proLayout.setAlpha(enabled ? 1f : 0.6f);
        freeLayout.setAlpha(enabled ? 1f : 0.6f);
        downloadLayout.setAlpha(enabled ? 1f : 0.6f);
    }

    public final void loadAd() {
        AdsConfig config = AdsManager.getInstance().getVideoDownloadAd();
        // A missing or invalid ad config unlocks at once, without any ad.
        if (config != null && config.isValid()) {
            if (adLoader == null) {
                WaitDialog waitDialog = null;
                // A wait dialog with the config's timeout is made only when the timeout is
                // positive, and each result callback dismisses it when present.
                if (config.getTimeout() > 0) {
                    waitDialog = new WaitDialog(getContext());
                    waitDialog.setTimeout(config.getTimeout());
                }
                WaitDialog finalWaitDialog = waitDialog;
                adLoader = new AdFloatView(activity, 3, config, new AdLoadListener() {
                    @Override
                    public void onAdFailed(int i) {
                        // A failed ad unlocks the qualities the same way a loaded one does.
                        onAdUnlocked();
                        if (finalWaitDialog != null) {
                            finalWaitDialog.dismiss();
                        }
                    }

                    @Override
                    public void onAdLoaded() {
                        //解锁功能
                        onAdUnlocked();
                        // Unlocking runs before the ad is shown, so the qualities are already free
                        // when the ad closes.
                        adLoader.show();
                        if (finalWaitDialog != null) {
                            finalWaitDialog.dismiss();
                        }
                    }

                    @Override
                    public void onAdDismissed() {

                    }

                    @Override
                    public void onAdClicked() {

                    }
                });
                adLoader.loadNextSource();
            }
        } else {
            onAdUnlocked();
        }
    }

    /**
     * 广告加载后，选中第一个
     */
    public final void selectFirstQuality() {
        // resetQualities clears need_pro on every item, so after an ad, all qualities, including
        // the first, are downloadable for this dialog.
        List<VideoQualityModel> models = SnifferUtils.resetQualities(qualityAdapter.getData());
        VideoQualityModel model = models.get(0);
        boolean is_pro = model.isNeed_pro();
        model.setSelected(is_pro);
        model.setActivated(!is_pro);
        updateActions(is_pro, true);
        qualityAdapter.notifyDataSetChanged();
        selectedIndex = 0;
    }

    public final void onAdUnlocked() {
        // Hides the loading dialog first, then reselects the first quality, which is now unlocked.
        if (loadingDialog != null) loadingDialog.dismissLoading();
        selectFirstQuality();
    }

    public final VideoQualityModel getSelectedQuality() {
        if (qualityAdapter == null) return null;
        List<VideoQualityModel> models = qualityAdapter.getData();
        // Returns null before bindVideo has built the adapter, or when selectedIndex is -1 after
        // unchecking.
        if (selectedIndex >= 0 && selectedIndex < models.size()) {
            return models.get(selectedIndex);
        }
        return null;
    }

    public final void showLoading() {
        // A single LoadingDialog is reused across taps.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }
        loadingDialog.showLoading(activity);
    }

    public final void downloadVideo() {

        TabEnvironment window = AppComponents.getInstance().getActivityView();

        String refererUrl = "";
        String originUrl = "";
        if (window != null) {
            Tab tab = window.getCurrentTab();
            if (tab != null) {
                refererUrl = tab.getRealUrl();
                originUrl = tab.getOriginalUrl();
            }
        }

        // Cookies are looked up for the tab's original URL, which also goes into webUrl.
        String cookie = AppComponents.getInstance().getCookies().resolve(originUrl);

        //准备下载地址
        VideoQualityModel videoQualityModel = getSelectedQuality();
        // With no current quality, the URL stays empty and the file name is still built from it.
        String downloadUrl = "";
        if (videoQualityModel != null) {
            downloadUrl = videoQualityModel.getQualityInfo().getVideo_url();
        }
        //从下载地址获取文件名称
        String fileName = UrlUtils.buildDownloadFileName(downloadUrl, null, null);


        //文件类型
        String ext = FileExtensionUtils.getFileExtension(fileName);

        //ext为bin的，默认为mp4
        if ("bin".equals(ext))
            ext = "mp4";

        // The HLS flag is decided from the extension alone.
        boolean isM3U8 = app.web.sniffer.detect.SnifferUtils.isHlsUrl(ext);

        //名称不为空时，使用视频名称
        String name = socialVideo.getName();
        // A nonempty video name replaces the URL-derived name and then gets the URL extension
        // appended unless it already ends in .mp4. For example, the name Clip with extension webm
        // gives Clip.webm, and with bin gives Clip.mp4.
        if (!TextUtils.isEmpty(name)) {
            fileName = name;
        }

        //补全文件后缀
        if (!fileName.endsWith(".mp4")) {
            if (ext != null && ext.length() > 0) {
                fileName = fileName + "." + ext;
            } else {
                fileName = fileName + "." + "mp4";
            }
        }

        String pathDir = DownloadManager2.getInstance().getDownloadPath();

        //去除特殊字符
        fileName = FileExtensionUtils.sanitizeFileName(fileName);

        //如果是m3u8，处理成输出.mp4
        if (isM3U8) {
            //生成mp4的文件名称
            String mp4FileName = FileExtensionUtils.stripExtension(fileName) + ".mp4";
            // An HLS download is saved under its name with the extension stripped and .mp4 added,
            // while the request keeps the m3u8 flag.
            fileName = mp4FileName;
        }

        // The name is made unique against the download directory only after sanitizing and the HLS
        // rename, so the check sees the name that is actually saved.
        fileName = FileExtensionUtils.makeUniqueFileName(pathDir, fileName);

        DownloadRequest downRequest = new DownloadRequest().setUrl(downloadUrl).setIsM3u8(isM3U8).setFileName((fileName)).setSavePath(pathDir).setReferer(refererUrl).setCookie(cookie);
        downRequest.webUrl = originUrl;
        AppConfig.getInstance().enqueue(downRequest);
        // This is the same bus event the image dialog posts after queuing.
        EventBus.getInstance().post(new BusEvent(2311));

        // The fly animation runs after the request is queued, and any failure in it is printed
        // without affecting the download.
        try {
            DownloadFlyAnimator ui = new DownloadFlyAnimator();
            ui.show(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
