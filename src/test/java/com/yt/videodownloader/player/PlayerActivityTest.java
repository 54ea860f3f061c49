/*
 * Drives the video player activity end to end under Robolectric. Each test starts it through its
 * own launch helper, then advances the main looper's clock so the shadow MediaPlayer keeps
 * playing, and checks either the saved playback position or the picture-in-picture controls. setUp
 * registers a 60 s clip for one empty file in the app's files folder and resets the ProgressStore
 * singleton, so positions written by one test never reach the next. Positions are keyed by URL,
 * saved when the activity pauses, and read back when a later launch of the same URL starts
 * playing.
 */
package com.yt.videodownloader.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.RemoteAction;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import app.modules.features.player.database.ProgressStore;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import xyz.doikki.videoplayer.player.BaseVideoView;

/** PlayerActivity started as the download list starts it, with Robolectric's MediaPlayer as the decoder. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayerActivityTest {

    private Application app;
    private String path;

    @Before
    public void setUp() throws Exception {
        // Clearing the static instance field with reflection drops the store object an earlier
        // test left behind.
        Field instance = ProgressStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        app = RuntimeEnvironment.getApplication();
        File video = new File(app.getFilesDir(), "clip.mp4");
        // The file only has to exist; its playback comes from the media info registered next, not
        // from its bytes.
        video.createNewFile();
        path = video.getPath();
        addMedia(path);
    }

    /** A 60 s clip that starts rendering as soon as it plays. */
    private void addMedia(String url) {
        // Duration is 60,000 ms and the preparation delay is 0, so the shadow player is ready at
        // once and a test must advance the clock past 60 s to reach the end.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(60_000, 0);
        // The info is keyed by the same DataSource the player builds from this URL, which is how
        // the shadow player finds the clip's duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(url), null), info);
    }

    private ActivityController<PlayerActivity> launch(String title, String url) {
        // Robolectric does not start the activity itself; it records the intent, which the next
        // line reads back so the player starts exactly as the launcher asked.
        PlayerActivity.launch(app, title, url);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // setup() runs create, start and resume; the idle afterwards runs the callbacks the video
        // view posted, which moves it to the playing state.
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static void play(long millis) {
        // Moving the looper clock forward also advances the shadow player's position by the same
        // amount while it plays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void launchPlaysTheFileSavesOnPauseAndResumesThere() {
        ActivityController<PlayerActivity> controller = launch("My clip", path);
        PlayerActivity activity = controller.get();
        assertEquals(path, activity.url);
        assertEquals("My clip", ((TextView) activity.titleView.findViewById(xyz.doikki.videocontroller.R.id.title)).getText().toString());
        assertEquals(BaseVideoView.STATE_PLAYING, activity.videoView.getCurrentPlayState());
        assertTrue(activity.videoView.isPlaying());

        play(5_000);
        controller.pause();
        assertFalse(activity.videoView.isPlaying());
        long saved = ProgressStore.getInstance().getPosition(path);
        // After 5,000 ms of playback the stored position must be at least 5,000; the message shows
        // the value when it is not.
        assertTrue("saved " + saved, saved >= 5_000);
        controller.stop().destroy();

        PlayerActivity second = launch("My clip", path).get();
        // A fresh launch of the same URL seeks to the saved position, within 100 ms either side.
        assertEquals(saved, second.videoView.getCurrentPosition(), 100);
    }

    @Test
    public void leavingWhilePlayingOpensPictureInPictureWithPauseThenPlay() throws Exception {
        // Without this system feature the activity has no picture-in-picture mode to enter.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true);
        ActivityController<PlayerActivity> controller = launch("My clip", path);
        PlayerActivity activity = controller.get();
        activity.onUserLeaveHint();
        assertTrue(activity.isInPictureInPictureMode());
        // The system tells the activity it entered, then pauses it; the video plays on.
        activity.onPictureInPictureModeChanged(true, new Configuration());
        controller.pause();
        assertTrue(activity.videoView.isPlaying());
        // One remote action toggles playback, and its title names what it will do next: pause
        // while playing, play while paused.
        assertEquals(1, activity.pictureInPictureParamsBuilder.build().getActions().size());
        assertEquals("pause", pipAction(activity).getTitle().toString());

        // Sending the action's PendingIntent and idling the looper delivers it to the activity,
        // which pauses playback and rebuilds the action.
        pipAction(activity).getActionIntent().send();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.videoView.isPlaying());
        assertEquals("play", pipAction(activity).getTitle().toString());
        pipAction(activity).getActionIntent().send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.videoView.isPlaying());
    }

    private static RemoteAction pipAction(PlayerActivity activity) {
        return activity.pictureInPictureParamsBuilder.build().getActions().get(0);
    }

    @Test
    public void positionsAreKeptPerUrl() {
        String other = new File(app.getFilesDir(), "other.mp4").getPath();
        addMedia(other);
        ActivityController<PlayerActivity> first = launch("A", path);
        play(8_000);
        // Pausing writes 8,000 for the first URL; the second URL then gets its own entry of 3,000
        // without touching the first.
        first.pause().stop().destroy();
        ActivityController<PlayerActivity> second = launch("B", other);
        play(3_000);
        second.pause().stop().destroy();

        ProgressStore store = ProgressStore.getInstance();
        assertEquals(8_000, store.getPosition(path), 100);
        assertEquals(3_000, store.getPosition(other), 100);
        assertEquals(3_000, launch("B", other).get().videoView.getCurrentPosition(), 100);
    }

    @Test
    public void aFinishedVideoStoresZeroAndStartsOver() {
        ActivityController<PlayerActivity> first = launch("A", path);
        // 61,000 ms runs one second past the 60,000 ms duration, so playback completes before the
        // activity pauses.
        play(61_000);
        assertEquals(BaseVideoView.STATE_PLAYBACK_COMPLETED, first.get().videoView.getCurrentPlayState());
        first.pause().stop().destroy();
        // A completed clip stores 0 rather than its end position, so the next launch plays from
        // the start.
        assertEquals(0, ProgressStore.getInstance().getPosition(path));

        assertEquals(0, launch("A", path).get().videoView.getCurrentPosition(), 100);
    }
}
