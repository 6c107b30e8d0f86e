package com.oblazo.android.push.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stands in for the Oblazo Android SDK (not served by any registry): the SDK's push state on the
 * device, in SharedPreferences.
 */
public class PushPreferenceUtils {
    public static final String APP_KEY = "appKey";
    public static final String CONFIGURATION = "configuration";
    public static final String DEFAULT_ACTIVITY = "defaultActivity";
    public static final String DEVICE_ID = "deviceId";
    public static final String ENABLED = "enabled";
    public static final String EXTERNAL_CODE = "externalCode";
    public static final String TOPICS = "topics";
    public static final String EVENTS = "events";
    /** The token FCM handed over, and the one the device record was last given. */
    public static final String PUSH_TOKEN = "pushToken";
    public static final String DEVICE_PUSH_TOKEN = "devicePushToken";
    public static final String PERMISSION = "permission.";

    public static SharedPreferences get(Context context) {
        return context.getSharedPreferences("OblazoSdk", Context.MODE_PRIVATE);
    }

    public static String getAppKey(Context context) {
        return get(context).getString(APP_KEY, null);
    }

    public static String getDefaultActivity(Context context) {
        return get(context).getString(DEFAULT_ACTIVITY, null);
    }
}
