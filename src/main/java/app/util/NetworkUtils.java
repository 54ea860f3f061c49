/*
 * Reads the active connection once per call through ConnectivityManager, and every check starts
 * from getNetworkInfo. A null result, whether there is no network or the read failed, means not
 * connected everywhere. getNetworkTypeName turns the connection type into a label, and for mobile
 * networks it passes the subtype to getMobileTypeName, which groups the radio types by generation.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * State of the active network connection.
 */
public class NetworkUtils {

    /**
     * The active network, or null when there is none or it cannot be read.
     */
    public static NetworkInfo getNetworkInfo(Context context) {
        try {
            // The application context is used, so the lookup works the same from any caller's
            // context.
            ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo itself returns null when no network is active, and that null is
            // passed on as well.
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        // A network can be active but not yet connected, for example while it is still connecting,
        // so both conditions are checked.
        return info != null && info.isConnected();
    }

    /**
     * Same as isConnected.
     */
    public static boolean isNetworkAvailable(Context context) {
        return isConnected(context);
    }

    /**
     * Same as isConnected.
     */
    public static boolean isNetworkConnected(Context context) {
        return isConnected(context);
    }

    /**
     * True only when the active connection is Wi-Fi and connected.
     */
    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        // On mobile data, or with Wi-Fi on but not connected, this returns false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * A short label for the active connection: "WiFi", "2G", "3G", "4G", "5G", "Mobile" for a mobile
     * connection of another kind, "Ethernet"; "" when not connected or of any other type.
     */
    public static String getNetworkTypeName(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return "";
        }
        // Only the type of the active network counts. On a device with both Wi-Fi and mobile, just
        // the one in use is reported.
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "WiFi";
            case ConnectivityManager.TYPE_ETHERNET:
                return "Ethernet";
            case ConnectivityManager.TYPE_MOBILE:
                // Only mobile connections carry a telephony subtype worth mapping.
                return getMobileTypeName(info.getSubtype());
            default:
                return "";
        }
    }

    /**
     * Maps a TelephonyManager network type to its generation. Any value not listed, including
     * NETWORK_TYPE_UNKNOWN, gives "Mobile". Example: NETWORK_TYPE_HSPAP gives "3G".
     */
    public static String getMobileTypeName(int subtype) {
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
            // IWLAN, which is calls and data carried over Wi-Fi, is reported as "4G" together with
            // LTE.
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return "Mobile";
        }
    }
}
