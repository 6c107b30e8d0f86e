package com.oblazo.android.push.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** Stands in for the Oblazo Android SDK (not served by any registry): push token bookkeeping. */
public class FirebaseUtils {
    public static final FirebaseUtils INSTANCE = new FirebaseUtils();

    private FirebaseUtils() {
    }

    /** Gives the device record the push token that FCM handed over last. */
    public void setPushToken(Context context) {
        SharedPreferences preferences = PushPreferenceUtils.get(context);
        preferences.edit().putString(PushPreferenceUtils.DEVICE_PUSH_TOKEN,
                preferences.getString(PushPreferenceUtils.PUSH_TOKEN, null)).commit();
    }
}
