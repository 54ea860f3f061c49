/*
 * Checks the page progress strip by moving the main looper's clock. Each test only advances time
 * with frames, and the strip's animation runs on the callbacks that time releases. The second test
 * drives the three ProgressAnimator implementations directly, with no view involved.
 */
package com.yt.videodownloader.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import app.progress.EaseOutProgress;
import app.progress.LinearProgress;
import app.progress.SpringProgress;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The toolbar's progress strip: it follows the page's progress frame by frame and hides when done. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebProgressBarTest {

    /**
     * idleFor moves the main looper's clock forward, running every callback due within ms, as if
     * that many milliseconds of frames had passed.
     */
    private static void frames(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void movesTowardsTheProgressAndHidesAfterFinish() {
        WebProgressBar bar = new WebProgressBar(RuntimeEnvironment.getApplication());
        bar.init();
        bar.start();
        assertTrue(bar.isStarted());
        assertEquals(View.VISIBLE, bar.getVisibility());

        bar.setProgress(0.5f);
        frames(100);
        float early = bar.getProgress();
        frames(3000);
        float later = bar.getProgress();
        // After 3.1 seconds the strip must have moved above 0 and not fallen since the 100 ms
        // reading.
        assertTrue("moving: " + early + " -> " + later, later >= early && later > 0f);
        assertTrue("never past the target", later <= 0.5f);

        // Within one load the bar never goes back.
        bar.setProgress(0.2f);
        // A lower target of 0.2 arrives after the strip is already near 0.5, and the reading must
        // not drop below the earlier one.
        frames(500);
        assertTrue(bar.getProgress() >= later);

        bar.finish(true);
        assertFalse(bar.isStarted());
        frames(3000);
        // After finish the strip reaches exactly 1 and ends INVISIBLE, not GONE.
        assertEquals(1f, bar.getProgress(), 0f);
        assertEquals(View.INVISIBLE, bar.getVisibility());
    }

    @Test
    public void everyAnimationStopsAtItsTarget() {
        WebProgressBar.ProgressAnimator[] animators = {new SpringProgress(), new EaseOutProgress(), new LinearProgress()};
        for (WebProgressBar.ProgressAnimator animator : animators) {
            animator.reset(0f);
            float value = 0f;
            for (int i = 0; i < 600; i++) {
                // 600 steps of 0.016 add up to 9.6, enough for each animator to settle on the 0.3
                // target.
                float next = animator.advance(0.3f, 0.016f, 1000);
                assertTrue(animator + " moves forward only", next >= value);
                value = next;
            }
            // Each animator must end within 0.001 of the target, and the loop above already
            // forbids any step backward.
            assertEquals(animator.toString(), 0.3f, value, 0.001f);
        }
    }
}
