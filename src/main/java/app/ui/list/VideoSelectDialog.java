/*
 * Shows a dialog of VideoInfo entries in a three-column grid, with a thumbnail and an editable
 * title taken from the first entry, then either queues a download or opens a player for the chosen
 * entry. The constructor copies the videos into items, which the size adapter displays. show()
 * inflates the views, builds the adapter and binds listeners, so getSelectedVideo, startDownload
 * and playVideo all depend on show() having run first. The action and play buttons store the
 * adapter's selection in selectedVideo and dismiss the dialog before acting on it. After enqueuing
 * a download, startDownload posts a bus event, may load a floating ad that is gated by daily usage
 * counts, and plays a fly animation.
 */
package app.ui.list;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.android.material.button.MaterialButton;
import com.yt.browser.core.impl.js.sniffer.VideoInfo;
import com.yt.browser.core.impl.view.DownloadSizeAdapter;
import com.yt.dataprovider.database.ApUsage;
import com.yt.dataprovider.database.AppDatabaseService;
import com.yt.videodownloader.adview.model.AdsConfig;

import app.ads.AdsManager;
import ads.core.AdFloatView;
import ads.core.AdLoadListener;
import app.data.AppServices;
import app.download.media.FileNameParser;
import app.download.media.FileExtensionUtils;
import app.download.storage.DownloadManager2;
import app.downloader.AppConfig;
import app.downloader.DownloadRequest;
import app.events.BusEvent;
import app.events.EventBus;
import app.ids.AppComponents;
import com.yt.videodownloader.allvideodownloader.R;
import app.ids.ViewIds;
import app.images.ImageLoader;
import app.modules.widget.dialog.WaitDialog;
import app.resources.DownloadFlyAnimator;
import app.review.ToastUtils;
import app.tab.Tab;
import lib.app.browser.core.impl.manager.TabEnvironment;
import app.util.DimensionUtils;
import app.util.NetworkUtils;
import app.util.PlayerLauncher;
import app.util.WindowUtils;
import app.web.sniffer.detect.SnifferUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoSelectDialog {
    public Context appContext;
    public Activity activity;
    public List<VideoInfo> videos;
    public View dialogView;

    public AppCompatTextView netTypeText;
    public View netDotView;

    public AppCompatImageView closeButton;
    public AppCompatImageView thumbView;
    public AppCompatEditText titleInput;
    public RecyclerView videoList;
    public MaterialButton playButton;
    public MaterialButton actionButton;

    /**
     * Holds the same VideoInfo objects as videos, typed for the adapter; getSelectedVideo casts
     * entries back by position.
     */
    public List<MultiItemEntity> items = new ArrayList<>();

    public MaterialDialog dialog;

    /**
     * Created only in show(), so it stays null until a dialog has been shown.
     */
    public DownloadSizeAdapter sizeAdapter;

    /**
     * Set by the action and play handlers just before startDownload or playVideo, which read it
     * without a null check.
     */
    public VideoInfo selectedVideo;

    /**
     * The starting value of 6 is replaced by the pixel size of 6dp in initThumbSize.
     */
    public int thumbRadius = 6;

    public boolean nightMode;

    /**
     * Once this is set, loadAd skips all further work, so at most one ad loader is created for
     * each dialog instance.
     */
    public AdFloatView adLoader;

    private void onCloseClick(View v) {
        dialog.dismiss();
    }

    /**
     * When nothing is selected, the click does nothing and the dialog stays open.
     */
    private void onActionClick(View v) {
        selectedVideo = getSelectedVideo();

        if (selectedVideo != null) {
            dialog.dismiss();
            startDownload();
        }
    }

    private void onPlayClick(View v) {
        selectedVideo = getSelectedVideo();

        if (selectedVideo != null) {
            dialog.dismiss();
            playVideo();
        }
    }

    private void onDialogDismiss(DialogInterface dialog) {
        if (WindowUtils.isLandscapeNotFullscreen(activity)) {
            WindowUtils.hideNavigationBar(activity);
        }
    }

    /**
     * Any position outside 0 to items.size() - 1, such as a negative "none" value, gives null
     * rather than an index error.
     */
    public final VideoInfo getSelectedVideo() {
        int pos = sizeAdapter.getSelectedPosition();

        if (pos >= 0 && pos < items.size()) {
            return (VideoInfo) items.get(pos);
        }

        return null;
    }

    public VideoSelectDialog(Activity activity, List<VideoInfo> videos) {
        this.appContext = activity.getApplicationContext();
        this.activity = activity;
        this.videos = videos;

        initThumbSize();
        loadVideos();
    }

    /**
     * Night mode is read once, here; show() later uses it to pick the dialog theme.
     */
    public final void initThumbSize() {
        this.thumbRadius = DimensionUtils.dpToPx(appContext, 6.0F);
        this.nightMode = AppComponents.getInstance().getWebSettings().isNightMode();
    }

    /**
     * A null or empty list leaves items untouched; show() returns early in that same case, so no
     * empty grid is ever displayed.
     */
    public final void loadVideos() {
        if (videos != null && !videos.isEmpty()) {
            items.clear();
            items.addAll(videos);
        }
    }

    public final void bindListeners() {
        closeButton.setOnClickListener(v -> {
            onCloseClick(v);
        });
        sizeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping a cell only marks it as selected; the action and play buttons read that
                // selection later.
                sizeAdapter.setSelectedPosition(position);
            }
        });

        actionButton.setOnClickListener(v -> {
            onActionClick(v);
        });

        playButton.setOnClickListener(v -> {
            onPlayClick(v);
        });
    }

    public void show() {
        // If the activity is finishing or there are no videos, nothing is inflated and every view
        // field stays null.
        if (activity != null && !activity.isFinishing()) {
            if (videos != null && !videos.isEmpty()) {
                dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_select_video, null);

                netTypeText = dialogView.findViewById(ViewIds.download_netType);
                netDotView = dialogView.findViewById(ViewIds.download_netDot);

                closeButton = dialogView.findViewById(ViewIds.download_close);
                thumbView = dialogView.findViewById(ViewIds.download_thumb);
                titleInput = dialogView.findViewById(ViewIds.download_title);
                videoList = dialogView.findViewById(ViewIds.download_recyclerView);
                sizeAdapter = new DownloadSizeAdapter(R.layout.item_list_download_size, items);
                videoList.setHasFixedSize(true);
                // The three columns match GridSpacingDecoration, which assigns spacing by position
                // modulo 3.
                videoList.setLayoutManager(new GridLayoutManager(appContext, 3));
                videoList.addItemDecoration(new GridSpacingDecoration(appContext));
                videoList.setAdapter(sizeAdapter);
                playButton = dialogView.findViewById(ViewIds.download_play);
                actionButton = dialogView.findViewById(ViewIds.download_action);

                String netType = NetworkUtils.getNetworkTypeName(appContext);
                // With no network type name, the dot is hidden and the text view keeps its value
                // from the layout.
                if (TextUtils.isEmpty(netType)) {
                    netDotView.setVisibility(View.GONE);
                } else {
                    netTypeText.setText(netType);
                }

                VideoInfo info = videos.get(0);
                // When the video has no image URL, the video URL itself is used as the thumbnail
                // source.
                String thumbUrl = TextUtils.isEmpty(info.getImageUrl()) ? info.getUrl() : info.getImageUrl();
                ImageLoader.loadRoundedUrl(appContext, thumbUrl, thumbView, thumbRadius);
                titleInput.setText(info.getTitle());
                // Focusing the title and moving the caret to its end lets the user edit the name
                // right away.
                titleInput.requestFocus();
                titleInput.setSelection(titleInput.getText().length());

                // Binding must come after the buttons and adapter above exist, or the listener
                // calls would hit null.
                bindListeners();

                // On dismiss the navigation bar is hidden again in non-fullscreen landscape. The
                // dialog has no @Subscribe method, so it stays off the event bus, which refuses
                // such a subscriber.
                dialog = new MaterialDialog.Builder(activity)
                        .theme(nightMode ? Theme.DARK : Theme.LIGHT)
                        .customView(dialogView, false)
                        .cancelable(true)
                        .dismissListener(d -> onDialogDismiss(d))
                        .build();
                dialog.show();
            }
        }
    }

    public final void startDownload() {
        // These empty defaults remain when there is no page view or tab, and the cookie lookup
        // then receives an empty referrer.
        String referrer = "";
        String userAgent = "";

        TabEnvironment pageView = AppComponents.getInstance().getActivityView();

        if (pageView != null) {
            Tab tab = pageView.getCurrentTab();

            if (tab != null) {
                userAgent = tab.getUserAgentString();
                referrer = tab.getOriginalUrl();
            }
        }

        String cookie = AppComponents.getInstance().getCookies().resolve(referrer);
        String url = selectedVideo.getUrl();
        // The extension taken from the URL's file name drives both HLS detection and the extension
        // appended to a user-typed title.
        String fileName = FileNameParser.getFileName(url, null, null);
        String fileExt = FileExtensionUtils.getFileExtension(fileName);
        boolean isM3U8 = SnifferUtils.isHlsUrl(fileExt);
        String title = ("" + titleInput.getText()).trim();

        // A non-empty trimmed title replaces the name derived from the URL.
        if (!TextUtils.isEmpty(title)) {
            fileName = title;
        }

        // Example: title "clip" with fileExt "webm" becomes "clip.webm", with no extension becomes
        // "clip.mp4", and "clip.mp4" is left unchanged.
        if (!fileName.endsWith(".mp4")) {
            if (fileExt != null && fileExt.length() > 0) {
                fileName = fileName + "." + fileExt;
            } else {
                fileName = fileName + ".mp4";
            }
        }

        String path = DownloadManager2.getInstance().getDownloadPath();
        // Sanitizing comes before the uniqueness check, so the name that is checked is the one
        // actually saved.
        fileName = FileExtensionUtils.sanitizeFileName(fileName);

        // HLS streams are saved as .mp4
        if (isM3U8) {
            fileName = FileExtensionUtils.stripExtension(fileName) + ".mp4";
        }

        // Uniqueness is checked last, after every rename, against the download folder.
        fileName = FileExtensionUtils.makeUniqueFileName(path, fileName);

        String fileType = FileExtensionUtils.getFileCategory(appContext, fileName);

        DownloadRequest request = new DownloadRequest()
                .setUrl(url)
                .setIsM3u8(isM3U8)
                .setFileName(fileName)
                .setType(fileType)
                .setSavePath(path)
                .setUserAgent(userAgent)
                .setCookie(cookie)
                .setReferer(referrer);
        AppConfig.getInstance().enqueue(request);

        EventBus.getInstance().post(new BusEvent(2311));

        loadAd();

        // Exceptions from the animation are caught and printed, so the download that is already
        // queued is unaffected.
        try {
            new DownloadFlyAnimator().show(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // shows a download ad while today's usage and click limits allow it
    public final void loadAd() {
        WaitDialog waitDialog;
        AdsConfig adsConfig = AdsManager.getInstance().getVideoDownloadAd();

        if (adsConfig != null && adsConfig.isValid() && adLoader == null) {
            AppDatabaseService dao = AppServices.getInstance().getDatabaseService();
            ApUsage apUsage = dao.queryTodayApUsage();

            // A missing usage row counts as under the limit; isMaxApClick receives the row even
            // when it is null.
            if ((apUsage == null || apUsage.getVideoDownload() < adsConfig.getMax()) && !AppDatabaseService.isMaxApClick(apUsage)) {
                // A positive timeout shows a wait dialog while the ad loads, and onAdLoaded and
                // onAdFailed both dismiss it.
                if (adsConfig.getTimeout() > 0) {
                    waitDialog = new WaitDialog(activity);
                    waitDialog.setTimeout(adsConfig.getTimeout());
                } else {
                    waitDialog = null;
                }

                adLoader = new AdFloatView(activity, 3, adsConfig, new AdLoadListener() {
                    @Override
                    public void onAdLoaded() {
                        adLoader.show();
                        // Usage is counted only once an ad has actually loaded, using the same
                        // number that was passed to the AdFloatView constructor.
                        dao.updateTodayApUsage(3);

                        if (waitDialog != null) {
                            waitDialog.dismiss();
                        }
                    }

                    @Override
                    public void onAdDismissed() {

                    }

                    @Override
                    public void onAdFailed(int errorCode) {
                        ToastUtils.requestReview(activity);
                        if (waitDialog != null) {
                            waitDialog.dismiss();
                        }
                    }

                    @Override
                    public void onAdClicked() {
                        // The click is recorded against the usage row read before loading began,
                        // which may be null.
                        dao.updateApClick(apUsage);
                    }
                });
                adLoader.loadNextSource();
            }
        }
    }

    public final void playVideo() {
        TabEnvironment activityView = AppComponents.getInstance().getActivityView();
        Tab tab = activityView.getCurrentTab();
        // Without a current tab this value is null; otherwise the tab's real URL is passed to the
        // player together with the link and title.
        String ua = tab != null ? tab.getRealUrl() : null;
        String link = selectedVideo.getUrl();

        PlayerLauncher.launchPlayer(activity, link,
                "" + titleInput.getText(), ua, "video/*", "", "");
    }
}
