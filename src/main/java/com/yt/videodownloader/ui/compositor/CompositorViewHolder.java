/*
 * Hosts the current tab's view inside this layout and keeps it in step with the tab environment
 * and the toolbar scroll helper. The tab-environment observer registered in attachTabManager and
 * the per-tab restore observer both call refresh, which runs updateCurrentTab: it reads the
 * current tab, swaps that tab's provider view in through setTab, and shows or hides the toolbar.
 * Offset callbacks from the helper then move the view's top margin, and touch interception passes
 * gestures to the helper. attachTabManager has to run before updateCurrentTab, the tab-strip
 * actions or onTabScrolled, since they all dereference tabManager.
 */
package com.yt.videodownloader.ui.compositor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.yt.browser.core.impl.settings.IWebSettings;
import com.yt.browser.core.impl.tabmodel.TabModel;
import com.yt.videodownloader.allvideodownloader.R;

import app.ids.AppComponents;
import lib.app.browser.core.impl.manager.TabEnvironment;
import app.core.browser.base.tabs.model.TabEnvironmentObserver;
import app.core.browser.base.tabs.model.TabUtils;
import app.tab.EmptyTabObserver;
import app.tab.Tab;
import app.tab.TabCallback;
import toolbar.ToolbarScrollHelper;
import app.core.gui.page.tabstrip.TabStripListener;
import ui.toast.system.SystemToast;

/**
 * The helper class that handles observing the current web page and swapping representations
 * onto the view.
 */
public class CompositorViewHolder extends RelativeLayout implements ToolbarScrollHelper.ToolbarListener, TabStripListener {

    public final Context context;

    public final TabCallback tabObserver;
    public TabEnvironment tabManager;
    public ToolbarScrollHelper fullscreenManager;
    public Tab currentTab;

    public View tabView;
    public int topOffset;

    public CompositorViewHolder(Context context) {
        this(context, null);
    }

    public CompositorViewHolder(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public CompositorViewHolder(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // One observer instance is moved from tab to tab by setTab, so only a restore of the tab
        // currently held triggers a refresh.
        this.tabObserver = new EmptyTabObserver() {
            @Override
            public void onRestored(Tab tab) {
                refresh(CompositorViewHolder.this);
            }
        };
    }

    public static void refresh(CompositorViewHolder tabHolder) {
        tabHolder.updateCurrentTab();
    }

    private void setTab(Tab tab) {
        if (tab == null) {
            return;
        }

        Tab oldTab = currentTab;

        // The observer moves only on a real tab change, so reselecting the same tab does not add
        // it a second time.
        if (oldTab != tab) {//不是同一个页面
            if (oldTab != null) { //无法删除不存在的
                oldTab.removeObserver(tabObserver);
            }
            tab.addObserver(tabObserver);
        }

        this.currentTab = tab;
        View currentView = tab.getProviderView();
        // A null provider view also takes this branch: the old view is detached, tabView becomes
        // null, and the attach step then returns early. When the view is unchanged, nothing is
        // re-added.
        if (currentView == null || tabView != currentView) {//不是同一个视图，更新newTab
            setTabViewAttached(false);
            this.tabView = currentView;
            setTabViewAttached(true);
        }
    }

    @Override
    public void closeAllTabsInModel() {
        tabManager.getModelByType(tabManager.getCurrentModelType()).closeAllTabs();
    }

    @Override
    public void closeTab(int posindex){
        TabModel model = tabManager.getModel();
        model.getIndex();
        TabUtils.closeTab(model, posindex);
        // If this close left the model empty, the model of the current type is told to close all
        // its tabs as well.
        if (model.getCount() <= 0) {
            tabManager.getModelByType(tabManager.getCurrentModelType()).closeAllTabs();
        }
    }

    @Override
    public void closeAllModels() {
        tabManager.destroyAll();
        TabModel model = tabManager.getModelByType(tabManager.getCurrentModelType());
        model.closeAllTabs();
    }

    @Override
    public void toggleIncognito() {
        IWebSettings webSettigns = AppComponents.getInstance().getWebSettings();
        // Flips the global incognito setting and shows the enter or exit message matching the new
        // state.
        boolean incognito = !webSettigns.isIncognito();
        webSettigns.setIncognito(incognito);
        SystemToast.showResourceText(context, incognito ? R.string.multi_incognito_enter : R.string.multi_incognito_exit);
    }

    @Override
    public void onOffsetChanged(int offset) {
        if (tabView != null) {
            MarginLayoutParams layoutParams = (MarginLayoutParams) tabView.getLayoutParams();
            // The margin is the resource base plus the helper's offset; for example, a topOffset
            // of 56 and an offset of -20 gives a margin of 36 px.
            layoutParams.topMargin = topOffset + offset;
            tabView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onTabScrolled(int offset) {
        TabUtils.updateTabScroll(tabManager.getModel(), offset);
    }

    @Override
    public void onAnimateTo(int i, int topOffset, int bottomOffset) {
        if (tabView != null) {
            MarginLayoutParams layoutParams = (MarginLayoutParams) tabView.getLayoutParams();
            // The parameter shadows the field, so the given offset replaces the margin outright
            // instead of being added to the resource base. Translation is cleared only when that
            // offset is nonzero.
            layoutParams.topMargin = topOffset;
            tabView.setLayoutParams(layoutParams);
            if (topOffset != 0) {
                tabView.setTranslationY(0.0f);
            }
        }
    }

    /**
     * Attach the tab manager to this class.
     *
     * @param tabManager      The {@link TabEnvironment} instance to get the necessary data from.
     * @param topOffsetResId  The resource id for the offset of the view.
     */
    public void attachTabManager(TabEnvironment tabManager, int topOffsetResId) {
        // Resolved to pixels once here and kept as the base margin for onOffsetChanged.
        topOffset = context.getResources().getDimensionPixelSize(topOffsetResId);
        this.tabManager = tabManager;
        tabManager.addObserver(new TabEnvironmentObserver()  {
            @Override
            public void onTabSelected(Tab newTab) {
                refresh(CompositorViewHolder.this);
            }

            @Override
            public void onModelSwitched(TabModel newModel, TabModel oldModel) {
                refresh(CompositorViewHolder.this);
            }

            @Override
            public void onAllModelsClosed() {
                refresh(CompositorViewHolder.this);
            }
        });
        // Syncs right away, so the holder shows the current tab without waiting for the first
        // environment event.
        updateCurrentTab();
    }

    public final void updateCurrentTab() {
        Tab newTab = tabManager.getCurrentTab();
        setTab(newTab);

        // Skipped until a helper is set or while there is no current tab. A displayed tab hides
        // the toolbar, any other tab shows it.
        if (newTab != null && fullscreenManager != null) {
            if (newTab.isDisplayed()) {
                fullscreenManager.hideToolbar();
            } else {
                fullscreenManager.showToolbar();
            }
            fullscreenManager.updateForTab(newTab);
        }
    }

    public void detachFullscreenManager() {
        // Requires setFullscreenManager to have been called first; otherwise fullscreenManager is
        // null here.
        fullscreenManager.setListener(null);
    }

    public final void setTabViewAttached(boolean attached) {
        if (tabView == null) {
            return;
        }
        if (attached) {
            // A View can have only one parent, so it is removed from any other ViewGroup first. It
            // is then added at index 0, below the other children, filling the layout.
            if (tabView.getParent() != this) {
                if (tabView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) tabView.getParent()).removeView(tabView);
                }
                LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                addView(tabView, 0, layoutParams);
            }
        } else {
            if (tabView.getParent() == this) {
                // The holder is made focusable before the view goes, so focus can settle here. If
                // the holder has focus and the input method is active for it, the keyboard is
                // hidden first.
                setFocusable(true);
                setFocusableInTouchMode(true);
                if (hasFocus()) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive(this)) {
                        imm.hideSoftInputFromWindow(getWindowToken(), 0, null);
                    }
                }
                removeView(tabView);
            }

        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Because && binds tighter than ||, the helper gets the event only when it exists, a tab
        // is held and that tab is not displayed. Otherwise, or if the helper declines, the default
        // RelativeLayout interception decides.
        return fullscreenManager != null
                && currentTab != null
                && !currentTab.isDisplayed()
                && fullscreenManager.onTouchEvent(ev, currentTab.isScrollable())
                || super.onInterceptTouchEvent(ev);
    }

    /**
     * Registers this holder as the helper's listener; detachFullscreenManager undoes this.
     */
    public void setFullscreenManager(ToolbarScrollHelper fullscreenManager) {
        this.fullscreenManager = fullscreenManager;
        this.fullscreenManager.setListener(this);
    }
}
