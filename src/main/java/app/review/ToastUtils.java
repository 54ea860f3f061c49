/*
 * Asks the Play in-app review API for a review flow half a second after being called and, if the
 * request succeeds, launches it on the given activity. The delay comes from
 * ThreadUtils.postDelayed2, and every exception is printed rather than thrown.
 */
package app.review;

import android.app.Activity;

import app.analytics.Analytics;
import app.util.ThreadUtils;

import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

public class ToastUtils {
    public static void requestReview(final Activity activity) {
        ThreadUtils.postDelayed2(new Runnable() {
            public void run() {
                try {
                    final ReviewManager manager = ReviewManagerFactory.create(activity.getApplicationContext());
                    // The listener runs when the request completes, so a failed request simply
                    // shows nothing.
                    manager.requestReviewFlow().addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            try {
                                manager.launchReviewFlow(activity, task.getResult()).addOnCompleteListener(result -> {
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // This event is logged as soon as the request is issued, without waiting for
                    // the flow's result.
                    Analytics.logEvent(activity.getApplicationContext(), "app_review");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 500L);
    }
}
