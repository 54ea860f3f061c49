/*
 * Sends analytics events and user properties to Firebase Analytics through static helpers, each of
 * which fetches the FirebaseAnalytics instance for the given context. Bundle-based events
 * (logEvent, logEventWithBundle, logEventWithParam) get country, language, model and channel added
 * by addCommonParams, while map-based events go through logCustomEvent, which adds none of them.
 * setupUserProperties, run from init, enables collection and sets device user properties.
 * reportDailyUser and reportFirstOpen send the same device map under different event names, and no
 * state is kept between calls.
 */
package app.analytics;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.device.DeviceId;
import app.util.DeviceInfo;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class Analytics {

    /**
     * The context argument is not read. putString replaces existing keys, so a caller's own
     * country, language, device or cid values are overwritten.
     */
    public static void addCommonParams(Context context, Bundle bundle) {
        DeviceInfo deviceInfo = DeviceInfo.getInstance();
        bundle.putString("country", deviceInfo.getCountry2());
        bundle.putString("language", Locale.getDefault().getLanguage());
        bundle.putString("device", Build.MODEL);
        bundle.putString("cid", deviceInfo.getChannel());
    }

    public static void init(Context context) {
        setupUserProperties(context);
    }

    /**
     * 设置用户属性
     */
    public static void setupUserProperties(Context context) {
        DeviceId deviceId = DeviceId.getInstance();
        FirebaseAnalytics instance = FirebaseAnalytics.getInstance(context);
        // Collection is switched on at every call, so running init turns it back on even if it was
        // turned off elsewhere.
        instance.setAnalyticsCollectionEnabled(true);
        // The channel user property holds DeviceId.getDeviceId(), the same value the custom events
        // send under channel.
        instance.setUserProperty("channel", deviceId.getDeviceId());
        instance.setUserProperty("model", Build.MODEL);
        instance.setUserProperty("device", Build.DEVICE);
        instance.setUserProperty("brand", Build.BRAND);
        instance.setUserProperty("product", Build.PRODUCT);
    }

    /**
     * 日活用户
     */
    public static void reportDailyUser(Context context) {
        DeviceId deviceId = DeviceId.getInstance();
        Map<String, String> params = new HashMap<>();
        params.put("mid", deviceId.getFallbackId());
        params.put("channel", deviceId.getDeviceId());
        params.put("model", Build.MODEL);
        params.put("device", Build.DEVICE);
        params.put("brand", Build.BRAND);
        params.put("product", Build.PRODUCT);
        params.put("locale", Locale.getDefault().toString());
        // Sent through logCustomEvent, so the common params from addCommonParams are not added to
        // this event.
        logCustomEvent(context, "custom_daily_user", params);
    }

    /**
     * 记录其他事件
     */
    public static void logEvent(Context context, String eventName) {
        logEventWithBundle(context, eventName, new Bundle());
    }

    /**
     * 事件发送
     */
    public static void logEventWithBundle(Context context, String eventName, Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        // Runs after the caller has filled the bundle, so the common keys win on a collision. The
        // caller's bundle is modified in place.
        addCommonParams(context, bundle);

        FirebaseAnalytics.getInstance(context)
                .logEvent(eventName, bundle);

    }

    /**
     * 向firebase上传统计信息
     */
    public static void logEventWithParam(Context context, String key, String value) {
        try {

            Bundle bundle = new Bundle();
            bundle.putString(key, value);

            addCommonParams(context, bundle);

            // The key also serves as the event name, so logEventWithParam(ctx, "click", "banner")
            // logs event click with click=banner plus the common params. If logEvent throws,
            // EventLogger is skipped and the catch only prints the trace.
            FirebaseAnalytics.getInstance(context).logEvent(key, bundle);
            EventLogger.recordEvent(context, key, value);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 向firebase上传自定义事件
     */
    public static void logCustomEvent(Context context, String eventName, Map<String, String> data) {

        Bundle bundle = new Bundle();
        // Null data sends the event with an empty bundle, and entries with null values are
        // dropped.
        if (data != null) {
            Set<String> keys = data.keySet();
            for (String key : keys) {
                String value = data.get(key);
                if (value != null) {
                    bundle.putString(key, value);
                }
            }
        }
        FirebaseAnalytics.getInstance(context.getApplicationContext()).logEvent(eventName, bundle);
    }

    /**
     * 记录用户
     */
    public static void reportFirstOpen(Context context) {
        DeviceId deviceId = DeviceId.getInstance();
        Map<String, String> params = new HashMap<>();
        params.put("mid", deviceId.getFallbackId());// 唯一身份标识,参见DeviceId
        params.put("channel", deviceId.getDeviceId());// 渠道名
        params.put("model", Build.MODEL);// 手机名
        params.put("device", Build.DEVICE);// 设备名
        params.put("brand", Build.BRAND);// 品牌
        params.put("product", Build.PRODUCT);// 产品名
        params.put("locale", Locale.getDefault().toString());// 当前地区和语言.
        logCustomEvent(context, "custom_first_open", params);
    }

    public static void onAppResume(Context context) {
    }

    public static void onAppPause(Context context) {
    }


}
