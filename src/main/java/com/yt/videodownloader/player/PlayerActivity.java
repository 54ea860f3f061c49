/*
 * Full-screen video player built on the xyz.doikki player library, with picture-in-picture (PiP)
 * support and resume from a saved position. A launch or incoming intent goes through handleIntent,
 * which picks the URL and title and restarts the video view. setupPlayer must run first because it
 * creates the video view and title view that handleIntent uses. The state listener seeks to the
 * position stored in ProgressStore and keeps the single PiP button in step with playback. onPause
 * saves the position. While in PiP, MediaControlReceiver turns button broadcasts into start, pause
 * or replay calls on the same video view.
 */
package com.yt.videodownloader.player;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.RemoteAction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import xyz.doikki.videoplayer.player.AndroidMediaPlayerFactory;
import xyz.doikki.videoplayer.player.BaseVideoView;
import xyz.doikki.videoplayer.player.VideoViewManager;

import app.events.BusEvent;
import app.events.EventBus;
import app.util.BrowserLauncher;
import com.yt.videodownloader.allvideodownloader.R;
import app.ids.ViewIds;
import app.modules.features.player.database.ProgressStore;

import xyz.doikki.videocontroller.StandardVideoController;
import xyz.doikki.videocontroller.component.CompleteView;
import xyz.doikki.videocontroller.component.ErrorView;
import xyz.doikki.videocontroller.component.GestureView;
import xyz.doikki.videocontroller.component.PrepareView;
import xyz.doikki.videocontroller.component.TitleView;
import xyz.doikki.videocontroller.component.VodControlView;
import xyz.doikki.videoplayer.player.VideoView;

public class PlayerActivity extends AppCompatActivity {
    public VideoView videoView;
    public MediaControlReceiver mediaControlReceiver;
    public StandardVideoController videoController;
    public PictureInPictureParams.Builder pictureInPictureParamsBuilder;
    public boolean pipSupported;
    public boolean stopped;
    public BaseVideoView.OnStateChangeListener playerStateListener;
    public TitleView titleView;
    public String url;
    public String title;

    /**
     * Marks the launch as "local", so onDestroy posts the bus event instead of opening the web
     * link. FLAG_ACTIVITY_NEW_TASK lets callers pass a context that is not an activity.
     */
    public static void launch( Context context, String title, String url) {
        Intent intent = new Intent(context, PlayerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("local", true);
        context.startActivity(intent);
    }

    /**
     * Receives the broadcasts fired by the PiP button's PendingIntent. The activity is held
     * through a WeakReference, so the registered receiver does not by itself keep the activity
     * reachable.
     */
    public static class MediaControlReceiver extends BroadcastReceiver {
        public final WeakReference<PlayerActivity> activityRef;
        public MediaControlReceiver(PlayerActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!"intent.action.media_control".equals(intent.getAction())) return;
            PlayerActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing() ) return;

            VideoView videoView = getVideoView(activity);
            // These values match the control_type passed to updatePictureInPictureActions: 1
            // starts, 2 pauses and 3 replays. A missing extra reads as 0 and, like any other
            // value, is ignored.
            int controlType = intent.getIntExtra("control_type", 0);
            switch (controlType) {
                case 1:
                    videoView.start();
                    break;
                case 2:
                    videoView.pause();
                    break;
                case 3:
                    videoView.replay(true);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Static accessors like this one and the two below let the receiver and the anonymous listener
     * reach the activity's fields.
     */
    public static VideoView getVideoView(PlayerActivity activity) {
       return activity.videoView;
    }

    /**
     * PiP needs API 26 and the system feature. When this returns false, the params builder is
     * never created.
     */
    public final boolean isPipSupported() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return false;
        return getPackageManager().hasSystemFeature("android.software.picture_in_picture");
    }

    public ProgressStore progressStore;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        progressStore =  ProgressStore.getInstance();
        progressStore.init(getApplicationContext());
        // ProgressStore is initialised before the listener can read it. setupPlayer runs before
        // handleIntent because handleIntent uses videoView and titleView.
        setupPlayer();
        handleIntent(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent sent to a running player replaces the current video.
        handleIntent(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releasePlayer();
        if(local) {
            EventBus.getDefault().post(new BusEvent(2049));
        } else {
            BrowserLauncher.openWeb(this, "yt://", false);
        }
    }

    public static String getUrl(PlayerActivity activity) {
        return activity.url;
    }

    public static ProgressStore getProgressStore(PlayerActivity activity) {
        return activity.progressStore;
    }


    public final void handleIntent(Intent intent) {
        // A non-empty "url" extra takes priority. Otherwise the intent data is used, with the URI
        // path as the title: a URI whose path is /movies/a.mp4 gets the title "/movies/a.mp4". If
        // neither is present, url and title keep their earlier values.
        String url = intent.getStringExtra("url");
        if(TextUtils.isEmpty(url)) {
            Uri uri = intent.getData();
            if(uri != null) {
                title = uri.getPath();
                this.url = uri.toString();
            }
        } else {
            title = intent.getStringExtra("title");
            this.url = url;
        }
        // The flag defaults to false, so an intent that only carries data counts as not local.
        local = intent.getBooleanExtra("local", false);
        // The current playback is released before the new URL is set and started.
        videoView.release();
        titleView.setTitle(title);
        videoView.setUrl(this.url);
        videoView.start();
    }

    public final void setupPlayer() {
        VideoViewManager.instance().setPlayOnMobileNetwork(true);
        pipSupported = isPipSupported();
        // The builder exists only when PiP is supported. Other methods check it for null before
        // use.
        if (pipSupported) pictureInPictureParamsBuilder = new PictureInPictureParams.Builder();

        videoView = findViewById(ViewIds.player);
        videoView.setPlayerFactory( AndroidMediaPlayerFactory.create());
        videoView.startFullScreen();
        videoController = new StandardVideoController(this);
        CompleteView completeView = new CompleteView(this);
        ErrorView errorView = new ErrorView(this);
        PrepareView prepareView = new PrepareView(this);
        GestureView gestureView = new GestureView(this);
        titleView = new TitleView(this);
        VodControlView controlView = new VodControlView(this);
        videoController.addControlComponent(completeView);
        videoController.addControlComponent(errorView);
        videoController.addControlComponent(prepareView);
        videoController.addControlComponent(gestureView);
        videoController.addControlComponent(titleView);
        videoController.addControlComponent(controlView);
        videoController.setEnableInNormal(true);
        videoView.setVideoController(videoController);
        playerStateListener = new BaseVideoView.OnStateChangeListener() {
            @Override
            public void onPlayStateChanged(int playState) {
                // Each of states 4, 3 and 5 sets the PiP button to the control that fits it: play,
                // pause or replay. The control_type equals the request code, so each control gets
                // its own PendingIntent.
                switch (playState) {
                    case 4:
                        updatePictureInPictureActions(R.drawable.dkplayer_ic_action_play_arrow, "play", 1, 1);
                        break;
                    case 3:
                        updatePictureInPictureActions(R.drawable.dkplayer_ic_action_pause, "pause", 2, 2);
                        break;
                    case 5:
                        updatePictureInPictureActions(R.drawable.dkplayer_ic_action_replay, "replay", 3, 3);
                        break;
                    case 2:
                        // resume from the saved position of this url
                        long position = getProgressStore(PlayerActivity.this).getPosition(getUrl(PlayerActivity.this));
                        // A stored position of zero or less leaves playback at the start.
                        if(position > 0) {
                            getVideoView(PlayerActivity.this).seekTo(position);
                        }
                        break;
                }
            }

            @Override
            public void onPlayerStateChanged(int playState) {

            }
        };
        videoView.addOnStateChangeListener(playerStateListener);
    }

    /**
     * The listener is removed before release, and this runs from onDestroy.
     */
    public final void releasePlayer() {
        videoView.removeOnStateChangeListener(playerStateListener);
        videoView.release();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clears the stopped flag that decides whether leaving PiP finishes the activity.
        stopped = false;
        videoView.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // In PiP on API 26+ the activity is paused but still on screen, so playback goes on. Below
        // API 26, isInPictureInPictureMode cannot be called, so playback always pauses.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || !isInPictureInPictureMode()) {
            videoView.pause();
        }

        // The position is saved on every pause under the title and URL. This is the value the
        // state-2 listener seeks to next time.
        progressStore.savePosition(title, url, videoView.getCurrentPosition());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Marks the activity as no longer visible. If PiP ends while this is true, the activity
        // finishes.
        stopped = true;
        videoView.pause();
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        super.onPictureInPictureModeChanged( isInPictureInPictureMode );
    }

    public boolean local;
    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        if (isInPictureInPictureMode) {
            // Hide the controls in picture-in-picture mode.
            videoView.setVideoController(null);
            // A new receiver is registered each time PiP starts and unregistered when it ends, so
            // button broadcasts are handled only in PiP.
            mediaControlReceiver = new MediaControlReceiver(this);
            registerReceiver(mediaControlReceiver, new IntentFilter("intent.action.media_control"));
            // The window opens with the action that matches the player's state.
            if (videoView.isPlaying()) {
                updatePictureInPictureActions(R.drawable.dkplayer_ic_action_pause, "pause", 2, 2);
            } else {
                updatePictureInPictureActions(R.drawable.dkplayer_ic_action_play_arrow, "play", 1, 1);
            }
        } else {
            // The field is cleared only after a successful unregister. An exception from
            // unregisterReceiver is printed and then ignored.
            if (mediaControlReceiver != null) {
                try {
                    unregisterReceiver(mediaControlReceiver);
                    mediaControlReceiver = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Puts back the controls that were removed on entering PiP.
            videoView.setVideoController(videoController);
            // If the activity was already stopped when PiP ended, it finishes instead of staying
            // in the background.
            if (stopped) {
               finish();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    public void updatePictureInPictureActions(int iconResId, String title, int controlType, int requestCode) {
        // Returns early unless PiP is supported and active, so state changes in normal mode do not
        // touch the PiP params.
        if (!pipSupported || pictureInPictureParamsBuilder == null || !isInPictureInPictureMode()) return;
        final ArrayList<RemoteAction> actions = new ArrayList<>();
        PendingIntent intent;
        // From API 31 a PendingIntent must state its mutability, so FLAG_IMMUTABLE is used there.
        // Older versions pass 0. Extras do not make PendingIntents distinct, so requestCode is
        // what keeps play, pause and replay apart.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            intent = PendingIntent.getBroadcast(this, requestCode, new Intent( "intent.action.media_control").putExtra("control_type", controlType), PendingIntent.FLAG_IMMUTABLE );
        } else {
            intent = PendingIntent.getBroadcast(this, requestCode, new Intent("intent.action.media_control").putExtra("control_type", controlType), 0);
        }

        Icon icon = Icon.createWithResource(this, iconResId);
        actions.add(new RemoteAction(icon, title, title, intent));
        // Each call replaces the whole action list, so the PiP window always shows exactly one
        // button.
        pictureInPictureParamsBuilder.setActions(actions);
        setPictureInPictureParams(pictureInPictureParamsBuilder.build());
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Leaving the app while a video plays shrinks the player into picture-in-picture.
        if (pipSupported && pictureInPictureParamsBuilder != null && videoView.isPlaying()) {
            enterPictureInPictureMode(pictureInPictureParamsBuilder.build());
        }
    }

    @Override
    public void onBackPressed() {
        // The controller handles back first. The activity closes only when the controller returns
        // false.
        if(videoController.onBackPressed()) return;
        super.onBackPressed();
    }
}
