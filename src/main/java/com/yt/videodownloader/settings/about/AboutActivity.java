/*
 * Shows the about screen: a toolbar, the app version line and three rows for the privacy policy, a
 * feedback email and a store rating. onCreate runs initViews to look up and fill the views, then
 * setListeners to attach this activity as the click listener. That order is required because the
 * view fields are null until they are looked up. onClick routes each click by comparing the view
 * against those fields, then goes back, opens a mail chooser, opens the policy page in a browser
 * or opens the app's store page.
 */
package com.yt.videodownloader.settings.about;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.yt.commonview.base.BaseActivity;
import com.yt.videodownloader.allvideodownloader.R;

import app.util.BrowserLauncher;
import app.util.ShareLinkHelper;
import com.app.common.util.AppInfoUtils;

/**
 * 关于界面
 */

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    public AppCompatImageView backButton;
    public AppCompatTextView titleView;

    public View emailLayout;
    public View privacyLayout;
    public View evaluateLayout;

    public AppCompatTextView versionInfo;
    public AppCompatTextView privacyTitle;

    public AppCompatTextView emailTitle;
    public AppCompatTextView emailValue;
    public AppCompatTextView evaluateTitle;

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    public final void setListeners() {
        // click listener.
        backButton.setOnClickListener(this);
        emailLayout.setOnClickListener(this);
        privacyLayout.setOnClickListener(this);
        evaluateLayout.setOnClickListener(this);
    }

    public final void initViews() {

        backButton = (AppCompatImageView) findViewById(R.id.back);

        titleView = (AppCompatTextView) findViewById(R.id.title);
        titleView.setText(R.string.settings);

        versionInfo = (AppCompatTextView) findViewById(R.id.version_info);
        // The localized label and the runtime version name are joined with no separator, so any
        // spacing has to be part of the label resource.
        String versionInfoStr = getText(R.string.setting_version_info) + AppInfoUtils.getVersionName(this);
        versionInfo.setText(versionInfoStr);

        privacyLayout = findViewById(R.id.setting_privacy_policy_layout);
        // Each row layout reuses the id title, so the lookup is scoped to the row view and not to
        // the whole window, where the same id also names the toolbar title.
        privacyTitle = (AppCompatTextView) privacyLayout.findViewById(R.id.title);
        privacyTitle.setText(R.string.setting_privacy_policy);

        emailLayout = findViewById(R.id.setting_email_layout);
        emailTitle = (AppCompatTextView) emailLayout.findViewById(R.id.title);
        emailValue = (AppCompatTextView) emailLayout.findViewById(R.id.value);
        emailTitle.setText(R.string.setting_about_email);
        emailValue.setText("contact@mail.example");

        evaluateLayout = findViewById(R.id.setting_evaluate_layout);
        evaluateTitle = (AppCompatTextView) evaluateLayout.findViewById(R.id.title);
        evaluateTitle.setText(R.string.setting_evaluate_us);
    }

    public final void openPrivacyPolicy() {
        BrowserLauncher.openWeb(this, "https://site.example/privacy/policy.html", true);
    }

    public final void sendFeedbackEmail() {
        try {
            // ACTION_SENDTO with a mailto URI offers only apps that handle mail addresses. The
            // chooser title is empty, and any exception from starting it is printed while the
            // screen stays open.
            Uri uri = Uri.parse("mailto:" + "contact@mail.example");
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            startActivity(Intent.createChooser(intent, ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Views are matched by reference against the stored fields.
     */
    @Override
    public void onClick(View v) {
        if (v == backButton) {
            onBackPressed();
        } else if (v == emailLayout) {
            sendFeedbackEmail();
        } else if (v == privacyLayout) {
            openPrivacyPolicy();
        } else if (v == evaluateLayout) {
            // Rating opens the store listing for this app's own package name, so it follows
            // whatever application id the build uses.
            ShareLinkHelper.openAppMarket(this, getPackageName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
        setListeners();
    }
}
