/*
 * Acts as a navigation bar with four site labels, a guide button and a VIP icon, routing every tap
 * through one shared click handler. Its children are looked up in onFinishInflate, so it must be
 * inflated from XML that contains them; if it is built in code, the fields stay null. onClick
 * tells the controls apart by identity: the guide button opens AppGuideActivity and the VIP icon
 * opens the subscription page, both using the context given at construction.
 */
package com.yt.videodownloader.fromapp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.yt.videodownloader.allvideodownloader.R;

import app.subscription.SubscriptionHelper;

public class NavbarAppView extends ConstraintLayout implements View.OnClickListener {
    public AppCompatTextView facebookText;
    public AppCompatTextView instagramText;
    public AppCompatTextView tiktokText;
    public AppCompatTextView twitterText;
    public MaterialButton guideButton;
    public AppCompatImageView vipIcon;
    /**
     * Kept so the click handler can launch screens; AppGuideActivity.start adds NEW_TASK itself
     * when this context is not an Activity.
     */
    public final Context context;

    public NavbarAppView(@NonNull Context context) {
        this(context, null);
    }

    public NavbarAppView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavbarAppView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Each lookup must find its view, because the listener calls below would throw a
        // NullPointerException on a null result.
        facebookText = findViewById(R.id.tv_app_facebook);
        instagramText = findViewById(R.id.tv_app_instagram);
        tiktokText = findViewById(R.id.tv_app_tiktok);
        twitterText = findViewById(R.id.tv_app_twitter);
        guideButton = findViewById(R.id.app_view_guide);
        vipIcon = findViewById(R.id.iv_app_vip);

        facebookText.setOnClickListener(this);
        instagramText.setOnClickListener(this);
        tiktokText.setOnClickListener(this);
        twitterText.setOnClickListener(this);
        guideButton.setOnClickListener(this);
        vipIcon.setOnClickListener(this);
    }

    public void refresh(){

    }

    @Override
    public void onClick(View v) {
        if (v == guideButton) {
            AppGuideActivity.start(context);
        } else if(v == vipIcon){
            SubscriptionHelper.openSubscriptionPage(context);
        }
    }
}
