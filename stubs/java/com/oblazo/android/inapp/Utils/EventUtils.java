package com.oblazo.android.inapp.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.oblazo.android.inapp.models.InApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Stands in for the Oblazo Android SDK (not served by any registry): records in-app events on the device. */
public class EventUtils {
    public static final EventUtils INSTANCE = new EventUtils();

    private EventUtils() {
    }

    public void sendEventPrint(Context context, InApp inApp) {
        record(context, "print", inApp, null);
    }

    public void sendEventClick(Context context, InApp inApp) {
        record(context, "click", inApp, null);
    }

    public void sendEventForm(Context context, InApp inApp, JSONArray form) {
        record(context, "form", inApp, form);
    }

    private void record(Context context, String type, InApp inApp, JSONArray form) {
        SharedPreferences preferences = InAppPreferenceUtils.INSTANCE.get(context);
        try {
            JSONArray events = new JSONArray(preferences.getString(InAppPreferenceUtils.EVENTS, "[]"));
            events.put(new JSONObject().put("type", type).put("inAppId", inApp.getInAppId())
                    .put("code", inApp.getSchema().getCode()).put("form", form).put("date", System.currentTimeMillis()));
            preferences.edit().putString(InAppPreferenceUtils.EVENTS, events.toString()).commit();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
