/*
 * Holds one shared instance that reports the device's language, country and channel. init stores
 * the application context, and getCountry2 needs that context to reach the telephony service. The
 * language and the channel do not depend on init: the language comes from the default Locale and
 * the channel from ConfigManager. The country is tried from the SIM, then the network, then the
 * locale, and it is always upper-case.
 */
package app.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.config.ConfigManager;

import java.util.Locale;

/**
 * Language and country of the device, for search templates and analytics. init is called once from
 * the Application; before that the country comes from the locale alone.
 */
public class DeviceInfo {
    /**
     * Created when the class loads, so getInstance never returns null, even before init.
     */
    public static final DeviceInfo instance = new DeviceInfo();
    public Context context;

    public static DeviceInfo getInstance() {
        return instance;
    }

    public void init(Context context) {
        // Keeping the application context and not the caller's context means that passing an
        // Activity does not hold that Activity in memory.
        this.context = context.getApplicationContext();
    }

    /**
     * Language and region of the current locale, e.g. "en-US"; only the language when there is no
     * region.
     */
    public String getLanguage2() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        String country = locale.getCountry();
        // For a locale with language "de" and country "AT" this gives "de-AT". With no country it
        // gives just "de".
        return TextUtils.isEmpty(country) ? language : language + "-" + country;
    }

    /**
     * The app's channel, as ConfigManager read it from the manifest; null before ConfigManager.init.
     */
    public String getChannel() {
        return ConfigManager.getInstance().channel;
    }

    /**
     * Upper-case two-letter country: the SIM's country, else the network's, else the locale's.
     */
    public String getCountry2() {
        String country = null;
        try {
            // Before init the context is null, so the telephony lookup is skipped and the locale
            // decides the country.
            if (context != null) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    // The telephony manager returns a lower-case ISO code, or an empty one when
                    // there is no SIM. The network's country is used only in that empty case.
                    country = tm.getSimCountryIso();
                    if (TextUtils.isEmpty(country)) {
                        country = tm.getNetworkCountryIso();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        // Upper-casing with Locale.US keeps the result the same under any device language. When
        // all three sources are empty, the result is "".
        return country == null ? "" : country.toUpperCase(Locale.US);
    }
}
