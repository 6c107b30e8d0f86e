/*
 * Callbacks through which native push code hands clicked-push and received-message payloads on as
 * JSON.
 */
package com.oblazo.capacitor.interfaces;

import com.getcapacitor.PluginCall;

import org.json.JSONException;
import org.json.JSONObject;

public interface OblazoFirebaseInterface {
    void onOblazoGetPush(PluginCall call, JSONObject push) throws JSONException;

    void onMessageReceived(JSONObject receivedMessage);
}
