/*
 * Draws the home page header with a menu button, a window-count box and a VIP button, and routes
 * their clicks. The VIP button opens a subscription screen by itself, chosen by the analytics
 * store's subscribed flag. Menu and window clicks go to a HomeHeaderListener that the owner sets,
 * and they are ignored while none is set. The count text is updated from outside through
 * setWindowCount.
 */
package com.yt.videodownloader.homeview.header;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.browser.IdResources;
import com.yt.videodownloader.allvideodownloader.R;
import app.util.DimensionUtils;
import app.data.AppServices;

public class HomeHeaderView extends ConstraintLayout implements View.OnClickListener {

    /**
     * Top and side padding in pixels, converted from 16dp.
     */
    public int basePadding;
    public AppCompatTextView windowCountText;
    public View windowContainer;
    public AppCompatImageView menuButton, vipButton;
    public HomeHeaderListener homeHeaderListener;

    public HomeHeaderView(Context context) {
        this(context, null);
    }

    public HomeHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Set padding
        final int padValue = DimensionUtils.toPx(context, 16.0F);
        basePadding = padValue;
        final int padValueSmall = DimensionUtils.toPx(context, 12.0F);
        // The bottom padding uses the smaller 12dp value.
        setPadding(padValue, padValue, padValue, padValueSmall);


        LayoutInflater.from(context).inflate(R.layout.layout_home_header_view, this);

        // Initialize views
        menuButton = findViewById(IdResources.iv_home_menu);
        windowCountText = findViewById(IdResources.tv_window_count);
        windowContainer = findViewById(IdResources.fl_window_container);
        vipButton = findViewById(IdResources.iv_home_vip);

        menuButton.setOnClickListener(this);
        windowContainer.setOnClickListener(this);
        vipButton.setOnClickListener(this);
    }

    public interface HomeHeaderListener {

        void onMenuClick();

        void onWindowClick();

    }

    public void setWindowCount(int newProgress) {
        windowCountText.setText(String.valueOf(newProgress));
    }

    @Override
    public void onClick(View v) {
        if (v == vipButton) {
            Intent intent;
            // Implicit intent by action name: subscribed users get the detail screen, and everyone
            // else gets the other subscription screen.
            if (AppServices.getInstance().getAnalyticsStore().isSubscribed()) {
                intent = new Intent("com.yt.videodownloader.subscript.SubscriptionDetailActivity");
            } else {
                intent = new Intent("com.yt.videodownloader.subscript.SubscriptionActivity");
            }
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, so
            // the flag is added only in that case.
            if (!(getContext() instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            getContext().startActivity(intent);
        }
        // VIP clicks are handled above without the listener, so this check only skips the menu and
        // window paths.
        if (homeHeaderListener == null) return;

        if (v == menuButton) {
            homeHeaderListener.onMenuClick();
        } else if (v == windowContainer) {
            homeHeaderListener.onWindowClick();
        }
    }

    /**
     * Returns the menu button for the owner to use as the anchor of its popup menu.
     */
    public View getMenuView() {
        return menuButton;
    }

    public void setHomeHeaderListener(HomeHeaderListener listener) {
        this.homeHeaderListener = listener;
    }
}
