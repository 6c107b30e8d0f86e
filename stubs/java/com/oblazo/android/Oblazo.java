package com.oblazo.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import com.oblazo.android.commons.callbacks.ErrorCallback;
import com.oblazo.android.commons.models.ErrorModel;
import com.oblazo.android.commons.utils.TopicsUtils;
import com.oblazo.android.push.Configuration;
import com.oblazo.android.push.callbacks.DeviceCallback;
import com.oblazo.android.push.callbacks.EventCallback;
import com.oblazo.android.push.callbacks.InitCallBack;
import com.oblazo.android.push.callbacks.TopicsCallback;
import com.oblazo.android.push.models.Device;
import com.oblazo.android.push.models.Topic;
import com.oblazo.android.push.utils.FirebaseUtils;
import com.oblazo.android.push.utils.PushPreferenceUtils;

import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the Oblazo Android SDK (not served by any registry): its entry point. The device,
 * its topics and events are kept on the device in SharedPreferences; every call but init fails
 * through onFail until init has run.
 */
public class Oblazo {
    public static final Oblazo INSTANCE = new Oblazo();
    private static final int PERMISSION_REQUEST_CODE = 50001;

    private Oblazo() {
    }

    public void init(Context context, Configuration configuration, InitCallBack callback) {
        JSONObject settings = configuration.getSettings();
        if (settings.optString("appKey").isEmpty() || settings.optString("senderId").isEmpty()) {
            callback.onFail(new ErrorModel(400, "appKey and senderId must not be empty"));
            return;
        }
        SharedPreferences preferences = PushPreferenceUtils.get(context);
        SharedPreferences.Editor editor = preferences.edit()
                .putString(PushPreferenceUtils.CONFIGURATION, settings.toString())
                .putString(PushPreferenceUtils.APP_KEY, settings.optString("appKey"))
                .putString(PushPreferenceUtils.DEFAULT_ACTIVITY, settings.optString("defaultActivity", null));
        if (!preferences.contains(PushPreferenceUtils.DEVICE_ID)) {
            editor.putString(PushPreferenceUtils.DEVICE_ID, UUID.randomUUID().toString())
                    .putBoolean(PushPreferenceUtils.ENABLED, true);
        }
        editor.commit();
        FirebaseUtils.INSTANCE.setPushToken(context);
        callback.onSuccess(device(context));
    }

    public void deviceGet(Context context, DeviceCallback callback) {
        if (initialized(context, callback)) {
            callback.onSuccess(device(context));
        }
    }

    public void deviceEnable(Context context, DeviceCallback callback) {
        if (initialized(context, callback)) {
            PushPreferenceUtils.get(context).edit().putBoolean(PushPreferenceUtils.ENABLED, true).commit();
            callback.onSuccess(device(context));
        }
    }

    public void deviceDisable(Context context, DeviceCallback callback) {
        if (initialized(context, callback)) {
            PushPreferenceUtils.get(context).edit().putBoolean(PushPreferenceUtils.ENABLED, false).commit();
            callback.onSuccess(device(context));
        }
    }

    public void logIn(Context context, String userCode, DeviceCallback callback) {
        if (initialized(context, callback)) {
            PushPreferenceUtils.get(context).edit().putString(PushPreferenceUtils.EXTERNAL_CODE, userCode).commit();
            callback.onSuccess(device(context));
        }
    }

    public void logOut(Context context, DeviceCallback callback) {
        if (initialized(context, callback)) {
            PushPreferenceUtils.get(context).edit().remove(PushPreferenceUtils.EXTERNAL_CODE).commit();
            callback.onSuccess(device(context));
        }
    }

    public void topicsList(Context context, TopicsCallback callback) {
        if (initialized(context, callback)) {
            callback.onSuccess(topics(context, new String[0], true));
        }
    }

    public void topicsSubscribe(Context context, String[] topics, TopicsCallback callback) {
        if (initialized(context, callback)) {
            callback.onSuccess(topics(context, topics, true));
        }
    }

    public void topicsUnsubscribe(Context context, String[] topics, TopicsCallback callback) {
        if (initialized(context, callback)) {
            callback.onSuccess(topics(context, topics, false));
        }
    }

    public void sendCustomEvent(Context context, String name, JSONObject data, EventCallback callback) {
        if (initialized(context, callback)) {
            SharedPreferences preferences = PushPreferenceUtils.get(context);
            try {
                JSONArray events = new JSONArray(preferences.getString(PushPreferenceUtils.EVENTS, "[]"));
                events.put(new JSONObject().put("event", name).put("customData", data)
                        .put("date", System.currentTimeMillis()));
                preferences.edit().putString(PushPreferenceUtils.EVENTS, events.toString()).commit();
                callback.onSuccess();
            } catch (JSONException e) {
                callback.onFail(new ErrorModel(400, e.getMessage()));
            }
        }
    }

    /** Keeps the outcome of the SDK's own permission request (code 50001), one entry a permission. */
    public void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            SharedPreferences.Editor editor = PushPreferenceUtils.get(context).edit();
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                editor.putBoolean(PushPreferenceUtils.PERMISSION + permissions[i],
                        grantResults[i] == PackageManager.PERMISSION_GRANTED);
            }
            editor.commit();
        }
    }

    private boolean initialized(Context context, ErrorCallback callback) {
        boolean initialized = PushPreferenceUtils.get(context).contains(PushPreferenceUtils.DEVICE_ID);
        if (!initialized) {
            callback.onFail(new ErrorModel(401, "Oblazo is not initialized"));
        }
        return initialized;
    }

    /** Marks the given topics subscribed or not and answers every topic known so far. */
    private Topic[] topics(Context context, String[] codes, boolean subscribed) {
        JSONObject stored = TopicsUtils.mark(PushPreferenceUtils.get(context), PushPreferenceUtils.TOPICS, codes, subscribed);
        try {
            Topic[] topics = new Topic[stored.length()];
            Iterator<String> keys = stored.keys();
            for (int i = 0; keys.hasNext(); i++) {
                String code = keys.next();
                topics[i] = new Topic(new JSONObject().put("code", code).put("subscribed", stored.getBoolean(code)));
            }
            return topics;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private Device device(Context context) {
        SharedPreferences preferences = PushPreferenceUtils.get(context);
        try {
            JSONObject settings = new JSONObject(preferences.getString(PushPreferenceUtils.CONFIGURATION, "{}"));
            TimeZone timeZone = TimeZone.getDefault();
            String appVersion;
            try {
                appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                appVersion = null;
            }
            return new Device(new JSONObject()
                    .put("deviceId", preferences.getString(PushPreferenceUtils.DEVICE_ID, null))
                    .put("enabled", preferences.getBoolean(PushPreferenceUtils.ENABLED, true))
                    .put("pushToken", preferences.getString(PushPreferenceUtils.DEVICE_PUSH_TOKEN, null))
                    .put("externalCode", preferences.getString(PushPreferenceUtils.EXTERNAL_CODE, null))
                    .put("platform", "android")
                    .put("productName", settings.optString("productName", null))
                    .put("productVersion", settings.optString("productVersion", null))
                    .put("osName", "Android")
                    .put("osVersion", Build.VERSION.RELEASE)
                    .put("deviceBrand", Build.BRAND)
                    .put("deviceModel", Build.MODEL)
                    .put("appVersion", appVersion)
                    .put("locale", Locale.getDefault().toString())
                    .put("timeZone", timeZone.getID())
                    .put("timeOffset", timeZone.getOffset(System.currentTimeMillis()) / 60000));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
