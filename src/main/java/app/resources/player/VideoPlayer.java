package app.resources.player;

import android.content.Context;

import app.util.PlayerLauncher;

/**
 * Plays a sniffed media URL in the app's player.
 */
public class VideoPlayer {

    public static void play(Context context, String title, String url, boolean audio) {
        PlayerLauncher.launchPlayer(context, url, title, null, audio ? "audio/*" : "video/*", "", "");
    }
}
