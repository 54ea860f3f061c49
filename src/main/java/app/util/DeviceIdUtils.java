/*
 * Makes a stable id per install from the system ANDROID_ID, falling back to a random UUID, and
 * reports the app's version code by passing the call to AppInfoUtils. Both methods are static and
 * keep no state.
 */
package app.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.app.common.util.AppInfoUtils;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Device id creation and the app's version code.
 */
public class DeviceIdUtils {

    /**
     * A 32-digit hex id: derived from ANDROID_ID when the device has one, else random. The caller
     * stores it, so it is made once per install.
     */
    public static String createDeviceId(Context context) {
        String androidId = null;
        try {
            // If reading the setting fails, androidId stays null, and the check below then takes
            // the random branch.
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        UUID uuid;
        if (TextUtils.isEmpty(androidId) || "9774d56d682e549c".equals(androidId)) {
            // Missing, or the id that many old devices share.
            uuid = UUID.randomUUID();
        } else {
            // nameUUIDFromBytes hashes the bytes into a version-3 UUID, so one ANDROID_ID always
            // gives the same id, even after a reinstall.
            uuid = UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8));
        }
        // Removing the four dashes turns the 36-character UUID text into the 32 hex digits the
        // method promises.
        return uuid.toString().replace("-", "");
    }

    /**
     * The installed version code, or 0 when the package cannot be read.
     */
    public static int getAppVersionCode(Context context) {
        return AppInfoUtils.getVersionCode(context);
    }
}
