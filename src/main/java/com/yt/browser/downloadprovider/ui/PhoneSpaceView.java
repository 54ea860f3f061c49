/*
 * Shows external-storage usage as a "used/total" label and a percentage progress bar, with a close
 * button that hides the bar. The constructor inflates the layout, then calls getSpaceSizeText,
 * which reads StatFs figures and stores them in totalSpace and usedSpace as a side effect. Only
 * after that does it pass those fields to calculatePercent, so the two calls must keep this order.
 * show and hide each start an animation and then set visibility, and the view calls show on itself
 * when built.
 */
package com.yt.browser.downloadprovider.ui;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import app.resources.AnimationResIds;
import com.yt.videodownloader.allvideodownloader.R;
import app.resources.ViewIds;
import app.resources.StringResources;

import java.io.File;

public class PhoneSpaceView extends RelativeLayout {
    public AppCompatTextView sizeText;
    public FlikerProgressBar progressBar;
    public AppCompatImageView closeButton;
    public final Context context;
    /**
     * Byte counts written only by getSpaceSizeText; both stay 0 when storage is not mounted or the
     * query throws.
     */
    public long totalSpace;
    public long usedSpace;


    public PhoneSpaceView(Context context) {
        this(context, null);
    }

    public PhoneSpaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhoneSpaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        setBackgroundColor(ContextCompat.getColor(context, R.color.phone_space_background));
        LayoutInflater.from(context).inflate(R.layout.layout_phone_sapce, this);

        progressBar = findViewById(ViewIds.phone_space_progress);
        sizeText = findViewById(ViewIds.phone_space_size);
        closeButton = findViewById(ViewIds.phone_space_close);

        String spaceSize = getSpaceSizeText();
        // An empty result means storage was unavailable or the query failed, so a placeholder is
        // shown instead.
        sizeText.setText(TextUtils.isEmpty(spaceSize) ? "--/--" : spaceSize);
        progressBar.setProgress(calculatePercent(usedSpace, totalSpace));

        closeButton.setOnClickListener(this::onCloseClick);
        show();
    }

    private void onCloseClick(View v) {
        hide();
    }

    /**
     * Integer percent of used over total, truncated toward zero: used 3,000 of 4,000 gives 300,000
     * / 4,000 = 75, and 2 of 3 gives 66. A zero or negative total returns 0 instead of dividing by
     * zero.
     */
    public int calculatePercent(long used, long spaceSize) {
        if (spaceSize <= 0) {
            return 0;
        }
        return (int) (used * 100 / spaceSize);
    }


    public final void hide() {
        Animation spaceSizeOutAnim = AnimationUtils.loadAnimation(context, R.anim.space_size_out);
        startAnimation(spaceSizeOutAnim);
        setVisibility(GONE);
    }

    public final String getSpaceSizeText() {
        try {
            // 先判断是否有SD卡
            if (!android.os.Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                return "";
            }

            // 获取sdcard的路径：外部存储路径
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockCount = stat.getBlockCountLong();
            long blockSize = stat.getBlockSizeLong();
            long availableBlocks = stat.getAvailableBlocksLong();
            // Sizes are block counts times block size: 1,000,000 blocks of 4,096 bytes give
            // 4,096,000,000 bytes. Available blocks count only what apps may use, so usedSpace
            // also includes reserved blocks.
            totalSpace = blockCount * blockSize;
            long availableSpace = availableBlocks * blockSize;
            usedSpace = totalSpace - availableSpace;
            return context.getString(StringResources.files_space_size,
                    Formatter.formatFileSize(context, usedSpace),
                    Formatter.formatFileSize(context, totalSpace));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    public final void show() {
        Animation spaceSizeInAnim = AnimationUtils.loadAnimation(context, R.anim.space_size_in);
        startAnimation(spaceSizeInAnim);
        setVisibility(VISIBLE);
    }

}
