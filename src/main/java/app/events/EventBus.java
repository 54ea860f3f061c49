package app.events;

import f.l.a.b_2;

import app.util.ThreadUtils;

public class EventBus extends b_2 {
    public static EventBus instance = new EventBus();

    public static EventBus getInstance() {
        return instance;
    }

    @Override
    public void i(final Object object) {
        // On the main thread super.i runs at once. Otherwise it is deferred through
        // ThreadUtils.post2 and runs after this method returns.
        if (ThreadUtils.isOnMainThread()) {
            super.i(object);
        } else {
            ThreadUtils.post2(new Runnable() {
                @Override
                public void run() {
                    EventBus.super.i(object);
                }
            });
        }
    }
}
