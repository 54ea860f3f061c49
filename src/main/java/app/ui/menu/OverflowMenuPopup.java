/*
 * Builds and shows a ListPopupWindow holding the menu's visible items. The height is fitted to the
 * space around the anchor, and the offset depends on whether the anchor sits above the popup. A
 * fresh window and adapter are created on each show. After the list's first layout, the entrance
 * animators stored on item views are played together. Selections dismiss the window and go to the
 * controller, and dismissal cancels the animation and tells the controller's listeners.
 */
package app.ui.menu;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListPopupWindow;

import androidx.core.content.ContextCompat;

import com.yt.videodownloader.allvideodownloader.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Encapsulates all the logic of the popup menu.
 */
public class OverflowMenuPopup implements AdapterView.OnItemClickListener, View.OnKeyListener {
    private static final int FADING_EDGE_LENGTH = 15;

    public final Menu menu;
    public final int itemHeight;
    public final OverflowMenuController controller;
    public final int dividerHeight;
    public final int padding;
    /**
     * Fade length in pixels for the list edges; show enables fading only when it is positive.
     */
    public final int fadingEdgeLength;

    public ListPopupWindow popupWindow;
    public MenuItemAdapter adapter;
    public int rotation = -1;
    /**
     * Set by show before the height and offset are computed, since both depend on it.
     */
    public boolean anchorAbove;

    public AnimatorSet enterAnimator;

    public OverflowMenuPopup(Menu menu, int itemHeight,
                             int dividerHeight,
                             OverflowMenuController controller,
                             Resources resources) {
        this.menu = menu;
        this.itemHeight = itemHeight;
        this.controller = controller;
        this.dividerHeight = dividerHeight;
        padding = 0;

        fadingEdgeLength = FADING_EDGE_LENGTH;
    }


    private void onPopupDismissed() {
        // An image button anchor is unselected and any running entrance animation is cancelled
        // before listeners hear the menu closed.
        if (popupWindow.getAnchorView() instanceof ImageButton) {
            popupWindow.getAnchorView().setSelected(false);
        }

        if (enterAnimator != null) enterAnimator.cancel();
        controller.notifyVisibilityChanged(false);
    }


    public void dismiss() {
        if (isShowing()) popupWindow.dismiss();
    }

    /**
     * Returns true if the popup menu is showing or not.
     */
    public boolean isShowing() {
        if (popupWindow == null) return false;
        return popupWindow.isShowing();
    }

    public void onMenuItemSelected(MenuItem item) {
        // Disabled items are ignored; otherwise the window is dismissed before the controller
        // forwards the item.
        if (!item.isEnabled()) return;

        dismiss();
        controller.onItemSelected(item);
    }

    public final void startEnterAnimations() {
        enterAnimator = new AnimatorSet();

        AnimatorSet.Builder b = null;
        ViewGroup listView = popupWindow.getListView();
        // Only children laid out at this moment contribute animators; they start together and
        // their own delays produce the stagger.
        for (int i = 0; i < listView.getChildCount(); i++) {
            View itemView = listView.getChildAt(i);
            Object animator = itemView.getTag(R.id.menu_item_enter_anim_id);
            if (animator != null) {
                if (b == null) {
                    b = enterAnimator.play((Animator) animator);
                } else {
                    b.with((Animator) animator);
                }
            }
        }

        enterAnimator.start();
    }

    public final void setPopupHeight(
            int itemCount, Rect bounds, int statusBarHeight, Rect padding, int promptHeight) {
        View anchorView = popupWindow.getAnchorView();
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        // getLocationOnScreen returns the absolute coordinate, we only need the relative screen
        // space since the popup cannot exceed the screen space.
        location[1] -= bounds.top;

        // When anchored above, the anchor's own height is not counted as space below it.
        int remainingHeight = anchorAbove ? anchorView.getHeight() : 0;
        // A relative y greater than statusBarHeight (show passes the screen height here) becomes
        // the full bounds height, so all of the bounds count as space above.
        if (location[1] > statusBarHeight) location[1] = bounds.height();
        int availableHeight = Math.max(location[1], bounds.height() - location[1] - remainingHeight);
        // Example: bounds 1800 high with y moved to 1800, 20 px top and bottom padding and no
        // prompt leave 1800 - 20 - 20 = 1760.
        availableHeight -= promptHeight + padding.bottom;
        if (anchorAbove) availableHeight -= padding.top;

        int menuItemHeight = itemHeight + dividerHeight;
        // With 96 px items and 2 px dividers each row takes 98 px, so 17 rows (1666 px) fit in
        // 1760.
        int maxVisibleItem = availableHeight / menuItemHeight;

        if (maxVisibleItem < itemCount) {
            int popupHeight = maxVisibleItem * (dividerHeight + itemHeight);

            // Add half an item height when it still fits, otherwise drop the last full item.
            int itemHeightPadding = (int) (0.5f * itemHeight);
            // For 20 items, 1666 + 48 = 1714 is below 1760, so the height is 1714 plus 40 padding
            // = 1754; otherwise one full item is removed before the half is added.
            if (popupHeight + itemHeightPadding < availableHeight) {
                popupWindow.setHeight(popupHeight + itemHeightPadding + padding.top + padding.bottom);
            } else {
                popupWindow.setHeight(
                        popupHeight - itemHeight + itemHeightPadding + padding.top + padding.bottom);
            }
        } else {
            popupWindow.setHeight(ListPopupWindow.WRAP_CONTENT);
        }
    }

    public final void setPopupOffset(ListPopupWindow popupWindow, int rotation, Rect bounds, Rect padding) {
        int[] anchorWindowCoords = new int[2];
        popupWindow.getAnchorView().getLocationInWindow(anchorWindowCoords);
        popupWindow.getAnchorView().getHeight();
        // Offsets the vertical position of the popup window by the negative bottom padding.
        if (anchorAbove) {
            // Starting from the negative anchor x makes the offset relative to the window's left
            // edge. Rotations 0 and 2 centre the popup, 1 aligns it right and other values leave
            // it left, e.g. 1080 px bounds and a 600 px popup centre at 240.
            int horizontalOffset = -anchorWindowCoords[0];
            switch (rotation) {
                case 0:
                    horizontalOffset += (bounds.width() - this.popupWindow.getWidth()) / 2;
                    break;
                case 1:
                    horizontalOffset += bounds.width() - this.popupWindow.getWidth();
                    break;
                case 2:
                    horizontalOffset += (bounds.width() - this.popupWindow.getWidth()) / 2;
                    break;
                default:
                    break;
            }
            popupWindow.setHorizontalOffset(horizontalOffset);
            popupWindow.setVerticalOffset(-padding.bottom);
        } else {
            // Anchored below a view, only the vertical offset is reset and the horizontal one
            // stays at its default.
            popupWindow.setVerticalOffset(0);
        }
    }


    /**
     * Shows the popup menu anchored to the given view.
     */
    public void show(
            Context context,
            View anchorView,
            boolean anchorAbove,
            int rotation,
            Rect appRect,
            int screenHeight,
            int promptResId) {
        // A new modal window is built on every call, replacing any previous one.
        popupWindow = new ListPopupWindow(context, null, android.R.attr.popupMenuStyle);
        popupWindow.setModal(true);
        popupWindow.setAnchorView(anchorView);
        popupWindow.setInputMethodMode(ListPopupWindow.INPUT_METHOD_NOT_NEEDED);

        int promptHeight = 0;
        if (promptResId != 0) {
            popupWindow.setPromptPosition(ListPopupWindow.POSITION_PROMPT_BELOW);
            LayoutInflater inflater = LayoutInflater.from(context);
            View prompt = inflater.inflate(promptResId, null);
            popupWindow.setPromptView(prompt);
            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            // Measured at natural size so its height can be taken out of the space for items.
            prompt.measure(spec, spec);
            promptHeight = prompt.getMeasuredHeight();
        }

        popupWindow.setOnDismissListener(this::onPopupDismissed);

        // The theme's default background is kept because, when anchored above, its top and bottom
        // padding become the menu padding after it is replaced.
        Drawable popupBackground = popupWindow.getBackground();
        if (anchorAbove) {
            Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.menu_bg);
            popupWindow.setBackgroundDrawable(drawable);
        } else {
            popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.bg_popup_menu));
            popupWindow.setAnimationStyle(R.style.OverflowMenuAnim);
        }

        if (Build.VERSION.SDK_INT >= 23) {
            // On API 23 and later the window animation is turned off whichever branch ran above.
            popupWindow.setAnimationStyle(0);
        }

        // The menu width includes the background's horizontal padding.
        Rect implicitPadding = new Rect();
        popupWindow.getBackground().getPadding(implicitPadding);
        int menuWidth = context.getResources().getDimensionPixelSize(R.dimen.menu_width);
        // E.g. a 560 px menu width with 16 px background padding on each side gives a 592 px
        // window.
        popupWindow.setWidth(implicitPadding.left + implicitPadding.right + menuWidth);

        this.rotation = rotation;
        this.anchorAbove = anchorAbove;

        int size = menu.size();
        List<MenuItem> menuItems = new ArrayList<>();
        for (int i = 0; i < size; ++i) {
            MenuItem item = menu.getItem(i);
            // Hidden items are left out, so adapter positions count only visible items.
            if (item.isVisible()) menuItems.add(item);
        }

        Rect menuPadding = new Rect(implicitPadding);
        if (anchorAbove && popupBackground != null) {
            Rect bgPadding = new Rect();
            popupBackground.getPadding(bgPadding);
            menuPadding.top = bgPadding.top;
            menuPadding.bottom = bgPadding.bottom;
        }

        adapter = new MenuItemAdapter(this, menuItems, LayoutInflater.from(context), context);
        popupWindow.setAdapter(adapter);

        setPopupHeight(menuItems.size(), appRect, screenHeight, menuPadding, promptHeight);
        setPopupOffset(popupWindow, this.rotation, appRect, menuPadding);

        popupWindow.setOnItemClickListener(this);
        // The list view exists only after show, so the list settings below must follow it.
        popupWindow.show();
        popupWindow.getListView().setItemsCanFocus(true);
        popupWindow.getListView().setOnKeyListener(this);

        controller.notifyVisibilityChanged(true);

        if (fadingEdgeLength > 0) {
            popupWindow.getListView().setVerticalFadingEdgeEnabled(true);
            popupWindow.getListView().setFadingEdgeLength(fadingEdgeLength);
        }

        // called when the view is populated & the layout is ready
        popupWindow.getListView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                                       int oldTop, int oldRight, int oldBottom) {
                // The listener removes itself, so the entrance animations start once per show, on
                // the first layout pass.
                popupWindow.getListView().removeOnLayoutChangeListener(this);
                startEnterAnimations();
            }
        });
    }

    // AdapterView.OnItemClickListener:

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MenuItem item = (MenuItem) adapter.getItem(position);
        onMenuItemSelected(item);
    }

    // View.OnKeyListener:

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Returning false leaves every key to the list's default handling.
        return false;
    }

}
