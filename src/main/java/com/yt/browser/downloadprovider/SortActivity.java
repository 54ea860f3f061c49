/*
 * Hosts a list of downloaded files for one category under a simple toolbar. A caller launches it
 * through start with a title and a type. onCreate reads those extras, shows the title, and passes
 * the type to a FilesListFragment placed in the download_fragment container. Night mode is read
 * once at creation and sets the status bar and toolbar colors. When the storage request made at
 * creation is granted, the fragment reloads its files.
 */
package com.yt.browser.downloadprovider;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.yt.commonview.base.BaseStatusBarActivity;

import com.yt.videodownloader.allvideodownloader.R;
import app.ids.DrawableResources;
import app.resources.ViewIds;
import app.download.downloaded.FilesListFragment;
import app.download.media.NightModeUtils;
import app.permission.PermissionUtils;
import app.util.StatusBarHelper;

public class SortActivity extends BaseStatusBarActivity implements View.OnClickListener {

    /**
     * A non-Activity context has no task to join, so NEW_TASK is added for it. NO_USER_ACTION
     * stops the front activity from receiving onUserLeaveHint for this launch. If no activity
     * resolves the intent, the exception is caught and nothing opens.
     */
    public static void start(Context context, String title, String type) {
        try {
            Intent intent = new Intent(context, SortActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("type", type);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
        }
    }

    public FilesListFragment downloadFragment;
    public View rootView;
    public ImageView editView;
    public ImageView backView;
    public TextView titleView;
    public View toolbarDivider;

    public boolean nightMode;

    public String type;
    public String title;

    @Override
    public int getLayoutId() {
        return R.layout.layout_sort_ui;
    }

    /**
     * Asks only while read access is denied. The request code 99 must match the check in
     * onRequestPermissionsResult, or a grant will not reload the list.
     */
    public final void requestStoragePermission() {
        if (PermissionUtils.isStorageDenied(this)) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 99);
        }
    }

    public final void loadNightMode() {
        nightMode = NightModeUtils.isNightMode(context);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a full grant for this request code reloads the list; a denial leaves the fragment
        // as it is.
        if (requestCode == 99 && PermissionUtils.isAllGranted(grantResults)) {
            onPermissionGranted();
        }
    }

    /**
     * After a configuration change the fragment manager restores the fragment already in the
     * container, so that one is reused instead of stacking a second copy on it.
     */
    public final void showDownloadFragment() {
        if (getSupportFragmentManager().findFragmentById(ViewIds.download_fragment) instanceof FilesListFragment) {
            downloadFragment = (FilesListFragment) getSupportFragmentManager()
                    .findFragmentById(ViewIds.download_fragment);
            return;
        }
        downloadFragment = FilesListFragment.newInstance(type);
        getSupportFragmentManager()
                .beginTransaction()
                .add(ViewIds.download_fragment, downloadFragment)
                .commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: nightMode must be read before the status bar and toolbar colors use it,
        // extras before initToolbar sets the title and the fragment gets its type, and initToolbar
        // before updateToolbarTheme touches the views it found.
        requestStoragePermission();
        loadNightMode();
        applyStatusBarColor();
        readIntentExtras();
        findRootView();
        initToolbar();
        showDownloadFragment();
        updateToolbarTheme();
    }

    /**
     * getStringExtra returns null for a missing key, so only a null intent gives empty strings; a
     * missing extra leaves the field null.
     */
    public final void readIntentExtras() {
        Intent intent = getIntent();
        if (intent == null) {
            title = "";
            type = "";
        } else {
            title = intent.getStringExtra("title");
            type = intent.getStringExtra("type");
        }
    }

    public final void findRootView() {
        rootView = findViewById(ViewIds.sort_root);
    }

    public final void applyStatusBarColor() {
        int statusBarColor = ContextCompat.getColor(this, nightMode ? R.color.public_night_mode_content
                : R.color.statusbar_toolbar_color);
        StatusBarHelper.setStatusBarColor(this, statusBarColor);
    }

    public final void initToolbar() {
        titleView = findViewById(ViewIds.toolbar_title);
        editView = findViewById(ViewIds.toolbar_edit);
        backView = findViewById(ViewIds.toolbar_back);
        toolbarDivider = findViewById(ViewIds.toolbar_divider);
        titleView.setText(title);

        // The edit button stays hidden here; onClick reacts only to the back button.
        editView.setVisibility(View.GONE);
        editView.setOnClickListener(this);
        backView.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.finish();
    }

    @Override
    public void onClick(View v) {
        if (v == backView) {
            onBackPressed();
        }
    }

    public void updateToolbarTheme() {
        editView.setImageResource(nightMode ? DrawableResources.icon_edit_night
                : DrawableResources.icon_edit_normal);
        titleView.setTextColor(ContextCompat.getColor(context, nightMode ?
                R.color.gray_888888 : R.color.dark_333333));

        toolbarDivider.setBackgroundColor(ContextCompat.getColor(context, nightMode ? R.color.black_1d1d1d
                : R.color.gray_d6d6d6));
    }

    /**
     * Does nothing if the fragment has not been created yet.
     */
    public final void onPermissionGranted() {
        if (downloadFragment != null) {
            downloadFragment.reloadFiles();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
