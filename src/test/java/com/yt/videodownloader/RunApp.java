/*
 * Simulates one cold start under Robolectric with native graphics and reports what happens. It
 * prints the Application class and builds SplashActivity from a MAIN/LAUNCHER intent. If the
 * privacy dialog is showing, it clicks accept. After the main looper runs, it checks which
 * activity the splash started, and if that was MainActivity it builds it from the splash's own
 * intent. Each screen is rendered to a PNG through save, and the printed path is the only output,
 * since nothing is asserted.
 */
package com.yt.videodownloader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.yt.videodownloader.allvideodownloader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Runs the app as Android starts it: the Application from the manifest, then the launcher activity, then what
 * a user does on a first launch (accept the privacy dialog). Not a test: README's run command,
 * {@code mvn -q test -Dtest=RunApp -Dsurefire.failIfNoSpecifiedTests=false}. It prints what happened and saves
 * pictures of the screens in target/run/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    @Test
    public void run() throws Exception {
        System.out.println("Application: " + ApplicationProvider.getApplicationContext().getClass().getName());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(ApplicationProvider.getApplicationContext(), SplashActivity.class.getName());
        // setup() drives create, start, resume and visible, so any dialog shown during those steps
        // is already present when privacyDialog is read.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        System.out.println("Launcher activity: " + splash.getClass().getName());
        // A null field and a dialog that is not showing are both reported as no first launch, and
        // no click is attempted.
        if (splash.privacyDialog == null || !splash.privacyDialog.isShowing()) {
            System.out.println("No privacy dialog (not a first launch)");
        } else {
            System.out.println("Privacy dialog shown; saved " + save(splash.privacyDialog.getWindow().getDecorView(), "splash-privacy.png"));
            splash.privacyDialog.findViewById(R.id.privacy_accept).performClick();
            System.out.println("Accepted the privacy dialog");
        }
        // Two simulated seconds let main-thread work queued after the accept click run before the
        // started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("Next activity started: " + (next == null ? "none" : next.getComponent().getClassName()));
        System.out.println("Splash finishing: " + splash.isFinishing());
        if (next != null && MainActivity.class.getName().equals(next.getComponent().getClassName())) {
            // Building from next rather than a new intent keeps the action and extras the splash
            // set.
            Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            System.out.println("Main screen shown: " + main.getClass().getName() + "; saved "
                    + save(main.getWindow().getDecorView(), "main.png"));
        }
    }

    /**
     * Renders the view into an ARGB_8888 bitmap, writes it as a PNG at full quality under
     * target/run, and returns that relative path.
     */
    private static String save(View view, String name) throws Exception {
        // A decor view that was never laid out has zero size, and createBitmap rejects a zero
        // width, so the view is first measured exactly at 1080x1920 and laid out at that size.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/run", name);
        // Creates target/run on the first call; the result is ignored because the directory may
        // already exist.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}
