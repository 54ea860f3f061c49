package app.data.settings;

import android.content.Context;

/**
 * Built eagerly by AppServices with the shared context.
 */
public class SettingsStoreImpl implements SettingsStore {
    public final Context context;

    public SettingsStoreImpl(Context context) {
        this.context = context;
    }
}
