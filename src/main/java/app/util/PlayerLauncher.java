/*
 * Starts the app's video player on a URL from any context. A start failure is printed and dropped.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.yt.videodownloader.player.PlayerActivity;

/**
 * Opens a video URL in the app's player.
 */
public class PlayerLauncher {

    /**
     * Starts PlayerActivity on the url with the title shown in its title bar. The player plays
     * the url as it is: referer or user agent, mime type, cookie and extra are not passed on, since
     * the player reads only "title" and "url"; "local" stays false, so closing the player goes
     * back to the browser.
     */
    public static void launchPlayer(Context context, String url, String title, String referer,
                                    String mimeType, String cookie, String extra) {
        try {
            Intent intent = new Intent(context, PlayerActivity.class);
            // From a non-Activity context, such as a service or the application, the start needs
            // its own task.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // The extra keys "title" and "url" must match the keys PlayerActivity reads.
            intent.putExtra("title", title);
            intent.putExtra("url", url);
            // If the activity cannot be started, the call ends quietly, and the caller never
            // learns that nothing opened.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
