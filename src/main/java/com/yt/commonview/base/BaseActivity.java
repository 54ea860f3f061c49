/*
 * Gives screens a common start. attachBaseContext swaps in a context adjusted to the chosen locale
 * before anything else runs, and onCreate fills the context fields and sets the layout.
 * dispatchTouchEvent sees every touch before the views do. A back swipe is tracked in downX and
 * downY from the down event to the up event of one gesture.
 */
package com.yt.commonview.base;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

import app.data.AppServices;

/**
 * Base of the app's screens: sets the content view from getLayoutId (or getLayoutResId), keeps the
 * application context in appContext, and, while isGestureEnabled is true, treats a swipe from the
 * left edge to the right as a back press.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /** Edge band, in dp, where a back swipe may start. */
    private static final float EDGE_DP = 24f;

    public Context appContext;
    public Context context;
    public BaseActivity mContext;

    /**
     * -1 means the current gesture did not start in the edge band; any value of 0 or more means it
     * did.
     */
    private float downX = -1f;
    private float downY;

    /**
     * The layout set as content view in onCreate; 0 sets none.
     */
    public int getLayoutId() {
        return 0;
    }

    /**
     * Screens may name their layout here instead; by default it is getLayoutId.
     */
    public int getLayoutResId() {
        return getLayoutId();
    }

    /**
     * Whether a swipe from the left edge goes back. Screens with their own horizontal gestures
     * turn it off.
     */
    public boolean isGestureEnabled() {
        return true;
    }

    /**
     * Screens show the language chosen in settings; "default" follows the system. A choice takes
     * effect on the screens started after it (settings restarts the app).
     */
    @Override
    protected void attachBaseContext(Context base) {
        // When there is no AppServices instance, the screen falls back to the system language
        // instead of failing.
        String code = AppServices.getInstance() == null ? null : AppServices.getInstance().getFileStore().getAppLanguage();
        if (code != null && !code.isEmpty() && !"default".equals(code)) {
            Configuration config = new Configuration(base.getResources().getConfiguration());
            config.setLocale(Locale.forLanguageTag(code));
            // Texts the screens take from the application context follow the choice too.
            Resources appResources = base.getApplicationContext().getResources();
            appResources.updateConfiguration(config, appResources.getDisplayMetrics());
            // The screen's own resources come from this new context, so its texts load in the
            // chosen language.
            base = base.createConfigurationContext(config);
        }
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        context = this;
        mContext = this;
        // Read through getLayoutResId so that overriding either method takes effect.
        int layoutId = getLayoutResId();
        if (layoutId != 0) {
            setContentView(layoutId);
        }
    }

    /**
     * true gives dark status bar icons (for a light status bar), false light ones.
     */
    public void setLightStatusBar(boolean light) {
        // The light status bar flag only exists from API 23, so older versions leave the icons as
        // they are.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = getWindow().getDecorView();
        // Other system UI flags are kept; only the light status bar bit is set or cleared.
        int flags = decor.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isGestureEnabled()) {
            float density = getResources().getDisplayMetrics().density;
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Example: at density 2.0 the band is 48 px wide, so a touch at x 30 is
                    // tracked and a touch at x 60 stores -1.
                    downX = ev.getX() <= EDGE_DP * density ? ev.getX() : -1f;
                    downY = ev.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    if (downX >= 0) {
                        float dx = ev.getX() - downX;
                        float dy = Math.abs(ev.getY() - downY);
                        // Reset before the check so that each gesture is judged only once.
                        downX = -1f;
                        // A mostly horizontal swipe over a third of the screen width.
                        if (dx > getWindow().getDecorView().getWidth() / 3f && dx > 2 * dy) {
                            onBackPressed();
                            // Returns true without calling super, so the views never receive this
                            // up event.
                            return true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled gesture never ends in a back press.
                    downX = -1f;
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
