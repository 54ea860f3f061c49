/*
 * Shows a page's custom view, usually a video, over the whole window and restores the window
 * afterwards. enterFullscreen wraps the view in a black container that takes every touch and adds
 * it to the decor view. setFullscreenFlags(true) then hides the system bars, saves the previous
 * system UI visibility and forces landscape. exitFullscreen undoes this: it clears the flags,
 * removes the container, tells the page the view is hidden and detaches any VideoView listeners.
 * customView and isFullscreen gate both methods, so exiting without entering does nothing.
 */
package app.browser.webview2;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.VideoView;

public class FullscreenVideoHelper {

    public final Activity activity;

    public Bitmap defaultVideoPoster = null;
    public View customView = null;
    public WebChromeClient.CustomViewCallback customViewCallback = null;
    public int savedSystemUiVisibility;
    public int savedOrientation;
    public FullscreenContainer fullscreenContainer = null;
    public VideoView videoView;
    public boolean isFullscreen = false;
    public boolean orientationChanged = false;

    public FullscreenVideoHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Lazily makes a 1x1 fully transparent poster and caches it. If allocation runs out of memory
     * the field stays null, null is returned, and the next call tries again.
     */
    public Bitmap getDefaultVideoPoster() {
        if (defaultVideoPoster == null) {
            try {
                defaultVideoPoster = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444);
                defaultVideoPoster.eraseColor(0x00000000);
            } catch (OutOfMemoryError e) { }
        }
        return defaultVideoPoster;
    }

    public void exitFullscreen() {
        try {
            if (customView == null || !isFullscreen) {
                return;
            }
            // Flags are cleared while customView is still set, so setFullscreenFlags can reset
            // that view's system UI visibility.
            setFullscreenFlags(false);

            FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
            decorView.removeView(fullscreenContainer);
            // The page is told the view was dismissed before the view is detached from the
            // container.
            customViewCallback.onCustomViewHidden();
            fullscreenContainer.removeView(customView);
            fullscreenContainer.setVisibility(View.GONE);
            customView = null;
            if(videoView != null) {
                videoView.setOnErrorListener(null);
                videoView.setOnCompletionListener(null);
                videoView = null;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void enterFullscreen(View view, WebChromeClient.CustomViewCallback callback) {
        try {
            // Only one custom view at a time: a second request with a callback is dismissed at
            // once through that callback, and the current view stays.
            if (customView != null && callback != null) {
                callback.onCustomViewHidden();
                return;
            }
            // The container is reused across sessions; exiting only hides it and takes it out of
            // the decor view.
            if (fullscreenContainer == null) {
                fullscreenContainer = new FullscreenContainer(activity);
            }

            FrameLayout.LayoutParams layoutParameters = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            fullscreenContainer.setVisibility(View.VISIBLE);
            fullscreenContainer.bringToFront();
            fullscreenContainer.addView(view, layoutParameters);
            FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
            decorView.addView(fullscreenContainer, layoutParameters);

            setFullscreenFlags(true);
            customView = view;
            customViewCallback = callback;
            // leave fullscreen when an embedded video finishes playing
            if (view instanceof FrameLayout) {
                View focused = ((FrameLayout) view).getFocusedChild();
                if (focused instanceof VideoView) {
                    videoView = (VideoView) ((FrameLayout) view).getFocusedChild();
                    videoView.setOnErrorListener(new PlaybackListener());
                    videoView.setOnCompletionListener(new PlaybackListener());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Completion leaves fullscreen. Because onError returns false, the media player goes on to
     * call onCompletion, so a playback error also leaves fullscreen.
     */
    public class PlaybackListener implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

        @Override
        public void onCompletion(MediaPlayer mp) {
            exitFullscreen();
        }

        @Override
        public boolean onError(MediaPlayer mp, int arg1, int arg2) {
            return false;
        }
    }

    /**
     * Both SDK branches build the same mask of hide-navigation and fullscreen flags. KITKAT and
     * later add immersive sticky, so the bars hide again after a swipe reveals them.
     */
    public final void setFullscreenFlags(boolean enable)
    {
        isFullscreen = enable;
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        WindowManager.LayoutParams attributes = window.getAttributes();

        int compatitileFlags = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            compatitileFlags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
            compatitileFlags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            compatitileFlags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        }

        if (enable){
            // The visibility from before fullscreen is saved here and restored as is on disable,
            // so enable must run before disable for the restore to mean anything.
            savedSystemUiVisibility = decorView.getSystemUiVisibility();
            attributes.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            attributes.systemUiVisibility |= compatitileFlags;
            decorView.setSystemUiVisibility(savedSystemUiVisibility | compatitileFlags);
            savedOrientation = activity.getRequestedOrientation();
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            orientationChanged = true;
        } else {
            attributes.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            attributes.systemUiVisibility &= ~compatitileFlags;
            decorView.setSystemUiVisibility(savedSystemUiVisibility);
            // The USER orientation is applied only after landscape has been forced at least once.
            if(this.orientationChanged) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            }
            if (customView != null){
                customView.setSystemUiVisibility(0);
            }
        }
        window.setAttributes(attributes);
    }

    /**
     * Black backdrop that consumes every touch, so taps never reach the page beneath the
     * fullscreen view.
     */
    public static class FullscreenContainer extends FrameLayout {
        public FullscreenContainer(Context context) {
            super(context);
            setBackgroundColor(0xff000000);
        }
        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }
    }

    /**
     * Always null; no custom loading view is supplied.
     */
    public View getVideoLoadingView() {
        return null;
    }
}
