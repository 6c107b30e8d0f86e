package com.oblazo.capacitor.implementations;

import android.app.Activity;
import android.content.Context;

import com.getcapacitor.PluginCall;
import com.oblazo.android.commons.callbacks.BaseCallback;
import com.oblazo.android.inapp.InAppConfiguration;
import com.oblazo.android.inapp.InAppOblazo;
import com.oblazo.android.inapp.Utils.EventUtils;
import com.oblazo.android.inapp.Utils.PopUpUtils;
import com.oblazo.android.inapp.Utils.ShowInAppUtils;
import com.oblazo.android.inapp.callbacks.InAppCallback;
import com.oblazo.android.inapp.callbacks.InAppTopicCallback;
import com.oblazo.android.inapp.models.InApp;
import com.oblazo.capacitor.inapp.CpInAppOblazo;
import com.oblazo.capacitor.inapp.callbacks.CpShowInAppCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static bridge between the InAppCp Capacitor plugin and the Oblazo SDK's in-apps. An in-app
 * arrives as JSON in the shape inAppGet answers it, and is handed to the SDK as its InApp model.
 */
public class InAppCp {

    public static void inAppGet(Context context, String schemaCode, InAppCallback callback) {
        InAppOblazo.inAppGet(context, schemaCode, callback);
    }

    public static void inAppWasShown(Context context, JSONObject inApp, InAppCallback callback) throws JSONException {
        // Building an InApp from JSON throws JSONException for an object not in that shape, e.g.
        // {}. The exception goes to the caller, here and in the methods below.
        ShowInAppUtils.INSTANCE.inAppWasShown(context, new InApp(inApp), callback);
    }

    public static void addNewInAppClick(Context context, JSONObject inApp) throws JSONException {
        ShowInAppUtils.INSTANCE.addNewInAppClick(context, new InApp(inApp));
    }

    public static void eventPrintInAppRequest(Context context, JSONObject inApp) throws JSONException {
        EventUtils.INSTANCE.sendEventPrint(context, new InApp(inApp));
    }

    public static void eventClickInAppRequest(Context context, JSONObject inApp) throws JSONException {
        EventUtils.INSTANCE.sendEventClick(context, new InApp(inApp));
    }

    public static void addNewInAppToDismissForever(Context context, JSONObject inApp) throws JSONException {
        PopUpUtils.INSTANCE.addNewInAppToDismissForever(context, new InApp(inApp));
    }

    /**
     * Shows the in-app of the object's schema code over the activity. An object with an "appKey"
     * (and optionally "urlInAppApi") sets the in-app configuration first.
     */
    public static void showPopUp(Context context, JSONObject inApp, Activity activity, CpShowInAppCallback callback) throws JSONException {
        // The configuration is set only when "appKey" is present; without it, null is passed on.
        // "urlInAppApi" is optional and null when absent.
        InAppConfiguration configuration = inApp.has("appKey")
                ? new InAppConfiguration(inApp.getString("appKey"), inApp.optString("urlInAppApi", null)) : null;
        // Only the schema code goes on, so the object's other fields do not reach the popup.
        CpInAppOblazo.showPopUp(configuration, context, activity.getWindow().getDecorView(),
                new InApp(inApp).getSchema().getCode(), null, false, callback);
    }

    public static void topicsList(Context context, BaseCallback callback) {
        InAppOblazo.topicsList(context, callback);
    }

    public static void topicsSubscribe(Context context, String[] topics, InAppTopicCallback callback) {
        InAppOblazo.topicsSubscribe(context, topics, callback);
    }

    public static void topicsUnsubscribe(Context context, String[] topics, InAppTopicCallback callback) {
        InAppOblazo.topicsUnsubscribe(context, topics, callback);
    }

    /** Records the submitted form, whose first entry is the in-app it belongs to. */
    public static void formSubmit(Context context, JSONObject inApp, JSONArray form, PluginCall call) throws JSONException {
        EventUtils.INSTANCE.sendEventForm(context, new InApp(inApp), form);
        // Resolves once sendEventForm returns, whatever happens to the event afterwards.
        call.resolve();
    }
}
