/*
 * A bottom edit bar that shows a delete label and a select-all label, reports taps on them to one
 * BottomClickListener, and redraws both labels when updateCounts is called. It inflates its layout
 * and wires both click handlers in init, so the views exist once any constructor returns. The
 * fields nightMode and source are read whenever the labels are redrawn. For that reason,
 * setNightMode and setSource should be called before updateCounts so that the colours and text
 * match the mode.
 */
package com.yt.browser.downloadprovider.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.yt.videodownloader.allvideodownloader.R;
import app.resources.ResourceIds;
import app.resources.StringResources;
import app.resources.ViewIds;

public class BottombarView extends RelativeLayout implements View.OnClickListener {

    public interface BottomClickListener {
        void onDeleteClick();
        void onSelectAllClick();
    }

    /**
     * Kept from init because colours and drawables are resolved through it.
     */
    public Context context;
    public boolean nightMode;
    public TextView deleteText;
    public TextView selectAllText;
    /**
     * Source 0 lets setDeleteText rewrite the delete label with the count. Source 1 fixes the
     * label to the plain delete string and keeps it.
     */
    public int source;
    public View divider;

    public BottomClickListener listener;

    public BottombarView(Context context) {
        super(context);
        init(context);
    }

    public BottombarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BottombarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Runs from every constructor. findViewById only returns the child views after the inflate
     * call has attached the layout to this view.
     */
    public final void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_download_bottombar, this);
        divider = findViewById(ViewIds.bottom_divider);
        deleteText = findViewById(ViewIds.download_edit_delete);
        selectAllText = findViewById(ViewIds.download_edit_selected_all);
        deleteText.setOnClickListener(this);
        selectAllText.setOnClickListener(this);
    }

    /**
     * Recolours the divider and both labels now. Later calls to setDeleteText also read nightMode.
     */
    public void setNightMode(boolean night) {
        this.nightMode = night;
        divider.setBackgroundColor(ContextCompat.getColor(context,
                night ? R.color.black_1d1d1d : R.color.white_e1e1e2));
        deleteText.setTextColor(ContextCompat.getColor(context,
                night ? R.color.gray_888888 : R.color.dark_333333));
        selectAllText.setTextColor(ContextCompat.getColor(context,
                night ? R.color.gray_888888 : R.color.dark_333333));
    }

    /**
     * Only value 1 changes the label here. Any value other than 0 also stops setDeleteText from
     * overwriting the text.
     */
    public void setSource(int source) {
        this.source = source;
        if (source == 1) {
            deleteText.setText(StringResources.delete);
        }
    }

    /**
     * The select-all label and icon are set first, then the delete label's enabled state, colour
     * and text.
     */
    public void updateCounts(int selectedCount, boolean allSelected) {
        setSelectedText(allSelected);
        setDeleteText(selectedCount);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, taps on either label are ignored.
        if (listener == null) {
            return;
        }
        // Identity comparison against the two views wired in init. Taps from any other view fall
        // through without a callback.
        if (v == selectAllText) {
            listener.onSelectAllClick();
        } else if (v == deleteText) {
            listener.onDeleteClick();
        }
    }

    /**
     * A count of 0 makes the delete label non-clickable. In night mode the colour stays gray
     * whether or not it is enabled. For example, count 3 with source 0 gives edit_delete formatted
     * with 3, and count 0 gives the same format with 0.
     */
    public void setDeleteText(int count) {
        boolean enable = count != 0;
        deleteText.setClickable(enable);
        int color = nightMode ? ContextCompat.getColor(context, R.color.gray_888888)
                : enable ? ContextCompat.getColor(context, R.color.black_1F272B)
                : ContextCompat.getColor(context, R.color.gray_999999);
        deleteText.setTextColor(color);

        if (source == 0) {
            String text = String.format(getResources().getString(StringResources.edit_delete), count);
            deleteText.setText(text);
        }
    }

    /**
     * When all items are selected, the same selected icon is used in either mode. Otherwise the
     * unselected icon depends on nightMode.
     */
    public void setSelectedText(boolean allSelected) {
        int res;
        if (allSelected) {
            res = R.drawable.icon_download_selected_night;
        } else {
            res = nightMode ? R.drawable.icon_unselected_night : ResourceIds.icon_edit_unselected;
        }
        Drawable drawable = ContextCompat.getDrawable(context, res);
        // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set to its
        // minimum size first, or it would not appear.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        selectAllText.setCompoundDrawables(drawable, null, null, null);

        String text = allSelected ? getResources().getString(StringResources.edit_cancel_all)
                : getResources().getString(StringResources.edit_selected_all);
        selectAllText.setText(text);
    }

    public void setOnBottomClickListener(BottomClickListener listener) {
        this.listener = listener;
    }
}
