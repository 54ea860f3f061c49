/*
 * Builds one step-by-step guide page: four steps, each a caption and a picture, for one site and
 * one way of getting its link. The constructor stores the site index and mode, inflates the layout
 * into itself and looks up the step views. It then sets the heading from the mode and calls
 * bindSteps, which picks every caption and picture in one switch and applies them. A guideIndex of
 * 0, 1 or 2 selects Facebook, Instagram or X, and any other value selects TikTok. A shareMode of 0
 * selects the copy-link steps and any other value the share-menu steps; AppPagerView passes its
 * platform as guideIndex and its tab position as shareMode.
 */
package com.yt.videodownloader.fromapp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.yt.videodownloader.allvideodownloader.R;

import java.util.Locale;

public class AppGuideView extends LinearLayout {
    public Context context;
    public int guideIndex;
    public int shareMode;
    public AppCompatTextView step1Text;
    public AppCompatImageView step1Image;
    public AppCompatTextView step2Text;
    public AppCompatImageView step2Image;
    public AppCompatTextView step3Text;
    public AppCompatImageView step3Image;
    public AppCompatTextView step4Text;
    public AppCompatImageView step4Image;
    public AppCompatTextView howToShareText;

    public AppGuideView(Context context, int guideIndex, int shareMode) {
        this(context, null, guideIndex, shareMode);
    }

    public AppGuideView(Context context, AttributeSet attrs, int guideIndex, int shareMode) {
        this(context, attrs, 0, guideIndex, shareMode);
    }

    public AppGuideView(Context context, AttributeSet attrs, int defStyleAttr, int guideIndex, int shareMode) {
        super(context, attrs, defStyleAttr);
        this.guideIndex = guideIndex;
        this.shareMode = shareMode;
        this.context = context;

        // Inflate the layout
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this as root attaches the inflated children to this LinearLayout, so the
        // findViewById calls below search them.
        inflater.inflate(R.layout.layout_app_tab_view, this);

        // Initialize views
        step1Text = findViewById(R.id.tv_app_guide_step1);
        step1Image = findViewById(R.id.iv_app_guide_step1);

        step2Text = findViewById(R.id.tv_app_guide_step2);
        step2Image = findViewById(R.id.iv_app_guide_step2);

        step3Text = findViewById(R.id.tv_app_guide_step3);
        step3Image = findViewById(R.id.iv_app_guide_step3);

        step4Text = findViewById(R.id.tv_app_guide_step4);
        step4Image = findViewById(R.id.iv_app_guide_step4);

        howToShareText = findViewById(R.id.how_to_share);

        // The heading uses the same mode test as bindSteps: 0 gives the copy-link heading, and
        // anything else gives the share heading.
        int resId = shareMode == 0 ? R.string.from_app_how_to_copy_link : R.string.how_to_share;
        howToShareText.setText(resId);
        // Bind step details based on the guideIndex
        bindSteps();
    }

    /**
     * It reads context and the step views, so it must run only after the constructor has assigned
     * them. Because both fields are public, it can be called again after either one changes to
     * rebind the page.
     */
    public final void bindSteps() {
        String step1 = null;
        String step2 = null;
        String step3 = null;
        String step4 = null;

        int step1ImageRes = 0;
        int step2ImageRes = 0;
        int step3ImageRes = 0;
        int step4ImageRes = 0;

        // Every branch, including default, assigns all eight values, so no null caption or zero
        // image id reaches the setters below. Example: guideIndex 1 with shareMode 0 gives
        // open_website_title filled with "Instagram", the two instagram_copy_link pictures, the
        // shared third picture and instagram_copy_link_step4.
        switch (guideIndex) {
            case 0: // Facebook
                if (shareMode == 0) {
                    // The site name fills the placeholder of the localized format string, and
                    // Locale.US fixes the formatting locale whatever the device language.
                    step1 = String.format(Locale.US, context.getString(R.string.open_website_title), "Facebook");
                    step2 = context.getString(R.string.tap_copy_link);
                    step3 = context.getString(R.string.open_downloader);
                    step1ImageRes = R.mipmap.facebook_copy_link_step1;
                    step2ImageRes = R.mipmap.facebook_copy_link_step2;
                    // For every site, the third picture comes from the Facebook set:
                    // facebook_copy_link_step3 in copy-link mode and facebook_share_step3 in share
                    // mode.
                    step3ImageRes = R.mipmap.facebook_copy_link_step3;
                } else {
                    step1 = String.format(Locale.US, context.getString(R.string.share_website), "Facebook");
                    step2 = context.getString(R.string.tab_more_icon);
                    step3 = context.getString(R.string.tab_downloader_icon);
                    step1ImageRes = R.mipmap.facebook_share_step1;
                    step2ImageRes = R.mipmap.facebook_share_step2;
                    step3ImageRes = R.mipmap.facebook_share_step3;
                }
                // The fourth step is set after the mode test, so its caption and picture are the
                // same in both modes for a given site.
                step4 = context.getString(R.string.confirm_download);
                step4ImageRes = R.mipmap.facebook_copy_link_step4;
                break;
            case 1: // Instagram
                if (shareMode == 0) {
                    step1 = String.format(Locale.US, context.getString(R.string.open_website_title), "Instagram");
                    step2 = context.getString(R.string.tap_copy_link);
                    step3 = context.getString(R.string.open_downloader);
                    step1ImageRes = R.mipmap.instagram_copy_link_step1;
                    step2ImageRes = R.mipmap.instagram_copy_link_step2;
                    step3ImageRes = R.mipmap.facebook_copy_link_step3;
                } else {
                    step1 = String.format(Locale.US, context.getString(R.string.open_website_title), "Instagram");
                    step2 = context.getString(R.string.tab_share_icon);
                    step3 = context.getString(R.string.tab_downloader_icon);
                    step1ImageRes = R.mipmap.instagram_copy_link_step1;
                    step2ImageRes = R.mipmap.instagram_share_step2;
                    step3ImageRes = R.mipmap.facebook_share_step3;
                }
                step4 = context.getString(R.string.confirm_download);
                step4ImageRes = R.mipmap.instagram_copy_link_step4;
                break;
            case 2: // Twitter
                if (shareMode == 0) {
                    step1 = String.format(Locale.US, context.getString(R.string.share_website), "X");
                    step2 = context.getString(R.string.tap_copy_link);
                    step3 = context.getString(R.string.open_downloader);
                    step1ImageRes = R.mipmap.twitter_copy_link_step1;
                    step2ImageRes = R.mipmap.twitter_copy_link_step2;
                    step3ImageRes = R.mipmap.facebook_copy_link_step3;
                } else {
                    step1 = String.format(Locale.US, context.getString(R.string.share_website), "X");
                    step2 = context.getString(R.string.tab_more_icon);
                    step3 = context.getString(R.string.tab_downloader_icon);
                    step1ImageRes = R.mipmap.twitter_copy_link_step1;
                    step2ImageRes = R.mipmap.twitter_share_step2;
                    step3ImageRes = R.mipmap.facebook_share_step3;
                }
                step4 = context.getString(R.string.confirm_download);
                step4ImageRes = R.mipmap.twitter_copy_link_step4;
                break;
            // Any index outside 0 to 2, negative ones included, lands here and shows TikTok.
            default: // TikTok
                if (shareMode == 0) {
                    step1 = String.format(Locale.US, context.getString(R.string.share_website), "TikTok");
                    step2 = context.getString(R.string.tap_copy_link);
                    step3 = context.getString(R.string.open_downloader);
                    step1ImageRes = R.mipmap.tiktok_copy_link_step1;
                    step2ImageRes = R.mipmap.tiktok_copy_link_step2;
                    step3ImageRes = R.mipmap.facebook_copy_link_step3;
                } else {
                    step1 = String.format(Locale.US, context.getString(R.string.share_website), "TikTok");
                    step2 = context.getString(R.string.tab_more_icon);
                    step3 = context.getString(R.string.tab_downloader_icon);
                    step1ImageRes = R.mipmap.tiktok_copy_link_step1;
                    step2ImageRes = R.mipmap.tiktok_share_step2;
                    step3ImageRes = R.mipmap.facebook_share_step3;
                }
                step4 = context.getString(R.string.confirm_download);
                step4ImageRes = R.mipmap.twitter_copy_link_step4;

                break;
        }

        // The captions and pictures are applied only after the switch, so one code path sets all
        // eight views.
        step1Text.setText(step1);
        step2Text.setText(step2);
        step3Text.setText(step3);
        step4Text.setText(step4);

        step1Image.setImageResource(step1ImageRes);
        step2Image.setImageResource(step2ImageRes);
        step3Image.setImageResource(step3ImageRes);
        step4Image.setImageResource(step4ImageRes);
    }
}
