/*
 * Builds the browser's home page as a scrolling view that the browser hosts through the
 * BrowserView interface. The constructor inflates the layout, then finds the child views, wires
 * the click handlers and queues a delayed ad load, in that order, because the handlers and the ad
 * code use the views found first. Header menu and window clicks go to the BrowserDelegate that the
 * host sets later, and they are dropped while it is null, as they are after destroy. The
 * how-to-download banner's visibility is read from and saved to the shared file store, and shown
 * ads are counted per day through the database service so they can be capped.
 */
package com.yt.videodownloader.homeview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.NestedScrollView;

import com.yt.dataprovider.database.ApUsage;
import com.yt.dataprovider.database.AppDatabaseService;
import com.yt.videodownloader.adview.model.AdsConfig;
import com.yt.videodownloader.homeview.header.HomeHeaderView;
import com.yt.videodownloader.homeview.howtodownload.HowToDownloadActivity;
import com.yt.videodownloader.homeview.most.MostVisitedView;
import com.yt.videodownloader.homeview.searchbox.HomeSearchBoxView;
import com.yt.videodownloader.homeview.topsite.TopSiteView;

import app.ads.AdsManager;
import ads.core.AdFloatView;
import ads.core.AdLoadListener;
import app.browser.BrowserDelegate;
import app.browser.BrowserView;
import app.browser.IdResources;
import com.yt.videodownloader.allvideodownloader.R;
import app.util.ThreadUtils;
import app.data.AppServices;

public class HomeView extends NestedScrollView implements BrowserView {

    public Context context;
    public HomeHeaderView homeHeaderView;

    public LinearLayout homeContainer;

    public HomeSearchBoxView searchBoxView;

    public FrameLayout homeRoot;

    public AppCompatImageView howToDownloadButton, howToDownloadDeleteButton;

    public View howToDownloadLayout;

    public TopSiteView topSiteView;

    public MostVisitedView mostVisitedView;

    public BrowserDelegate browserDelegate;

    /**
     * Created only when loadAds decides to show an ad and stays null otherwise, which is why
     * destroy checks it first.
     */
    public AdFloatView adLoader;

    public LinearLayout adContainer;

    public HomeView(Context context) {
        this(context, null);
    }

    public HomeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // Stretches the content to the viewport height even when the home sections are shorter
        // than the screen.
        setFillViewport(true);

        // Attaches the layout as children of this view, so the findViewById calls in bindViews can
        // reach them.
        LayoutInflater.from(context).inflate(R.layout.view_home, this);

        bindViews();
        bindListeners();
        scheduleAdLoad();
    }

    // ====================== Lifecycle & setup ======================

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setBrowserDelegate(BrowserDelegate delegate) {
        this.browserDelegate = delegate;
        // Passes the same delegate down so the search box reports to the host as well.
        searchBoxView.setDelegate(browserDelegate);
    }

    @Override
    public void goBack() {
        // no-op on home
    }

    @Override
    public void reload() {
        // no-op on home
    }

    @Override
    public void setProgress(int newProgress) {
        // Shows the passed value as the count on the header's window button, and does nothing if
        // no header was found.
        if (homeHeaderView != null) {
            homeHeaderView.setWindowCount(newProgress);
        }
    }

    @Override
    public void destroy() {
        // With the delegate cleared, later header clicks do nothing, since both listener methods
        // check it for null.
        browserDelegate = null;
        if (topSiteView != null) {
            topSiteView.release();
        }
        if (adLoader != null) {
            adLoader.destroy();
        }
    }

    // ====================== Init logic ======================

    public final void bindViews() {
        homeRoot = findViewById(IdResources.home_root);
        homeContainer = findViewById(IdResources.home_container);
        homeHeaderView = findViewById(IdResources.home_header);
        searchBoxView = findViewById(IdResources.searchbox_view);
        topSiteView = findViewById(IdResources.topsite_view);
        mostVisitedView = findViewById(IdResources.mostvisit_view);
        howToDownloadButton = findViewById(IdResources.how_to_download);
        adContainer = findViewById(IdResources.ad_container);
        howToDownloadDeleteButton = findViewById(IdResources.how_to_download_delete);
        howToDownloadLayout = findViewById(IdResources.how_to_download_layout);

        // The banner shows only while the stored flag is true, and onHowToDownloadDeleteClick sets
        // that flag to false, so a dismissed banner stays hidden on later home views.
        boolean isHowToDownloadVisible =  AppServices.getInstance().getFileStore().isHowToDownload();
        howToDownloadLayout.setVisibility(isHowToDownloadVisible ? VISIBLE : GONE);
    }

    public final void bindListeners() {
        howToDownloadDeleteButton.setOnClickListener(this::onHowToDownloadDeleteClick);
        howToDownloadButton.setOnClickListener(this::openHowToDownload);

        homeHeaderView.setHomeHeaderListener(new HomeHeaderView.HomeHeaderListener() {
            @Override
            public void onMenuClick() {
                if (browserDelegate != null) {
                    browserDelegate.onShowPopupMenu(homeHeaderView.getMenuView());
                }
            }

            @Override
            public void onWindowClick() {
                if (browserDelegate != null) {
                    browserDelegate.onWindowsButtonClicked();
                }
            }
        });
    }

    public final void scheduleAdLoad() {
        // Runs loadAds half a second later through ThreadUtils, not during construction.
        ThreadUtils.postDelayed2(this::loadAds, 500L);
    }

    // ====================== Ads ======================

    private void loadAds() {
        try {
            final AdsConfig config = AdsManager.getInstance().getHomeAd();
            // Nothing loads when there is no home ad config or when the config is not valid.
            if (config != null && config.isValid()) {
                //pre check
                final AppDatabaseService databaseService = AppServices.getInstance().getDatabaseService();
                ApUsage todayUsage = databaseService.queryTodayApUsage();
                // Daily cap: with no usage row for today the ad is allowed; otherwise today's home
                // count must be below the config's max. For example, with max 3, counts 0 to 2
                // load an ad and 3 does not.
                if (todayUsage == null || todayUsage.getHome() < config.getMax()) {
                    adLoader = new AdFloatView(context, 1, config, new AdLoadListener() {
                        @Override
                        public void onAdLoaded() {
                            View v = adLoader.getView();
                            if (v != null) {
                                // Clears any earlier ad view so only one shows, sized to the
                                // loader's reported height.
                                adContainer.removeAllViews();
                                adContainer.addView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, adLoader.getHeight()));
                                adContainer.setVisibility(View.VISIBLE);
                                //save to db
                                databaseService.updateTodayApUsage(1);
                            }
                        }

                        @Override
                        public void onAdDismissed() {

                        }

                        @Override
                        public void onAdClicked() {
                            // Records the click against the usage row that was read before the
                            // load and captured by this callback.
                            databaseService.updateApClick(todayUsage);
                        }

                        @Override
                        public void onAdFailed(int code) {

                        }
                    });
                    adLoader.loadNextSource();
                }
            }
        } catch (Exception e) {
            // A failure in the config lookup, the database access or the loader setup is printed,
            // and the home page stays without an ad.
            e.printStackTrace();
        }
    }

    // ====================== Actions ======================

    private void onHowToDownloadDeleteClick(View v) {
        howToDownloadLayout.setVisibility(GONE);
        // Saves the dismissal so that bindViews hides the banner on later home views.
        AppServices.getInstance().getFileStore().setHowToDownload(false);
    }

    private void openHowToDownload(View v) {
        context.startActivity(new Intent(context, HowToDownloadActivity.class));
    }
}
