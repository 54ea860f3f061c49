package app.tab;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Class to generate and manage the ids for {@link Tab}s.
 *
 * Stores next available id in {@link SharedPreferences} to persist between sessions.
 */
public class TabIdManager {
    public static final Object lock = new Object();
    public static TabIdManager instance;

    public final Context context;
    public final AtomicInteger nextId = new AtomicInteger();

    /**
     * A lazily created singleton, with creation guarded by lock. The first caller's context is
     * kept.
     */
    public static TabIdManager getInstance(Context context) {
        synchronized (lock){
            if (instance == null)
                instance = new TabIdManager(context);
        }
        return instance;
    }

    public TabIdManager(Context context) {
        this.context = context;
        // The counter resumes from the persisted value, or from 0 on first run.
        nextId.set(PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("org.chromium.chrome.browser.tab.TabIdManager.NEXT_ID", 0));
    }

    /**
     * Generate a new {@link Tab} ID.
     *
     * @param  id The previously generated ID or -1 if a new ID is needed.
     * @return    A never before used ID for a {@link Tab}.
     */
    public final int allocateId(int id) {
        // Given ids are not checked for uniqueness. The next id is only moved past them.
        if (id == -1) id = nextId.getAndIncrement();
        ensureNextId(id + 1);
        return id;
    }

    /**
     * Make sure that the next available id is at least newNextId
     *
     * @param newNextId the id that should be considered the next id
     */
    public final void ensureNextId(int newNextId) {
        int diff = newNextId - nextId.get();
        // The counter never moves backward. It is persisted even when the difference is 0.
        if (diff < 0) return;

        nextId.addAndGet(diff);
        persistNextId();
    }

    public final void persistNextId() {
        SharedPreferences.Editor editor =
                PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt("org.chromium.chrome.browser.tab.TabIdManager.NEXT_ID", nextId.get());
        // apply() writes asynchronously. If the process dies first, the old value may be read on
        // the next start.
        editor.apply();
    }
}
