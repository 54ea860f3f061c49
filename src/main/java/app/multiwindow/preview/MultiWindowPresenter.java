package app.multiwindow.preview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.google.android.material.imageview.ShapeableImageView;
import com.yt.browser.core.impl.tabmodel.TabModel;
import com.yt.videodownloader.allvideodownloader.R;
import com.yt.videodownloader.ui.multiwindow.MultiWindowData;
import com.yt.videodownloader.ui.multiwindow.MultiWindowView;

import app.browser.database.DatabaseProvider;
import app.tab.Tab;
import lib.app.browser.core.impl.manager.TabEnvironment;
import app.main.browser.core.tab.env.TabModelUtils;
import app.util.DimensionUtils;
import app.main.ui.multiwindow.preview.anim.ViewTransformHelper;
import app.main.ui.multiwindow.preview.anim.ViewPropertyAnimatorBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter class that manages multi-window display in the browser.
 * This class handles the logic for displaying and interacting with multiple browser windows/tabs,
 * including animations between the tab view and multi-window view.
 */
public class MultiWindowPresenter implements MultiWindowView.MultiWindowCallback {
    // Context and dependencies
    public final Context context;
    public final TabEnvironment tabModelSelector;
    public List<MultiWindowData> dataList = new ArrayList<>(); // List of window data items
    public ViewGroup container; // Parent container hosting the multi-window view
    public DismissListener dismissListener; // Notified before the multi-window view is hidden or animated out
    public MultiWindowView multiWindowView; // The main multi-window view component
    public MultiWindowView.WindowInfo selectedItem; // Currently selected window item
    public ShapeableImageView addAnimView; // View for add animation
    public ShapeableImageView animateView; // View for general animations
    public int currentTabIndex; // Index of the current active tab

    // Listener interface for dismiss events
    public interface DismissListener {
        void onDismiss(); // Called when the multi-window view should be dismissed
    }

    /**
     * Constructor for MultiWindowPresenter
     * @param context The activity/application context
     * @param tabModelSelector The tab model selector for accessing tab data
     * @param container The parent view group hosting the multi-window view
     */
    public MultiWindowPresenter(Context context, TabEnvironment tabModelSelector, ViewGroup container) {
        this.context = context;
        this.tabModelSelector = tabModelSelector;
        this.container = container;
    }

    /**
     * Opens a new tab and animates out of the multi-window view with the current item's screenshot.
     */
    @Override
    public void onAddWindow() {
        Tab tab = tabModelSelector.createTab(tabModelSelector.isIncognito());
        tab.select();
        try {
            MultiWindowView.WindowInfo currentItemInfo = multiWindowView.getCurrentItemInfo();
            int position = currentItemInfo.position;
            // Any failure while looking up the current item or its screenshot is caught and
            // logged, and the view is left as it is.
            showPreview(dataList.get(position).getScreenshot());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears all tabs, opens a fresh one and animates out with the current item's screenshot.
     */
    @Override
    public void onDeleteAll() {
        // Tabs are cleared before the new tab is opened, so the new tab is the only one left.
        tabModelSelector.clearTabs();
        Tab tab = tabModelSelector.createTab(tabModelSelector.isIncognito());
        tab.select();
        try {
            MultiWindowView.WindowInfo currentItemInfo = multiWindowView.getCurrentItemInfo();
            int position = currentItemInfo.position;
            showPreview(dataList.get(position).getScreenshot());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Remembers the current item and starts the animation from it.
     */
    @Override
    public void onBackClick() {
        selectedItem = multiWindowView.getCurrentItemInfo();
        startItemAnimation(selectedItem);
    }

    /**
     * Selects the corresponding tab and starts animation.
     * @param item The selected item's information
     */
    @Override
    public void onWindowTapped(MultiWindowView.WindowInfo item) {
        selectedItem = item;
        // The tab is selected before the animation starts, so the tab underneath is already
        // current when the zoom ends.
        TabModelUtils.selectTab(tabModelSelector.getCurrentModel(), item.position);
        startItemAnimation(item);
    }

    /**
     * Called when a tab is removed.
     * Handles the removal logic and updates the UI accordingly.
     * @param position The position of the removed tab
     */
    @Override
    public void onWindowRemoved(int position) {
        // Clearing the selection makes the next show() reset and scroll to the current tab instead
        // of restoring an item.
        selectedItem = null;
        TabModel tabModel = tabModelSelector.getCurrentModel();
        // The selected index is read before removal, because removeTab can move it.
        int currentItem = tabModel.getIndex();
        TabModelUtils.removeTab(tabModel, position);
        // When no tabs remain, the screenshot of the current tab in the current model is animated
        // in and the container is hidden. If that model has no current tab either, the view stays
        // open.
        if (tabModel.getCount() <= 0) {
            Tab currentTab = tabModelSelector.getModelAt(tabModelSelector.getCurrentIndex()).getCurrentTab();
            if (currentTab != null) {
                notifyDismiss();
                // Passing 0 for width and height here differs from reloadWindowData, which passes
                // the screen size.
                Bitmap bitmap = currentTab.createScreenshot(Bitmap.Config.RGB_565, 0, 0);
                showEnterAnimation(bitmap);
            }
        } else {
            // The list is rebuilt only when the removed tab was the selected one. When another tab
            // is removed, the view is left to update its own item list.
            if (position == currentItem) {
                reloadWindowData();
                multiWindowView.setData(dataList);
            }
        }
    }

    /**
     * Releases resources held by the presenter.
     * Clears data lists and references.
     */
    public void release() {
        // After release, dataList is null, so show() and reloadWindowData must not be called again
        // on this presenter.
        if (dataList != null) {
            dataList.clear();
            dataList = null;
        }
        selectedItem = null;
    }

    /**
     * Notifies the dismiss listener that the multi-window view should be dismissed.
     */
    public final void notifyDismiss() {
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    /**
     * Hides the multi-window view if it's currently shown.
     */
    public void hide() {
        // The dismiss listener is notified only when the view was actually visible.
        if (container.isShown()) {
            notifyDismiss();
            container.setVisibility(View.GONE);
        }
    }

    /**
     * Checks if the multi-window container is currently shown.
     * @return true if the container is visible, false otherwise
     */
    public boolean isContainerShown() {
        return container.isShown();
    }

    /**
     * Plays the enter animation with the given bitmap on the add-animation view,
     * then hides the container.
     * @param b The bitmap to animate
     */
    public final void showEnterAnimation(Bitmap b) {
        // The listener is attached after startAnimation. The start callback still runs, because it
        // fires on the first drawn frame.
        Animation enterAnimation = AnimationUtils.loadAnimation(context, R.anim.multiwindow_enter);

        addAnimView.startAnimation(enterAnimation);
        enterAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                addAnimView.setVisibility(View.VISIBLE);
                addAnimView.setImageBitmap(b);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The end callback drops the bitmap and hides both the overlay and the container,
                // so the overlay holds no image after it finishes.
                addAnimView.animate().cancel();
                addAnimView.clearAnimation();
                addAnimView.setImageBitmap(null);
                addAnimView.setVisibility(View.GONE);
                container.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Animates from a specific item in the multi-window view.
     * @param item The item information for the animation
     */
    public final void animateFromItem(MultiWindowView.WindowInfo item) {
        // The scale is the item's size over the screen size, so the full-screen animate view
        // matches the item's bounds. For example, a 270 px wide item on a 1080 px screen gives
        // scaleX 0.25.
        float scaleX = item.width * 1.f / DimensionUtils.getScreenWidth(context);
        float scaleY = item.height * 1.f / DimensionUtils.getScreenHeight(context);
        float translateX = item.left;
        float translateY = item.top;
        Bitmap bitmap;
        int position = item.position;
        // An item whose position is outside the current data list is skipped with no animation,
        // which covers data reloaded after a tab was removed.
        if (position >= 0 && position < dataList.size()) {
            bitmap = dataList.get(item.position).getScreenshot();
            animateTransition(true, scaleX, scaleY, translateX, translateY, bitmap);
        }
    }

    /**
     * Shows a preview of a window screenshot with animation.
     * @param bitmap The screenshot to preview
     */
    public final void showPreview(Bitmap bitmap) {
        // Animation and dismiss notification happen only while the container is visible. A
        // repeated call on a hidden container does nothing.
        if (container.isShown()) {
            notifyDismiss();
            showEnterAnimation(bitmap);
        }
        // The selection is cleared even when the container is hidden and nothing animates.
        selectedItem = null;
    }

    /**
     * Starts an animation for a specific item.
     * @param item The item information for the animation
     */
    public final void startItemAnimation(MultiWindowView.WindowInfo item) {
        // Opening an item is animated only while the container is visible.
        if (container.isShown()) {
            notifyDismiss();
            animateFromItem(item);
        }
    }

    /**
     * Animates the selected item's screenshot from full size back into its place
     * in the multi-window view.
     */
    public final void restoreSelectedItem() {
        // This requires selectedItem to be non-null. show() calls it only in that case.
        int position = selectedItem.position;
        if (position >= 0 && position < dataList.size()) {
            Bitmap bitmap = dataList.get(position).getScreenshot();
            float scaleX = selectedItem.width * 1.f / DimensionUtils.getScreenWidth(context);
            float scaleY = selectedItem.height * 1.f / DimensionUtils.getScreenHeight(context);
            float translateX = selectedItem.left;
            float translateY = selectedItem.top;
            animateTransition(false, scaleX, scaleY, translateX, translateY, bitmap);
            // The list scrolls to the restored item so that it ends up under the shrinking image.
            multiWindowView.scrollToItem(position);
        }
    }

    /**
     * Sets the listener for dismiss events.
     * @param dismissListener The listener to notify when the view should be dismissed
     */
    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Shows the multi-window view.
     * Creates the view if it doesn't exist and sets up its data.
     */
    public void show() {
        // The view is created and added to the container once. Later calls reuse it and only
        // refresh its data.
        if (multiWindowView == null) {
            multiWindowView = new MultiWindowView(context);
            multiWindowView.setCallback(this);
            container.addView(multiWindowView);
            animateView = multiWindowView.getAnimateView();
            addAnimView = multiWindowView.getAddAnimView();
        }
        // The data must be reloaded before setData, because dataList is the same list instance
        // that is cleared and refilled here.
        reloadWindowData();
        multiWindowView.setTabModelSelector(tabModelSelector);
        multiWindowView.setData(dataList);
        container.setVisibility(View.VISIBLE);
        // A remembered selection means show() returns from an opened item, so that item shrinks
        // back into place. Otherwise the list is reset at the current tab.
        if (selectedItem == null) {
            multiWindowView.playEnterAnimation();
            multiWindowView.scrollToItem(currentTabIndex);
        } else {
            restoreSelectedItem();
        }
    }

    /**
     * Animates the transition between views.
     * Handles scaling and translation effects.
     * @param zoomIn true to animate from the item to full size and hide the container afterwards
     * @param scaleX X-axis scale factor
     * @param scaleY Y-axis scale factor
     * @param translateX X-axis translation
     * @param translateY Y-axis translation
     * @param b The bitmap to animate
     */
    public final void animateTransition(boolean zoomIn, float scaleX, float scaleY, float translateX, float translateY, final Bitmap b) {
        // Start values
        ViewTransformHelper.setTranslationX(animateView, 0);
        ViewTransformHelper.setTranslationY(animateView, 0);
        ViewTransformHelper.setScaleX(animateView, zoomIn ? scaleX : 1);
        ViewTransformHelper.setScaleY(animateView, zoomIn ? scaleY : 1);
        // With zoomIn the view starts at the item's scale and position and grows to full screen;
        // otherwise it starts full screen and shrinks into the item. The start and end values
        // swap, so the two directions are exact reverses.
        ViewTransformHelper.setX(animateView, zoomIn ? translateX : 0);
        ViewTransformHelper.setY(animateView, zoomIn ? translateY : 0);

        ViewPropertyAnimatorBuilder.create(animateView)
                .setDuration(230)
                .setScaleX(zoomIn ? 1 : scaleX)
                .setScaleY(zoomIn ? 1 : scaleY)
                .setTranslationX(zoomIn ? 0 : translateX)
                .setTranslationY(zoomIn ? 0 : translateY)
                .setInterpolator(new AccelerateInterpolator())
                .addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        animateView.setVisibility(View.VISIBLE);
                        animateView.setImageBitmap(b);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Clearing the bitmap and hiding the view after each run keeps the overlay
                        // from staying on screen. Only the zoom-in direction hides the container
                        // as well.
                        animateView.animate().cancel();
                        animateView.clearAnimation();
                        animateView.setImageBitmap(null);
                        animateView.setVisibility(View.GONE);
                        if (zoomIn) {
                            container.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Reloads the window data from the browser.
     * Gets all tabs and their information to populate the multi-window view.
     */
    public final void reloadWindowData() {
        // The list is refilled in place, so any view holding this list reference sees the new
        // contents.
        dataList.clear();
        TabModel tabModel = tabModelSelector.getCurrentModel();
        currentTabIndex = tabModel.getIndex();
        DatabaseProvider provider = DatabaseProvider.getInstance();
        for (int i = 0, n = tabModel.getCount(); i < n; i++) {
            Tab tab = tabModel.getTab(i);
            String url = tab.getOriginalUrl();
            Bitmap bitmap = tab.getThumbnail();
            // When a tab has no live thumbnail, the cached one stored under its original URL is
            // used, and it may still be null.
            if (bitmap == null) {
                bitmap = provider.getFavicon2(url);
            }
            dataList.add(new MultiWindowData(
                    tab.getTitle(),
                    url,
                    bitmap,
                    tab.createScreenshot(Bitmap.Config.RGB_565, DimensionUtils.getScreenWidth(context), DimensionUtils.getScreenHeight(context)),
                    tab.isDisplayed(),
                    i == currentTabIndex));
        }
    }
}
