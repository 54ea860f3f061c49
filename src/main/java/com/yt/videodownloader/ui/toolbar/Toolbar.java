/*
 * Drives the browser toolbar from tab and page-load events. The constructor inflates the layout,
 * binds the child views, attaches this as their click listener and sizes the progress bar, in that
 * order. Tab events set the URL text, the security icon and the refresh/stop toggle; the toggle
 * follows the current tab from dataProvider. Load progress moves the bar, and 100 finishes it and
 * brings back refresh. setToolbarDataProvider must be called before any click or tab update,
 * because both dereference dataProvider. Menu clicks also need setAppMenuHandler.
 */
package com.yt.videodownloader.ui.toolbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.yt.videodownloader.allvideodownloader.R;
import com.yt.videodownloader.ui.widget.WebProgressBar;

import app.tab.Tab;
import app.ui.menu.OverflowMenuController;
import app.core.ui.component.toolbar.ToolbarDataProvider;
import app.browser.BrowserDelegate;

/**
 * Browser toolbar with URL bar, navigation buttons, window count and page progress.
 */
public class Toolbar extends FrameLayout implements View.OnClickListener {
    public AppCompatTextView urlBar;
    public AppCompatImageButton securityButton, refreshButton, stopButton, homeButton, menuButton;
    public AppCompatTextView windowCountView;
    public View windowContainer;
    public WebProgressBar progressBar;
    public ToolbarDataProvider dataProvider;
    public BrowserDelegate delegate;
    public OverflowMenuController appMenuHandler;

    public Toolbar(Context context) {
        this(context, null);
    }


    public Toolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The order matters: setListeners and setupProgressBar use the fields that bindViews fills.
     */
    public Toolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.toolbar, this);
        bindViews();
        setListeners();
        setupProgressBar();
    }

    public static int resolveSecurityIcon(int level) {
        // Every level maps to 0, so updateSecurityIcon always takes the thumbnail branch.
        return 0;
    }

    public void onLoadFinished() {
        progressBar.finish(true);
        updateButtons(1);
    }

    public final void setListeners() {
        urlBar.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        securityButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        windowContainer.setOnClickListener(this);
    }

    public void setupProgressBar() {
        // The bar height is the toolbar height minus the progress height dimension.
        final int progressBarHeight = getResources().getDimensionPixelOffset(R.dimen.toolbar_height)
                - getResources().getDimensionPixelOffset(R.dimen.toolbar_progress_height);
        progressBar.setHeight(progressBarHeight);
        progressBar.setControlContainer(this);
        progressBar.init();
    }

    public final void bindViews() {
        urlBar = findViewById(R.id.url_bar);
        securityButton = findViewById(R.id.security_button);
        refreshButton = findViewById(R.id.btn_refresh);
        stopButton = findViewById(R.id.btn_stop);
        progressBar = findViewById(R.id.progressbar);
        homeButton = findViewById(R.id.home_button);
        menuButton = findViewById(R.id.menu_button);
        windowCountView = findViewById(R.id.tv_window_count);
        windowContainer = findViewById(R.id.fl_window_container);
    }

    public void onTabSelected(Tab tab) {
        if (tab == null) {
            return;
        }

        updateToolbar(tab);
    }

    public void onTabSwitched(Tab tab) {

        if (tab == null) {
            return;
        }
        // The bar is forced into the finished state first; updateToolbar then shows stop again if
        // the current tab is still loading.
        onLoadFinished();
        updateToolbar(tab);
    }

    public void showProgress() {
        // start is called only once per load, so repeated calls just keep the bar visible.
        if (!progressBar.isStarted()) {
            progressBar.start();
        }

        progressBar.setVisibility(View.VISIBLE);

        updateButtons(2);
    }

    public void setProgress(int progress) {
        // Values below 5 are raised to 5, then divided by 100. For example 0 gives 0.05, 50 gives
        // 0.5, and 100 gives 1.0 and finishes the load. Values above 100 pass through unchanged
        // and do not finish it.
        if (progress < 5) {
            progress = 5;
        }
        progressBar.setProgress(progress / 100.f);

        if (progress == 100) {
            progressBar.finish(true);
            updateButtons(1);
        }
    }

    /**
     * Toggles refresh/stop buttons: 1 shows refresh, 2 shows stop.
     */
    public final void updateButtons(int state) {
        // States other than 1 and 2 leave both buttons as they are.
        if (state == 1) {
            stopButton.setVisibility(GONE);
            refreshButton.setVisibility(VISIBLE);
        } else if (state == 2) {
            stopButton.setVisibility(VISIBLE);
            refreshButton.setVisibility(GONE);
        }
    }

    public void updateSecurityIcon(Tab tab) {
        if (tab != null) {
            int res = Toolbar.resolveSecurityIcon(tab.getSecurityLevel());
            // With no icon resource, the tab thumbnail is shown when there is one; otherwise the
            // default net icon is used. Either way the button is disabled.
            if (res == 0) {
                Bitmap thumbnail = tab.getThumbnail();
                if (thumbnail != null) {
                    securityButton.setImageBitmap(thumbnail);
                    securityButton.setVisibility(VISIBLE);
                } else {
                    securityButton.setImageResource(R.mipmap.ic_toolbar_net);
                }
                securityButton.setEnabled(false);
            } else {
                securityButton.setVisibility(VISIBLE);
                securityButton.setImageResource(res);
                securityButton.setEnabled(true);
            }

        }
    }

    public void setWindowCount(int count) {
        // Appending "" makes this a string, so setText does not treat the count as a resource id.
        windowCountView.setText(count + "");
    }

    public void setUrl(String url) {
        urlBar.setText(url);
    }

    public final void updateToolbar(Tab tab) {
        // The URL bar shows the tab's title, not its address.
        setUrl(tab.getTitle());
        updateSecurityIcon(tab);
        // The refresh/stop state comes from the provider's current tab, which may differ from the
        // tab passed in.
        Tab currentTab = dataProvider.getCurrentTab();
        if (currentTab == null) {
            return;
        }
        if (currentTab.isLoading()) {
            updateButtons(2);
        } else {
            updateButtons(1);
        }
    }

    @Override
    public void onClick(View v) {
        // With no current tab every click is ignored.
        Tab tab = dataProvider.getCurrentTab();
        if (tab == null) {
            return;
        }

        if (v == urlBar) {
            if (delegate != null) delegate.onUrlBarClicked(tab.getOriginalUrl());
        } else if (v == refreshButton) {
            tab.reload();
        } else if (v == stopButton) {
            tab.stopLoading();
        } else if (v == menuButton) {
            appMenuHandler.show(menuButton, false);
        } else if (v == homeButton) {
            tab.openHomePage();
        } else if (v == securityButton) {
            // The security button clears the tab's navigation history.
            tab.clearHistory();
        } else if (v == windowContainer) {
            if (delegate != null) {
                delegate.onWindowsButtonClicked();
            }
        }
    }

    public void setAppMenuHandler(OverflowMenuController appMenuHandler) {
        this.appMenuHandler = appMenuHandler;
    }

    public void setDelegate(BrowserDelegate delegate) {
        this.delegate = delegate;
    }

    public void setToolbarDataProvider(ToolbarDataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }


}
