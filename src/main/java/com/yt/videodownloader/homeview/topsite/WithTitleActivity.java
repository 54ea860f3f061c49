/*
 * Base screen with a title bar, a content area and a bottom bar, laid out from
 * activity_with_title; subclasses put their own layout into the content area with inflateContent.
 * onCreate runs initViews right after the superclass, which looks up every view and wires the
 * click listeners, so any setting it reads must be made before that. The back button finishes the
 * screen and the add button opens the add-site dialog.
 */
package com.yt.videodownloader.homeview.topsite;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.yt.commonview.base.BaseStatusBarActivity;

import app.browser.IdResources;
import com.yt.videodownloader.allvideodownloader.R;
import f.m.g.i.topsite.AddWebsiteDialog;

public class WithTitleActivity extends BaseStatusBarActivity implements View.OnClickListener {

    public ImageView backButton;
    public TextView titleView;
    public ImageView addButton;
    public LinearLayout addRoot;
    public RelativeLayout toolbarRoot;
    public LinearLayout contentLayout;
    public LinearLayout bottomLayout;
    public TextView nameView;
    public View bottomDivider;
    public View loadingView;
    /**
     * Read only in initViews: 1 shows the add button and any other value hides it. A change made
     * after initViews has run has no effect.
     */
    public int addButtonMode = 1;
    public boolean titleVisible;

    @Override
    public int getLayoutId() {
        return R.layout.activity_with_title;
    }

    @SuppressWarnings("ConstantConditions")
    public final void initViews() {
        addRoot = findViewById(IdResources.top_site_add_root);
        toolbarRoot = findViewById(IdResources.toolbar_root);
        titleView = findViewById(IdResources.tv_title);
        addButton = findViewById(IdResources.iv_add);
        contentLayout = findViewById(IdResources.ll_content);
        bottomLayout = findViewById(IdResources.ll_bottom);
        bottomDivider = findViewById(IdResources.bottombar_divider);
        nameView = findViewById(IdResources.tv_name);
        loadingView = findViewById(IdResources.loading);

        //加号按钮
        if (addButtonMode == 1) {
            addButton.setVisibility(View.VISIBLE);
        } else {
            addButton.setVisibility(View.GONE);
        }
        backButton = findViewById(IdResources.iv_back);
        backButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        bottomLayout.setOnClickListener(this);
    }

    public void setAddButtonMode(int addButtonMode) {
        this.addButtonMode = addButtonMode;
    }

    public void setTitleVisible(boolean visible) {
        this.titleVisible = visible;
    }

    /**
     * Night colours for the title bar, content and bottom bar; needs the views, so call it after
     * onCreate.
     */
    public void setNightMode(boolean nightMode) {
        // In night mode the add root, title bar and bottom bar all share the content colour. In
        // day mode they are white, except the title bar, which takes the toolbar colour.
        int background = ContextCompat.getColor(this, nightMode ? R.color.public_night_mode_content : R.color.white);
        addRoot.setBackgroundColor(background);
        toolbarRoot.setBackgroundColor(nightMode ? background : ContextCompat.getColor(this, R.color.statusbar_toolbar_color));
        bottomLayout.setBackgroundColor(background);
        titleView.setTextColor(ContextCompat.getColor(this, nightMode ? R.color.gray_888888 : R.color.dark_333333));
    }

    @Override
    public void setTitle(int titleId) {
        // Writes into the custom title view instead of the window title, so initViews must already
        // have run.
        titleView.setText(titleId);
    }

    /**
     * Appends the given layout to contentLayout; call it after onCreate so the container has been
     * looked up.
     */
    public void inflateContent(int id) {
        LayoutInflater.from(this).inflate(id, contentLayout);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdResources.iv_back) {
            finish();
        } else if (id == IdResources.iv_add) {
            new AddWebsiteDialog(this).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
