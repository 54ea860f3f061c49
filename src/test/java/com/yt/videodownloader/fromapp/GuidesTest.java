/*
 * Pages through two guide screens under a plain Application. AppGuideActivity has four app tabs,
 * and each tab holds an AppPagerView with its own tabbed step pages. HowToDownloadActivity has
 * four pages, and its start button closes the activity. Every tab selection is followed by layout,
 * so pager positions and page views are read only after the main looper has run and the window has
 * a size.
 */
package com.yt.videodownloader.fromapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.yt.videodownloader.homeview.howtodownload.HowToDownloadActivity;

import app.browser.IdResources;
import app.data.AppServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * J17: the guide for downloading from other apps and the how-to-download guide page through
 * their pages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GuidesTest {

    /**
     * The first idle runs the work queued by the tab selection. The decor view is then measured
     * exactly and laid out at 1080x1920 so the pagers have a real size. The second idle runs
     * whatever that layout posted.
     */
    private static void layout(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void appGuidePagesThroughAppsAndTheirSteps() {
        AppGuideActivity activity = Robolectric.buildActivity(AppGuideActivity.class).setup().get();
        // Tab count and adapter page count are both 4, so a tab's index is also its page index.
        assertEquals(4, activity.tabLayout.getTabCount());
        assertEquals(4, activity.viewPager.getAdapter().getCount());

        // The Instagram tab pages to Instagram's steps, copy link first.
        activity.tabLayout.getTabAt(1).select();
        layout(activity);
        assertEquals(1, activity.viewPager.getCurrentItem());
        AppPagerView instagram = activity.pagerAdapter.pageViews.get(1);
        // The page at index 1 carries platform 1. Inside it, step page 0 holds the copy-link steps
        // and step page 1 the share steps.
        assertEquals(1, instagram.platform);
        AppGuideView copyLink = instagram.pagerAdapter.pageViews.get(0);
        assertEquals("Open Instagram", copyLink.step1Text.getText().toString());
        assertEquals("How to copy the link", copyLink.howToShareText.getText().toString());

        // Its "Share" tab shows the share steps.
        instagram.tabLayout.getTabAt(1).select();
        layout(activity);
        AppGuideView share = instagram.pagerAdapter.pageViews.get(1);
        assertEquals("Tap the Share icon", share.step2Text.getText().toString());

        activity.backButton.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void howToDownloadPagesToTheLastAndCloses() {
        // Only this test resets and initialises AppServices before building its activity.
        AppServices.instance = null;
        AppServices.init(RuntimeEnvironment.getApplication());
        HowToDownloadActivity activity = Robolectric.buildActivity(HowToDownloadActivity.class).setup().get();
        // This adapter reports its size through getItemCount, while the app guide's adapter uses
        // getCount.
        assertEquals(4, activity.viewPager.getAdapter().getItemCount());
        assertEquals(4, activity.tabLayout.getTabCount());

        activity.tabLayout.getTabAt(3).select();
        layout(activity);
        // Selecting the fourth tab (index 3) moves the pager to its last page before the start
        // view is looked up.
        assertEquals(3, activity.viewPager.getCurrentItem());
        View start = activity.findViewById(IdResources.start);
        start.performClick();
        assertTrue(activity.isFinishing());
    }
}
