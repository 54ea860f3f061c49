/*
 * Passes RemoteMessage objects built from Bundles straight to
 * FirebaseNotificationService.onMessageReceived, then inspects what the shadow NotificationManager
 * recorded. A message with a notification payload posts a notification whose tap opens its url in
 * a new tab through MainActivity. A "subject" message loads its largeIcon file off the main thread
 * and posts a big-picture notification back on it. Any other notifyType posts nothing.
 * NotificationHelper's static state is reset before every test.
 */
package com.yt.videodownloader.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;

import app.notify.NotificationHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.io.FileOutputStream;

/**
 * J16: a push message handed to the app's messaging service shows a notification whose tap
 * opens the message's page in MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FirebaseNotificationServiceTest {
    private FirebaseNotificationService service;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        // The helper keeps the first context's NotificationManager; each test has a new one.
        NotificationHelper.instance = null;
        // The counter is static as well, so it is zeroed together with the instance.
        NotificationHelper.notificationCounter = 0;
        // get() without create() returns the service object without running its onCreate.
        service = Robolectric.buildService(FirebaseNotificationService.class).get();
        Application app = RuntimeEnvironment.getApplication();
        // The shadow of the application's NotificationManager records every notification the
        // service posts.
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * The title is always set; url and notifyType are only put when non-null, so passing null
     * leaves the key absent.
     */
    private static RemoteMessage message(String notifyType, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("title", "New videos");
        if (url != null) {
            bundle.putString("url", url);
        }
        if (notifyType != null) {
            bundle.putString("notifyType", notifyType);
        }
        // A message with a notification payload, as FCM hands it over.
        bundle.putString("gcm.n.e", "1");
        // The title and body under these keys are what the notification shows, as the first test
        // asserts.
        bundle.putString("gcm.n.title", "New videos");
        bundle.putString("gcm.n.body", "Watch them now");
        return new RemoteMessage(bundle);
    }

    @Test
    public void pushMessageShowsNotificationThatOpensItsPage() {
        service.onMessageReceived(message(null, "example.com/videos"));

        assertEquals(1, notifications.size());
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("New videos", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Watch them now", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("com.yt.videodownloader.intent.OPENWEB", tap.getAction());
        assertEquals("http://example.com/videos", tap.getDataString());
        assertTrue(tap.getBooleanExtra("InNewTab", false));
        // Resolving the tap intent through the package manager shows the manifest routes this
        // action to MainActivity.
        ResolveInfo target = service.getPackageManager().resolveActivity(tap, 0);
        assertEquals("com.yt.videodownloader.MainActivity", target.activityInfo.name);
    }

    @Test
    public void subjectMessageWithImageShowsBigPicture() throws Exception {
        // An 8x8 PNG in the cache directory serves as the picture, and its absolute path is sent
        // as largeIcon.
        File image = new File(service.getCacheDir(), "push.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Bundle bundle = new Bundle();
        bundle.putString("notifyType", "subject");
        bundle.putString("url", "https://example.com/new");
        bundle.putString("largeIcon", image.getAbsolutePath());
        // This message has no notification-payload keys; its title, text and summary come from
        // these data keys.
        bundle.putString("contentTitle", "New videos");
        bundle.putString("contentText", "Watch them now");
        bundle.putString("summaryText", "Today");
        service.onMessageReceived(new RemoteMessage(bundle));

        // The picture loads off the main thread and the notification is posted back on it.
        for (int i = 0; i < 100 && notifications.size() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, notifications.size());
        Notification notification = notifications.getAllNotifications().get(0);
        // EXTRA_TEMPLATE holds the class name of the style, which shows BigPictureStyle was
        // applied.
        assertEquals(Notification.BigPictureStyle.class.getName(), notification.extras.getString(Notification.EXTRA_TEMPLATE));
        assertEquals("Today", notification.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString());
        assertEquals("https://example.com/new", shadowOf(notification.contentIntent).getSavedIntent().getDataString());
    }

    @Test
    public void messageWithoutUrlOrOfUnknownType() {
        // Without a URL the notification still shows, but its tap intent targets nothing.
        service.onMessageReceived(message(null, null));
        assertEquals(1, notifications.size());
        // Without a url, the saved intent of the content intent has a null action.
        assertNull(shadowOf(notifications.getAllNotifications().get(0).contentIntent).getSavedIntent().getAction());

        // Only the "subject" type is known; any other is dropped.
        service.onMessageReceived(message("promo", "example.com"));
        // The count stays at 1, the notification from the url-less message, because the "promo"
        // message adds none.
        assertEquals(1, notifications.size());
    }
}
