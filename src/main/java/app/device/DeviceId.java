/*
 * Keeps a single app-wide device id and persists it in a hidden ".cid" file so the same value is
 * returned on later launches. init must run before any getter: it stores the context, creates the
 * data folder, then loads or creates the id, and getDeviceId returns "" until then. The id lives
 * in the shared singleton, so every caller sees the same value.
 */
package app.device;

import android.content.Context;
import android.text.TextUtils;

import app.util.DeviceIdUtils;
import app.util.FileUtils2;

import java.io.File;

public class DeviceId {
    public static final String encodedKey = String.valueOf(new char[]{'K', 'E', 'Y', '_', 'H', 'E', 'R', 'E'});
    public static final DeviceId instance = new DeviceId();
    public Context context;
    public String dataDir;
    public String deviceId = "";
    public String fallbackId = "";

    public static DeviceId getInstance() {
        return instance;
    }

    /**
     * The folder is ".ume/" under the app's external files directory; if getExternalFilesDir
     * returns null, the resulting exception is caught and false is returned.
     */
    public final boolean createDataDir() {
        try {
            this.dataDir = this.context.getExternalFilesDir(null).getPath() + "/.ume/";
            File file = new File(this.dataDir);
            if (file.exists()) {
                return true;
            }
            return file.mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public final String getLegacyId() {
        return "";
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public String getFallbackId() {
        return this.fallbackId;
    }

    public void init(Context context2) {
        this.context = context2;
        // The folder must exist first, because loadOrCreateCid builds its file path from dataDir.
        createDataDir();
        loadOrCreateCid();
    }

    // Reads the stored id, or creates a new one and stores it.
    public final void loadOrCreateCid() {
        this.deviceId = FileUtils2.readTextFile(this.dataDir + ".cid");
        if (TextUtils.isEmpty(this.deviceId)) {
            // getLegacyId always returns "", so in the shown code this step falls through to
            // DeviceIdUtils.
            this.deviceId = getLegacyId();
            if (TextUtils.isEmpty(this.deviceId)) {
                this.deviceId = DeviceIdUtils.createDeviceId(this.context);
            }
            // The file is only written when the id was newly produced, so an existing stored id is
            // never overwritten.
            FileUtils2.writeTextFile(this.dataDir + ".cid", this.deviceId);
        }
    }
}
