/*
 * Checks that a post made on a worker thread is not delivered on that thread. Instead it is queued
 * to the main looper, and it reaches the subscriber only when Robolectric's paused main looper
 * runs. The test registers through getInstance and posts through getDefault, so it expects both
 * calls to reach the same bus.
 */
package app.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** An event posted off the main thread reaches a registered @Subscribe method on the main thread. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventBusTest {

    public static class Receiver {
        final List<String> events = new ArrayList<>();
        Thread thread;

        /**
         * greenrobot EventBus finds subscriber methods by this annotation and needs them to be
         * public. A String post matches this method by its parameter type.
         */
        @Subscribe
        public void onEvent(String event) {
            events.add(event);
            thread = Thread.currentThread();
        }
    }

    @Test
    public void backgroundPostIsDeliveredOnMainThread() throws Exception {
        Receiver receiver = new Receiver();
        EventBus.getInstance().register(receiver);
        try {
            Thread worker = new Thread(() -> EventBus.getDefault().post("done"));
            worker.start();
            // join makes sure post has returned before the count is read. A zero here therefore
            // means delivery was deferred, not still running.
            worker.join();
            assertEquals(0, receiver.events.size());

            // Runs the tasks queued on the main looper, which is where the delivery was handed
            // off.
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(1, receiver.events.size());
            assertEquals("done", receiver.events.get(0));
            assertSame(Looper.getMainLooper().getThread(), receiver.thread);
        } finally {
            // Unregisters even when an assertion fails, so the receiver does not stay on the
            // shared bus for later tests.
            EventBus.getInstance().unregister(receiver);
        }
    }
}
