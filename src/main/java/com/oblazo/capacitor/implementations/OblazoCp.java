/*
 * Static glue between a Capacitor plugin and the push SDK, keeping no fields of its own. Each
 * method does one of three things: it reads a JSON argument and forwards it to the SDK singleton
 * or a utility along with the caller's callback, it builds a value from an Intent, or it answers a
 * PluginCall directly with resolve or reject. Notification permission is handled in several
 * places: requestPushPermission asks for it, getPushPermissionStatus reports it, and initialize
 * may request it alongside location. onRequestPermissionsResult hands the system's answer back to
 * the SDK.
 */
package com.oblazo.capacitor.implementations;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;
import com.oblazo.android.Oblazo;
import com.oblazo.android.push.Configuration;
import com.oblazo.android.push.callbacks.DeviceCallback;
import com.oblazo.android.push.callbacks.EventCallback;
import com.oblazo.android.push.callbacks.InitCallBack;
import com.oblazo.android.push.callbacks.PushTokenCallback;
import com.oblazo.android.push.callbacks.TopicsCallback;
import com.oblazo.android.push.models.Push;
import com.oblazo.android.push.utils.PushServiceUtils;
import com.oblazo.android.push.utils.ServiceUtils;
import com.oblazo.capacitor.utils.OblazoParse;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static bridge between the Capacitor plugin and the Oblazo SDK; it holds no state, and every
 * call forwards to the SDK or resolves a PluginCall.
 */
public class OblazoCp {

    //*********************************** METHODS **********************************************/

    /**
     * Request permission for push in android >= 33
     *
     * @param context
     */
    public static void requestPushPermission(Context context) {
        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU), so on older
        // releases nothing is requested. The context must be an Activity, because it is cast to
        // one below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.POST_NOTIFICATIONS);
            // Uses request code 50001, the same code initialize uses for its own request.
            ActivityCompat.requestPermissions((Activity) context, permissions.toArray(new String[permissions.size()]), 50001);
        }
    }

    /**
     * Resolves the call with a STATUS key that is only ever "granted" or "denied". Below API 33 no
     * runtime permission exists, so the answer comes from whether notifications are enabled for
     * the app. From API 33 it comes from whether POST_NOTIFICATIONS is granted.
     */
    public static void getPushPermissionStatus(Context context, PluginCall pluginCall) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
                    JSObject response = new JSObject();
                    response.put("STATUS", "granted");
                    pluginCall.resolve(response);
                } else {
                    JSObject response = new JSObject();
                    response.put("STATUS", "denied");
                    pluginCall.resolve(response);
                }
            } else {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                    JSObject response = new JSObject();
                    response.put("STATUS", "denied");
                    pluginCall.resolve(response);
                } else {
                    JSObject response = new JSObject();
                    response.put("STATUS", "granted");
                    pluginCall.resolve(response);
                }
            }
        } catch (Exception e) {
            // Any exception, for example from a null context, rejects the call with its message,
            // so the call is not left pending.
            pluginCall.reject(e.getLocalizedMessage());
        }
    }

    /**
     * Initialize oblazo
     *
     * @param context
     * @param activity
     * @param configuration
     */
    public static void initialize(Context context, Activity activity, JSONObject configuration, InitCallBack callback) {
        // Defaults for absent keys: appKey and senderId stay null, location is off, the push
        // permission request is on, and the two API base URLs are preset.
        String appKey = null;
        String senderId = null;
        boolean requestLocation = false;
        boolean wifiFilterEnabled = false;
        String urlDeviceApi = "https://device-api.oblazo.com/v1";
        String urlInboxApi = "https://inbox-api.oblazo.com/v1";
        String productName = null;
        String productVersion = null;
        boolean alwaysLaunchOnInit = false;
        boolean autoRequestPushPermission = true;
        boolean avoidCypher = false;

        try {
            // Each key is read only if present. getBoolean throws JSONException on a value that is
            // not a boolean, and that skips every remaining read. For example, a string in
            // requestLocation leaves productName through avoidCypher at their defaults.
            if (configuration.length() > 0) {
                if (configuration.has("appKey")) {
                    appKey = configuration.getString("appKey");
                }
                if (configuration.has("senderId")) {
                    senderId = configuration.getString("senderId");
                }
                if (configuration.has("requestLocation")) {
                    requestLocation = configuration.getBoolean("requestLocation");
                }
                if (configuration.has("productName")) {
                    productName = configuration.getString("productName");
                }
                if (configuration.has("productVersion")) {
                    productVersion = configuration.getString("productVersion");
                }
                if (configuration.has("wifiFilterEnabled")) {
                    wifiFilterEnabled = configuration.getBoolean("wifiFilterEnabled");
                }
                if (configuration.has("urlDeviceApi")) {
                    urlDeviceApi = configuration.getString("urlDeviceApi");
                }
                if (configuration.has("urlInboxApi")) {
                    urlInboxApi = configuration.getString("urlInboxApi");
                }
                if (configuration.has("alwaysLaunchOnInit")) {
                    alwaysLaunchOnInit = configuration.getBoolean("alwaysLaunchOnInit");
                }
                if (configuration.has("autoRequestPushPermission")) {
                    autoRequestPushPermission = configuration.getBoolean("autoRequestPushPermission");
                }
                if (configuration.has("avoidCypher")) {
                    avoidCypher = configuration.getBoolean("avoidCypher");
                }
            }
        } catch (JSONException e) {
            // Parsing errors are only printed, and initialization continues with whatever was read
            // before the error.
            e.printStackTrace();
        }
        // Runtime permissions exist from API 23 (M). The wanted permissions go into one list so
        // they are asked for in a single request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> permissions = new ArrayList<>();
            // Notification permission is added only when auto-request is on, the device runs API
            // 33 or later, and the permission is not yet granted. For example, on API 34 with it
            // denied it is added; on API 32 it is skipped.
            if (autoRequestPushPermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && activity.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.POST_NOTIFICATIONS);
            }
            // Fine location is added only when requestLocation is true and the permission is not
            // yet granted.
            if (requestLocation && activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) !=
                    PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            // No request is made when the list is empty. The request goes through context cast to
            // Activity, while the checks above used activity.
            if (permissions.size() > 0) {
                ActivityCompat.requestPermissions((Activity) context, permissions.toArray(new String[permissions.size()]), 50001);
            }
        }
        // Both appKey and senderId are required. When either is missing the SDK is not
        // initialized, and the callback passed in is never invoked.
        if (appKey != null && senderId != null) {
            // The host activity's class name becomes the default activity, and every parsed option
            // is passed on, including null productName or productVersion.
            Configuration config = new Configuration.Builder(appKey, senderId)
                    .setDefaultActivity(activity.getClass().getName())
                    .setAutoRequestPermissionLocation(requestLocation)
                    .setProductName(productName)
                    .setProductVersion(productVersion)
                    .wifiFilterEnabled(wifiFilterEnabled)
                    .setUrlDeviceApi(urlDeviceApi)
                    .setUrlInboxApi(urlInboxApi)
                    .setAlwaysLaunchOnInit(alwaysLaunchOnInit)
                    .setAutoRequestPushPermission(autoRequestPushPermission)
                    .setAvoidCypher(avoidCypher)
                    .build();
            Oblazo.INSTANCE.init(context, config, callback);
        }
    }

    /**
     * Get oblazo data about device
     *
     * @param context
     * @param callback
     */
    public static void deviceGet(Context context, DeviceCallback callback) {
        Oblazo.INSTANCE.deviceGet(context, callback);
    }

    /**
     * Enable oblazo services
     *
     * @param context
     * @param callback
     */
    public static void deviceEnable(Context context, DeviceCallback callback) {
        Oblazo.INSTANCE.deviceEnable(context, callback);
    }

    /**
     * Disable oblazo services
     *
     * @param context
     * @param callback
     */
    public static void deviceDisable(Context context, DeviceCallback callback) {
        Oblazo.INSTANCE.deviceDisable(context, callback);
    }

    /**
     * Lists subscribed topics through the SDK. The result arrives only through the callback.
     */
    public static void topicsList(Context context, TopicsCallback callback) {
        Oblazo.INSTANCE.topicsList(context, callback);
    }

    /**
     * Send topics to oblazo
     *
     * @param context
     * @param topics
     */
    public static void topicsSubscribe(Context context, String[] topics, TopicsCallback callback) {
        // The topic array is forwarded as given, so empty or duplicate entries are left to the
        // SDK.
        Oblazo.INSTANCE.topicsSubscribe(context, topics, callback);
    }

    /**
     * Unsubscribe topics from oblazo
     *
     * @param context
     * @param topics
     */
    public static void topicsUnsubscribe(Context context, String[] topics, TopicsCallback callback) {
        Oblazo.INSTANCE.topicsUnsubscribe(context, topics, callback);
    }

    /**
     * Send custom event to oblazo
     *
     * @param context
     * @param event
     * @param callback
     */
    public static void sendCustomEvent(Context context, JSONObject event, EventCallback callback) throws JSONException {
        // Missing keys leave name or data null, and they are still forwarded. customData is read
        // with getString and parsed again, so it may be a JSON object or a string that holds one;
        // text that is not a JSON object throws JSONException to the caller.
        String name = null;
        JSONObject data = null;
        if (event.has("event")) {
            name = event.getString("event");
        }
        if (event.has("customData")) {
            data = new JSONObject(event.getString("customData"));
        }
        Oblazo.INSTANCE.sendCustomEvent(context, name, data, callback);
    }

    /**
     * Check if the opening is type oblazo push
     *
     * @param intent
     * @return result
     */
    public static JSONObject getPush(Context context, Intent intent) throws JSONException {
        // Returns null when the intent is null, has no extras, or lacks the SDK's push extra.
        JSONObject result = null;
        if (intent != null && intent.getExtras() != null) {
            Bundle data = intent.getExtras();
            if (data != null && data.containsKey("com.oblazo.android.EXTRA_PUSH")) {
                // The Push is built with the context when one is given and from the extra string
                // alone when context is null. OblazoParse then turns it into the returned JSON.
                result = OblazoParse.jsonFromPush(context != null ? new Push(context, data.getString("com.oblazo.android.EXTRA_PUSH")) : new Push(data.getString("com.oblazo.android.EXTRA_PUSH")));
            }
        }
        return result;
    }

    /**
     * Get push token
     */
    public static void getToken(Context context, PushTokenCallback callback) {
        // The token comes from ServiceUtils rather than the SDK singleton, and it is delivered
        // through the callback.
        ServiceUtils.getPushToken(context, callback);
    }

    /**
     * Check push secure
     */
    public static void isPushSecure(Context context, JSONObject jsonObject, PluginCall pluginCall) {

        // Answers with a "state" key holding the SDK's secure check. Any failure, including JSON
        // that cannot form a Push, rejects with a prefixed message. setKeepAlive keeps the call
        // retained by Capacitor after it resolves.
        try {
            Push push = new Push(jsonObject);
            pluginCall.setKeepAlive(true);
            JSObject result = new JSObject();
            result.put("state", PushServiceUtils.INSTANCE.isPushSecure(context, push));
            pluginCall.resolve(result);
        } catch (Exception e) {
            pluginCall.reject("Error isPushSecure:" + e.getLocalizedMessage());
        }
    }

    /**
     * Check Push if is oblazo.
     *
     * @param context
     * @param data
     * @param pluginCall
     */
    public static void isOblazoPushNotification(Context context, JSONObject data, PluginCall pluginCall) throws JSONException {
        // A payload counts as an SDK push only when it parses into a Push with a non-null app key.
        // Null data, or a Push without an app key, rejects with a fixed message. A JSONException
        // from the Push constructor is not caught here and propagates to the caller.
        boolean isOblazoPush = false;
        if (data != null) {
            Push push = new Push(context, data);
            if (push.getAppKey() != null) {
                isOblazoPush = true;
                pluginCall.setKeepAlive(true);
                pluginCall.resolve();
            }
        }
        if (!isOblazoPush) {
            pluginCall.reject("Not a Oblazo Push");
        }
    }

    /**
     * Log a new device on oblazo
     *
     * @param context
     * @param userCode
     * @param callback
     */
    public static void logIn(Context context, String userCode, DeviceCallback callback) {
        // userCode is passed as is, and the outcome arrives through the callback.
        Oblazo.INSTANCE.logIn(context, userCode, callback);
    }

    /**
     * Log out a device from oblazo
     *
     * @param context
     * @param callback
     */
    public static void logOut(Context context, DeviceCallback callback) {
        Oblazo.INSTANCE.logOut(context, callback);
    }

    /**
     * Forwards the system's permission result to the SDK unchanged, including request codes the
     * SDK did not issue.
     */
    public static void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
        Oblazo.INSTANCE.onRequestPermissionsResult(context, requestCode, permissions, grantResults);
    }
}
