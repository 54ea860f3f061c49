/*
 * Coordinates opening the overflow popup. It checks the MenuHost, inflates the menu resource once
 * through a throwaway PopupMenu, and lets the host repopulate it on every show. The
 * OverflowMenuPopup is built once from themed item and divider heights, then given the anchor,
 * rotation, visible frame and screen height each time. Selections come back through onItemSelected
 * to the activity's onOptionsItemSelected, and the popup reports visibility through
 * notifyVisibilityChanged to every registered listener.
 */
package app.ui.menu;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.yt.videodownloader.allvideodownloader.R;

import java.util.ArrayList;

/**
 * Coordinator class for the popup menu.
 * <p/>
 * Populates the menu items through the {@link MenuHost}, shows the menu popup, and dispatches
 * the selected item to the activity.
 */
public class OverflowMenuController {
    public final int menuResId;
    /**
     * Stub view from the activity layout, moved and used whenever show receives no anchor.
     */
    public final View anchorView;
    public final Activity activity;
    public final MenuHost host;
    public Menu menu;
    public OverflowMenuPopup popup;
    public final ArrayList<MenuVisibilityListener> listeners;


    public OverflowMenuController(Activity activity, MenuHost host, int menuResId) {
        this.activity = activity;
        this.host = host;
        listeners = new ArrayList<>();
        this.menuResId = menuResId;
        anchorView = activity.findViewById(R.id.menu_anchor_stub);
    }

    public boolean isPopupShowing() {
        return popup != null && popup.isShowing();
    }

    public void notifyVisibilityChanged(boolean visible) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onVisibilityChanged(visible);
        }
    }

    public void onItemSelected(MenuItem item) {
        activity.onOptionsItemSelected(item);
    }

    public boolean show(View anchorView, boolean fromMenuKey) {
        // Returns false without doing anything when the host declines or a popup is already
        // showing.
        if (!host.canShowMenu() || isPopupShowing()) return false;

        View popupAnchorView = anchorView;
        boolean attachedFromWindow = false;
        if (anchorView == null) {
            // Without an anchor, the stub view is moved to the bottom of the visible frame.
            popupAnchorView = this.anchorView;
            int windowHeight = activity.getResources().getDisplayMetrics().heightPixels;
            attachedFromWindow = true;
            Rect appRect = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(appRect);
            // Places the stub at the screen height less the frame's top inset, e.g. 1920 - 63 =
            // 1857, near the bottom; attachedFromWindow then makes the popup treat the anchor as
            // above it.
            popupAnchorView.setY(windowHeight - appRect.top);
        }

        if (menu == null) {
            PopupMenu tempMenu = new PopupMenu(activity, popupAnchorView);
            tempMenu.inflate(menuResId);
            menu = tempMenu.getMenu();
        }

        host.populateMenu(menu);

        ContextThemeWrapper wrapper =
                new ContextThemeWrapper(activity, R.style.OverflowMenuTheme);
        // Created once, with the themed small list item height (0 if unset) and the divider's
        // intrinsic height (0 without a divider).
        if (popup == null) {
            TypedArray menuItemStyleAttrs = wrapper.obtainStyledAttributes(
                    new int[]{
                            android.R.attr.listPreferredItemHeightSmall, android.R.attr.listDivider});
            int itemHeight = menuItemStyleAttrs.getDimensionPixelSize(0, 0);
            Drawable divider = menuItemStyleAttrs.getDrawable(1);
            menuItemStyleAttrs.recycle();

            popup = new OverflowMenuPopup(menu,
                    itemHeight,
                    divider != null ? divider.getIntrinsicHeight() : 0,
                    this,
                    activity.getResources());
        }

        Rect appRect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(appRect);
        // When the visible frame reports negative left and top, the decor view's full size is used
        // instead.
        if (appRect.left < 0 && appRect.top < 0) {
            appRect.left = 0;
            appRect.top = 0;
            appRect.right = activity.getWindow().getDecorView().getWidth();
            appRect.bottom = activity.getWindow().getDecorView().getHeight();
        }
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        Point displaySize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(displaySize);

        popup.show(
                wrapper,
                popupAnchorView,
                attachedFromWindow,
                rotation,
                appRect,
                displaySize.y,
                host.getPromptLayoutRes());

        return true;
    }
}
