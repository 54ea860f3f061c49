/*
 * Bottom bar of the browser that shows either a five-button radio tab bar or a url bar layout,
 * chosen by whether the current tab is displayed. It also handles clicks on the tab-count,
 * bookmark, back, forward and home icons. Page start and finish callbacks refresh the back and
 * forward buttons and pick which bar to show. Radio checks become tab numbers 1 to 5 passed to the
 * browser delegate, and a PIN screen gates the vault tab. The current tab always comes from the
 * data provider, so setToolbarDataProvider must be called before any page callback or click, and
 * setBrowserDelegate before tab changes are reported.
 */
package com.yt.videodownloader.ui.bottombar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.yt.bookmark.UniteActivity;
import com.yt.videodownloader.allvideodownloader.R;
import com.yt.videodownloader.vault.PinCodeActivity;

import app.tab.Tab;
import app.analytics.Analytics;
import app.browser.BrowserDelegate;
import app.core.ui.component.toolbar.ToolbarDataProvider;
import app.data.AppServices;

/**
 * Bottom navigation bar of the browser.
 */
public class Bottombar extends FrameLayout implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    public RadioGroup navBarGroup;
    public AppCompatRadioButton homeButton;
    public AppCompatRadioButton fromAppButton;
    public AppCompatRadioButton downloadButton;
    public AppCompatRadioButton bookmarkButton;
    public AppCompatRadioButton vaultButton;

    public View urlBarLayout;
    public View multitabsButton;
    public AppCompatTextView multitabsTitle;
    public AppCompatImageView downloadIcon;
    public AppCompatImageView bookmarkIcon;
    public AppCompatImageView backwardIcon;
    public AppCompatImageView forwardIcon;
    public AppCompatImageView homeIcon;

    public ToolbarDataProvider dataProvider;
    public BrowserDelegate browserDelegate;
    /**
     * The tab number last passed to the delegate, from 1 for home to 5 for vault. selectTab uses
     * it to restore the previous button after the PIN screen opens.
     */
    public int checkedTab = 1;
    /**
     * While this holds 4, the vault tab asks for the PIN whenever one is set. Any other value lets
     * the next vault tap through once, after which it resets to 4.
     */
    public int rememberedTab = 4;

    public final Context context;

    public Bottombar(Context context) {
        this(context, null);
    }

    public Bottombar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initViews must run first, because showTabBar and bindListeners use the fields it fills.
     */
    public Bottombar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.bottombar, this);
        initViews();
        showTabBar();
        bindListeners();
    }

    public final void bindListeners() {
        multitabsButton.setOnClickListener(this);
        downloadIcon.setOnClickListener(this);
        bookmarkIcon.setOnClickListener(this);
        backwardIcon.setOnClickListener(this);
        forwardIcon.setOnClickListener(this);
        homeIcon.setOnClickListener(this);
        // Checking home before the group listener is attached keeps construction from reporting a
        // tab change.
        homeButton.setChecked(true);
        navBarGroup.setOnCheckedChangeListener(this);
    }


    public final void initViews() {
        navBarGroup = findViewById(R.id.home_bar_layout);
        homeButton = findViewById(R.id.navbar_home);
        fromAppButton = findViewById(R.id.navbar_from_app);
        downloadButton = findViewById(R.id.navbar_download);
        bookmarkButton = findViewById(R.id.navbar_bookmark);
        vaultButton = findViewById(R.id.navbar_vault);

        urlBarLayout = findViewById(R.id.url_bar_layout);
        multitabsButton = findViewById(R.id.nav_multitabs);
        multitabsTitle = findViewById(R.id.nav_multitabs_title);
        downloadIcon = findViewById(R.id.nav_download);
        bookmarkIcon = findViewById(R.id.nav_bookmark);
        backwardIcon = findViewById(R.id.nav_backward);
        forwardIcon = findViewById(R.id.nav_forward);
        homeIcon = findViewById(R.id.nav_home);
    }

    /**
     * A stored non-empty PIN counts as logged in; null or empty does not.
     */
    public final boolean isLoggedIn() {
        return !TextUtils.isEmpty(AppServices.getInstance().getPreferences().getPinCode());
    }

    public void onPageStarted(Tab tab) {
        if (tab == null) {
            return;
        }
        updateForPage(tab);
    }

    public void onPageFinished(Tab tab) {
        if (tab == null) {
            return;
        }
        updateForPage(tab);
    }

    /**
     * Updates the navigation buttons and switches between the tab bar and the
     * url bar for the current tab.
     */
    public final void updateForPage(Tab tab) {
        updateNavigationState(1);
        Tab mCurrentTab = dataProvider.getTab();
        if (mCurrentTab != null) {
            if (mCurrentTab.isDisplayed()) {
                showTabBar();
            } else {
                showUrlBar();
            }
        }
    }

    /**
     * Codes 1 and 3 refresh whether back and forward are enabled. Code 2, used by
     * refreshNavigation, leaves the buttons as they are. Nothing happens when there is no current
     * tab.
     */
    public void updateNavigationState(int stateCode) {
        Tab mCurrentTab = dataProvider.getTab();
        if (mCurrentTab == null) {
            return;
        }
        if (stateCode == 1 || stateCode == 3) {
            backwardIcon.setEnabled(mCurrentTab.canGoBack());// 是否可以后退
            forwardIcon.setEnabled(mCurrentTab.canGoForward());// 是否可以前进
        }
    }

    public final void showUrlBar() {
        navBarGroup.setVisibility(GONE);
        urlBarLayout.setVisibility(VISIBLE);
    }

    /**
     * Also called from the constructor, so a new bar starts on the tab bar.
     */
    public void showTabBar() {
        navBarGroup.setVisibility(VISIBLE);
        urlBarLayout.setVisibility(GONE);
    }

    /**
     * Code 3 behaves like code 1 here: both refresh back and forward.
     */
    public void refreshNavigationOnLoad() {
        updateNavigationState(3);
    }

    public void refreshNavigation() {
        updateNavigationState(2);
    }

    public void selectHomeTab() {
        homeButton.setChecked(true);
    }

    /**
     * Numbers outside 1 to 5 are ignored. Checking a button that is not yet checked fires
     * onCheckedChanged, which reports the tab to the delegate.
     */
    public void selectTab(int tabId) {
        if (tabId == 1) {
            homeButton.setChecked(true);
        } else if (tabId == 2) {
            fromAppButton.setChecked(true);
        } else if (tabId == 3) {
            downloadButton.setChecked(true);
        } else if (tabId == 4) {
            bookmarkButton.setChecked(true);
        } else if (tabId == 5) {
            vaultButton.setChecked(true);
        }
    }

    public void setRememberedTab(int tabId) {
        rememberedTab = tabId;
    }

    public void setMultitabsCount(int tabCount) {
        // Appending an empty string passes text, because setText with an int would be read as a
        // string resource id.
        multitabsTitle.setText(tabCount + "");
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Without a delegate the button still shows as checked, but checkedTab is not updated.
        if (browserDelegate == null) {
            return;
        }
        if (checkedId == R.id.navbar_home) {
            checkedTab = 1;
            browserDelegate.onNavbarTabSelected(1);
        } else if (checkedId == R.id.navbar_from_app) {
            checkedTab = 2;
            browserDelegate.onNavbarTabSelected(2);
        } else if (checkedId == R.id.navbar_download) {
            checkedTab = 3;
            browserDelegate.onNavbarTabSelected(3);
        } else if (checkedId == R.id.navbar_bookmark) {
            checkedTab = 4;
            browserDelegate.onNavbarTabSelected(4);
        } else if (checkedId == R.id.navbar_vault) {
            // The PIN screen opens and the previous button is checked again, which re-enters this
            // method. For example, from download (3), tapping vault launches PinCodeActivity and
            // calls onNavbarTabSelected(3) again.
            if (isLoggedIn() && rememberedTab == 4) {
                PinCodeActivity.start(context, 4);
                selectTab(checkedTab);
            } else {
                // Reached when no PIN is set or rememberedTab was changed from 4, for example by
                // setRememberedTab(5). Resetting it to 4 makes the next vault tap ask for the PIN
                // again.
                checkedTab = 5;
                rememberedTab = 4;
                browserDelegate.onNavbarTabSelected(5);
            }
        }

    }


    @Override
    public void onClick(View view) {
        // Clicks do nothing while there is no current tab. Every action below logs the control's
        // name under the bottombar event.
        Tab mCurrentTab = dataProvider.getTab();
        Context applicationContext = getContext().getApplicationContext();
        if (mCurrentTab != null) {
            if (view == multitabsButton) {
                if (browserDelegate != null) {
                    // Without a delegate the call is skipped, but the event is still logged.
                    browserDelegate.onWindowsButtonClicked();
                }
                Analytics.logEventWithParam(applicationContext, "bottombar", "multitabs");
            } else if (view == downloadIcon) {
                // the download icon has no action here
            } else if (view == bookmarkIcon) {
                UniteActivity.launchPage(context, 0, false);
                Analytics.logEventWithParam(applicationContext, "bottombar", "bookmark");
            } else if (view == backwardIcon) {
                mCurrentTab.goBack();
                Analytics.logEventWithParam(applicationContext, "bottombar", "backward");
            } else if (view == forwardIcon) {
                mCurrentTab.goForward();
                Analytics.logEventWithParam(applicationContext, "bottombar", "forward");
            } else if (view == homeIcon) {
                mCurrentTab.openHomePage();
                Analytics.logEventWithParam(applicationContext, "bottombar", "home");
            }
        }
    }

    public void setBrowserDelegate(BrowserDelegate delegate) {
        this.browserDelegate = delegate;
    }

    public void setToolbarDataProvider(ToolbarDataProvider provider) {
        this.dataProvider = provider;
    }

}
