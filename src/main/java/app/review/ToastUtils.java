package app.review;

import android.app.Activity;

import app.analytics.Analytics;
import app.util.ThreadUtils;

import f.i.b.e.a.g.a;
import f.i.b.e.a.g.b_2;

public class ToastUtils {
    public static void requestReview(final Activity activity) {
        // Runs after 500 ms. Any exception while requesting is printed and swallowed.
        ThreadUtils.postDelayed2(new Runnable() {
            public void run() {
                try {
                    final a manager = b_2.a(activity.getApplicationContext());
                    manager.b().a(task -> {
                        if (task.g()) {
                            try {
                                manager.a(activity, task.e()).a(result -> {
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // Logged whatever the task outcome, since it sits outside the listener.
                    Analytics.logEvent(activity.getApplicationContext(), "app_review");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 500L);
    }
}
