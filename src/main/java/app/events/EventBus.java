package app.events;

import app.util.ThreadUtils;

public class EventBus extends org.greenrobot.eventbus.EventBus {
    public static EventBus instance = new EventBus();

    public static EventBus getInstance() {
        return instance;
    }

    // Hides greenrobot's getDefault() so callers of either getter share this one bus.
    public static EventBus getDefault() {
        return instance;
    }

    @Override
    public void post(final Object object) {
        // On the main thread super.post runs at once. Otherwise it is deferred through
        // ThreadUtils.post2 and runs after this method returns.
        if (ThreadUtils.isOnMainThread()) {
            super.post(object);
        } else {
            ThreadUtils.post2(new Runnable() {
                @Override
                public void run() {
                    EventBus.super.post(object);
                }
            });
        }
    }
}
