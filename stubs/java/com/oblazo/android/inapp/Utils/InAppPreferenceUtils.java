package com.oblazo.android.inapp.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stands in for the Oblazo Android SDK (not served by any registry): the SDK's in-app state on
 * the device, in SharedPreferences.
 */
public class InAppPreferenceUtils {
    public static final InAppPreferenceUtils INSTANCE = new InAppPreferenceUtils();
    public static final String APP_KEY = "appKey";
    public static final String URL_INAPP_API = "urlInAppApi";
    public static final String IN_APPS = "inApps";
    public static final String TOPICS = "topics";
    public static final String EVENTS = "events";
    public static final String CLOSE_POPUP_WHEN_CLICKED = "closePopupWhenClicked";

    private InAppPreferenceUtils() {
    }

    public SharedPreferences get(Context context) {
        return context.getSharedPreferences("OblazoSdkInApp", Context.MODE_PRIVATE);
    }

    public boolean getClosePopupWhenClicked(Context context) {
        return get(context).getBoolean(CLOSE_POPUP_WHEN_CLICKED, true);
    }
}
