/*
 * The constructor sets up an outside-dismissable, elevated PopupWindow. Every show call builds a
 * fresh list from the Menu, sets it as the content and drops it below the anchor. nightMode is
 * fixed at construction, while forceShowIcon and the listener are read at show time and at tap
 * time.
 */
package app.resource.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.yt.videodownloader.allvideodownloader.R;

/**
 * Shows the visible items of a Menu (inflated through a PopupMenu that is itself never shown) as
 * a drop-down list under an anchor view, in day or night colours. A tap closes the popup and then
 * reports the item's id to the listener.
 */
public class BookmarkMenuPopup extends PopupWindow {
    private final Activity activity;
    private final boolean nightMode;
    /**
     * Defaults to false, which hides every icon.
     */
    private boolean forceShowIcon;
    private BookmarkPopupListener listener;

    public BookmarkMenuPopup(Activity activity, boolean nightMode) {
        super(activity);
        this.activity = activity;
        this.nightMode = nightMode;
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        // PopupWindow needs a background for outside touches to close it, so a transparent one is
        // set.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The elevation is 8dp in pixels: at density 2.0 this gives 16 px.
        setElevation(8 * activity.getResources().getDisplayMetrics().density);
    }

    public void setListener(BookmarkPopupListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the items' icons; without it only titles are shown.
     */
    public void setForceShowIcon(boolean forceShowIcon) {
        this.forceShowIcon = forceShowIcon;
    }

    public void show(Menu menu, View anchor) {
        // A finishing or destroyed activity can no longer host a popup window, so show does
        // nothing.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated with no parent, so the list's size comes from the popup's WRAP_CONTENT width
        // and height.
        LinearLayout list = (LinearLayout) inflater.inflate(R.layout.commonview_menu_popup, null);
        if (nightMode) {
            list.setBackgroundColor(ContextCompat.getColor(activity, R.color.commonview_panel_bg_night));
        }
        int textColor = ContextCompat.getColor(activity, nightMode ? R.color.commonview_text_night : R.color.commonview_text);
        // Only top-level items are walked. Hidden ones are skipped, so a row's index can differ
        // from its menu index, and the id is what identifies the item.
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            if (!item.isVisible()) {
                continue;
            }
            // Inflating with the list as parent but not attached gives the row its layout params
            // before addView.
            View row = inflater.inflate(R.layout.commonview_menu_popup_item, list, false);
            TextView title = row.findViewById(R.id.commonview_menu_title);
            title.setText(item.getTitle());
            title.setTextColor(textColor);
            ImageView icon = row.findViewById(R.id.commonview_menu_icon);
            if (forceShowIcon && item.getIcon() != null) {
                icon.setImageDrawable(item.getIcon());
            } else {
                // GONE, rather than an empty image, lets the title start at the row's edge.
                icon.setVisibility(View.GONE);
            }
            // A disabled row does not react to taps, so its item is never reported.
            row.setEnabled(item.isEnabled());
            row.setOnClickListener(v -> {
                dismiss();
                if (listener != null) {
                    listener.onMenuItemClick(item.getItemId());
                }
            });
            list.addView(row);
        }
        // Setting new content replaces whatever an earlier show built.
        setContentView(list);
        showAsDropDown(anchor);
    }

    public interface BookmarkPopupListener {
        void onMenuItemClick(int id);
    }
}
