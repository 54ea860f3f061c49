// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config), which the package
// registry does not serve. There is no remote config service here: a fetch activates nothing and
// every key answers with the default the app gives, which is none, so the library's empty string.
// Only the members this app uses.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseRemoteConfig {
    /** What the library answers for a string key that has no value. */
    public static final String DEFAULT_VALUE_FOR_STRING = "";

    private static FirebaseRemoteConfig instance;

    private FirebaseRemoteConfigSettings settings;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    /** Completes at once with false: nothing new was fetched, so nothing was activated. */
    public Task<Boolean> fetchAndActivate() {
        return Tasks.forResult(false);
    }

    /**
     * Ignores the key, while the library answers a fetched or default value and falls back to
     * DEFAULT_VALUE_FOR_STRING only when there is none.
     */
    public String getString(String key) {
        return DEFAULT_VALUE_FOR_STRING;
    }
}
