/*
 * Lets the user pick the web text zoom and a force toggle, previews the size on a sample text and
 * saves to the shared web settings when the screen pauses. onCreate reads night mode and the
 * settings object first, then applies the theme, builds the views and finally binds the stored
 * values. Binding must come after initViews because it needs the seek bar and checkbox created
 * there. Seek bar position and zoom percent map as zoom = 50 + 5 * progress, and settingChanged
 * decides whether onPause writes anything back.
 */
package com.yt.videodownloader.settings.font;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.yt.browser.core.impl.settings.IWebSettings;
import com.yt.commonview.base.BaseStatusBarActivity;
import com.yt.videodownloader.allvideodownloader.R;

import app.ids.AppComponents;
import app.util.StatusBarHelper;
import app.data.AppServices;
import app.ui.fontsize.SimpleSeekBarListener;

public class FontSettingActivity extends BaseStatusBarActivity implements View.OnClickListener {

    public boolean nightMode = false;

    public CheckBox forceCheckBox;

    public TextView sizeText;
    public TextView sampleText;
    public FontSizeSeekBar sizeSeekBar;
    public float baseTextSize;

    /**
     * Set only by user input (dragging the seek bar or tapping the force row). saveSettings writes
     * nothing while it is false and clears it after writing.
     */
    public boolean settingChanged = false;

    public IWebSettings webSettings;

    private void onBackClicked(View v) {
        finish();
    }

    public final void bindSettings() {
        forceCheckBox.setChecked(webSettings.isForceEnabled());
        // Inverts the 50 + 5 * progress mapping with integer division: a zoom of 100 gives
        // progress 10, while 73 gives 4 and will then show and save as 70%. The listener is
        // already attached, so if this moves the bar the label and sample update with fromUser
        // false, leaving settingChanged unset.
        sizeSeekBar.setProgress((webSettings.getTextZoom() - 50) / 5);
    }

    /**
     * Colors the window, toolbar title and divider for the current night mode and wires the back
     * button. The status bar takes the toolbar color by day and the window background at night.
     */
    public final void applyTheme() {
        // root
        int windowBgColor = androidx.core.content.ContextCompat.getColor(this, nightMode ? R.color.public_night_mode_content : R.color.white_ffffff);
        findViewById(R.id.root_layout).setBackgroundColor(windowBgColor);
        // toolbar
        int toolbarTextColor = androidx.core.content.ContextCompat.getColor(this, nightMode ? R.color.public_night_mode_text : R.color.dark_333333);
        TextView titleView = findViewById(R.id.title);
        titleView.setText(R.string.setting_font_size);
        titleView.setTextColor(toolbarTextColor);

        int toolbarLineColor = androidx.core.content.ContextCompat.getColor(this, nightMode ? R.color.public_night_mode_line : R.color.content_bg_gray);
        findViewById(R.id.toolbar_line).setBackgroundColor(toolbarLineColor);
        ImageView backButton = findViewById(R.id.back);
        backButton.setOnClickListener(this::onBackClicked);

        // status bar
        StatusBarHelper.setStatusBarColor(this, !nightMode ? androidx.core.content.ContextCompat.getColor(this, R.color.statusbar_toolbar_color) : windowBgColor);
    }

    public final void initViews() {
        sizeText = findViewById(R.id.tv_size);
        sampleText = findViewById(R.id.tv_sample);
        sizeSeekBar = findViewById(R.id.seekbar);
        forceCheckBox = findViewById(R.id.cbForce);
        forceCheckBox.setSelected(nightMode);
        findViewById(R.id.containerForce).setOnClickListener(this);
        // Captured before the listener is attached, so every preview scales from the layout's
        // original size and earlier scaling never compounds. At 150%, a 40px base renders at 60px.
        baseTextSize = sampleText.getTextSize();

        sizeSeekBar.setOnSeekBarChangeListener(new SimpleSeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int percent = 50 + 5 * progress;
                sizeText.setText(percent + "%");
                sampleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        baseTextSize * percent / 100f);
                if (fromUser) {
                    settingChanged = true;
                }
            }
        });
        TextView tvScaling = findViewById(R.id.tv_scaling);
        TextView tvForce = findViewById(R.id.tv_force);
        TextView tvForceDesc = findViewById(R.id.tv_force_desc);

        int primaryTextColor = androidx.core.content.ContextCompat.getColor(this, nightMode ? R.color.public_night_mode_text : R.color.dark_333333);
        int secondaryTextColor = androidx.core.content.ContextCompat.getColor(this, nightMode ? R.color.public_night_mode_assist_text : R.color.gray_999999);
        sampleText.setTextColor(primaryTextColor);
        sampleText.setBackgroundResource(nightMode ? R.drawable.bg_font_sample_night : R.drawable.bg_font_sample);
        sizeSeekBar.setNightMode(nightMode);
        sizeText.setTextColor(primaryTextColor);
        tvScaling.setTextColor(primaryTextColor);
        tvForce.setTextColor(primaryTextColor);
        tvForceDesc.setTextColor(secondaryTextColor);
    }

    public final void saveSettings() {
        if (settingChanged) {
            // Both values are written together, so toggling only the checkbox still rewrites the
            // zoom from the current bar position.
            webSettings.setForceEnabled(forceCheckBox.isChecked());
            webSettings.setTextZoom(50 + 5 * sizeSeekBar.getProgress());
            settingChanged = false;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.containerForce) {
            settingChanged = true;
            // Tapping anywhere in the row flips the checkbox and marks the screen dirty, so
            // onPause saves the new state.
            forceCheckBox.setChecked(!forceCheckBox.isChecked());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nightMode = AppServices.getInstance().getFileStore().isNightMode();
        webSettings = AppComponents.getInstance().getWebSettings();
        applyTheme();
        initViews();
        bindSettings();
        setLightStatusBar(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saving here writes pending changes each time the screen leaves the foreground, not only
        // when it is destroyed.
        saveSettings();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_font_setting;
    }
}
