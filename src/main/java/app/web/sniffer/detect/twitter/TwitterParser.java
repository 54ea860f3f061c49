/*
 * Sends a reported tweet video to TwitterVideoLoader on the shared worker pool, so the caller's
 * thread never waits on the network.
 */
package app.web.sniffer.detect.twitter;

import android.content.Context;

import com.yt.browser.core.impl.js.sniffer.VideoInfo;

import app.threads.ExecutorHolder;
import app.video.twitter.TwitterVideoLoader;

/**
 * Resolves the qualities of a tweet's video the page script reported. The loader blocks on the
 * network, so it runs on the shared worker pool; its result arrives as bus event 771.
 */
public class TwitterParser {

    public static void parseVideo(Context context, VideoInfo video) {
        if (video == null) {
            return;
        }
        // The context and video are captured and used later on a worker thread. The call returns
        // before any loading starts.
        ExecutorHolder.getInstance().execute(() -> TwitterVideoLoader.fetchVideos(context, video));
    }
}
