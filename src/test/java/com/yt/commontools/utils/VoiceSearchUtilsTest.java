/*
 * Drives VoiceSearchUtils.startVoiceSearch in a Robolectric activity and checks what reaches its
 * callback. When a recognizer is registered for ACTION_RECOGNIZE_SPEECH, the launched request
 * carries the language extra. The words fed back as the activity result then reach the callback
 * with no error. When none is registered, the callback gets an ActivityNotFoundException and no
 * results. The callback stores into the two fields, and the asserts read them.
 */
package com.yt.commontools.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.speech.RecognizerIntent;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * J15: a voice search hands the recognizer's words back to the caller; without a recognizer the
 * caller gets the error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VoiceSearchUtilsTest {
    /**
     * Written only by the callback; both stay null until it runs.
     */
    private ArrayList<String> results;
    private Exception error;

    @Test
    public void voiceResultReachesTheCaller() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ResolveInfo recognizer = new ResolveInfo();
        recognizer.activityInfo = new ActivityInfo();
        recognizer.activityInfo.packageName = "com.example.speech";
        recognizer.activityInfo.name = "com.example.speech.Recognizer";
        // Registers a resolvable activity for the speech intent, so the launch finds a recognizer
        // instead of failing.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);

        VoiceSearchUtils.startVoiceSearch(activity, "", "en", (res, err) -> { results = res; error = err; });
        // Runs queued main-looper work so that a posted launch has happened before the started
        // activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.intent.getAction());
        assertEquals("en", request.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));

        Intent data = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("blue whale", "blue wail")));
        // Hands back two candidates; the assert expects the first at index 0, so their order must
        // be kept.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data);
        assertEquals("blue whale", results.get(0));
        assertNull(error);
    }

    @Test
    public void withoutRecognizerTheCallerGetsTheError() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Nothing is registered here, so the launch fails; the asserts follow without idling the
        // looper, so the error must be delivered during this call.
        VoiceSearchUtils.startVoiceSearch(activity, "", "en", (res, err) -> { results = res; error = err; });
        assertNull(results);
        assertTrue(error instanceof ActivityNotFoundException);
    }
}
