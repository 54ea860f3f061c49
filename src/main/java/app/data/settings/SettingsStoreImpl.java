/*
 * Reads and writes the pin under the "pin_code" key of a SharedPreferences file opened once in the
 * constructor.
 */
package app.data.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Built eagerly by AppServices with the shared context; keeps its values in the "settings" preferences.
 */
public class SettingsStoreImpl implements SettingsStore {
    public final Context context;
    public final SharedPreferences prefs;

    public SettingsStoreImpl(Context context) {
        this.context = context;
        // Mode 0 is MODE_PRIVATE.
        this.prefs = context.getSharedPreferences("settings", 0);
    }

    @Override
    public String getPinCode() {
        return prefs.getString("pin_code", null);
    }

    @Override
    public void setPinCode(String pinCode) {
        // apply saves in the background; the new value is readable through getPinCode at once.
        prefs.edit().putString("pin_code", pinCode).apply();
    }
}
