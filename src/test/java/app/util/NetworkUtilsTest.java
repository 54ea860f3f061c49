/*
 * Checks NetworkUtils against three network states set on Robolectric's shadow
 * ConnectivityManager: Wi-Fi, LTE mobile, and no active network. setActive replaces the active
 * NetworkInfo, which NetworkUtils then reads through the application context.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Network state that decides whether downloads run and images load on mobile data. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkUtilsTest {

    private void setActive(NetworkInfo info) {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Passing null makes the shadow report no active network at all.
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    @Test
    public void wifiAndMobileAreToldApart() {
        Context context = RuntimeEnvironment.getApplication();
        // A connected Wi-Fi network with subtype 0 is named WiFi.
        setActive(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(NetworkUtils.isWifiConnected(context));
        assertEquals("WiFi", NetworkUtils.getNetworkTypeName(context));

        // An LTE mobile subtype counts as connected but not as Wi-Fi, and is named 4G.
        setActive(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        assertFalse(NetworkUtils.isWifiConnected(context));
        assertTrue(NetworkUtils.isConnected(context));
        assertEquals("4G", NetworkUtils.getNetworkTypeName(context));
    }

    @Test
    public void noNetworkIsNotConnected() {
        Context context = RuntimeEnvironment.getApplication();
        setActive(null);
        assertFalse(NetworkUtils.isConnected(context));
        assertFalse(NetworkUtils.isNetworkAvailable(context));
        // With no network, the type name is an empty string rather than null.
        assertEquals("", NetworkUtils.getNetworkTypeName(context));
    }
}
