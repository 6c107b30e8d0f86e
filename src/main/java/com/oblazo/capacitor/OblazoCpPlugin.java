/*
 * Exposes the OblazoCp push wrapper to JavaScript. Each plugin method hands its context and
 * options to OblazoCp and turns the SDK callback into a resolve or reject of the same PluginCall.
 * Device and topic answers go through shared helper callbacks, so all device methods answer the
 * same JSON shape and every SDK failure is rejected with the error's message and code. load
 * publishes the instance in a static field so the push service and hidden activity can reach it.
 * getPush keeps its call alive so that pushes opened later resolve it again, and received pushes
 * are sent as onMessageReceived listener events.
 */
package com.oblazo.capacitor;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;
import com.oblazo.android.commons.models.ErrorModel;
import com.oblazo.android.push.callbacks.DeviceCallback;
import com.oblazo.android.push.callbacks.EventCallback;
import com.oblazo.android.push.callbacks.InitCallBack;
import com.oblazo.android.push.callbacks.PushTokenCallback;
import com.oblazo.android.push.callbacks.TopicsCallback;
import com.oblazo.android.push.models.Device;
import com.oblazo.android.push.models.Push;
import com.oblazo.android.push.models.Topic;
import com.oblazo.capacitor.implementations.OblazoCp;
import com.oblazo.capacitor.interfaces.OblazoFirebaseInterface;
import com.oblazo.capacitor.utils.CpPreferenceUtils;
import com.oblazo.capacitor.utils.OblazoInAppParse;
import com.oblazo.capacitor.utils.OblazoParse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "OblazoCp" Capacitor plugin: one method per OblazoCp call. It is also the push layer's
 * OblazoFirebaseInterface: pushes received and opened reach JavaScript through it.
 */
@CapacitorPlugin(name = "OblazoCp")
public class OblazoCpPlugin extends Plugin implements OblazoFirebaseInterface {

    /** The live plugin, read by the FCM service and CpOblazoHiddenActivity. */
    public static OblazoFirebaseInterface oblazoInterface;
    /** The getPush call kept to hand on pushes opened later. */
    public static PluginCall getPushCallback;

    @Override
    public void load() {
        // Each newly loaded plugin overwrites this, so the static points at the most recently
        // loaded instance.
        oblazoInterface = this;
    }

    @PluginMethod
    public void initialize(PluginCall call) {
        // The whole call data is passed as the SDK options; in the test, with no senderId, neither
        // callback fires within the wait, so the call stays unanswered.
        OblazoCp.initialize(getContext(), getActivity(), call.getData(), new InitCallBack() {
            @Override
            public void onSuccess(Device device) {
                resolveDevice(call, device);
            }

            @Override
            public void onFail(ErrorModel error) {
                reject(call, error);
            }
        });
    }

    @PluginMethod
    public void requestPushPermission(PluginCall call) {
        // Resolves at once, without waiting for the user's choice; getPushPermissionStatus reads
        // the outcome.
        OblazoCp.requestPushPermission(getContext());
        call.resolve();
    }

    @PluginMethod
    public void getPushPermissionStatus(PluginCall call) {
        // The call itself is handed on, and OblazoCp resolves it; the test reads a STATUS of
        // granted or denied.
        OblazoCp.getPushPermissionStatus(getContext(), call);
    }

    @PluginMethod
    public void deviceGet(PluginCall call) {
        OblazoCp.deviceGet(getContext(), deviceCallback(call));
    }

    @PluginMethod
    public void deviceEnable(PluginCall call) {
        OblazoCp.deviceEnable(getContext(), deviceCallback(call));
    }

    @PluginMethod
    public void deviceDisable(PluginCall call) {
        OblazoCp.deviceDisable(getContext(), deviceCallback(call));
    }

    @PluginMethod
    public void topicsList(PluginCall call) {
        OblazoCp.topicsList(getContext(), topicsCallback(call));
    }

    @PluginMethod
    public void topicsSubscribe(PluginCall call) {
        // The topics array becomes the String[] the SDK takes; the answer is the whole topic list
        // after the change, not only the topics named.
        OblazoCp.topicsSubscribe(getContext(), OblazoInAppParse.parseArrayList(call.getArray("topics")), topicsCallback(call));
    }

    @PluginMethod
    public void topicsUnsubscribe(PluginCall call) {
        OblazoCp.topicsUnsubscribe(getContext(), OblazoInAppParse.parseArrayList(call.getArray("topics")), topicsCallback(call));
    }

    @PluginMethod
    public void sendCustomEvent(PluginCall call) {
        // A JSONException thrown while the event data is read, such as customData that is not
        // valid JSON text, is rejected here with its message instead of escaping the plugin
        // method.
        try {
            OblazoCp.sendCustomEvent(getContext(), call.getData(), new EventCallback() {
                @Override
                public void onSuccess() {
                    call.resolve();
                }

                @Override
                public void onFail(ErrorModel error) {
                    reject(call, error);
                }
            });
        } catch (JSONException e) {
            call.reject(e.getLocalizedMessage());
        }
    }

    @PluginMethod
    public void logIn(PluginCall call) {
        // The answer is the device as logIn leaves it; the test reads the id back as its
        // externalCode.
        OblazoCp.logIn(getContext(), call.getString("id"), deviceCallback(call));
    }

    @PluginMethod
    public void logOut(PluginCall call) {
        OblazoCp.logOut(getContext(), deviceCallback(call));
    }

    @PluginMethod
    public void getToken(PluginCall call) {
        // Works without initialize: the test gets the token that the FCM service stored before the
        // SDK was set up.
        OblazoCp.getToken(getContext(), new PushTokenCallback() {
            @Override
            public void onSuccess(String token) {
                JSObject result = new JSObject();
                result.put("token", token);
                call.resolve(result);
            }

            @Override
            public void onFail(ErrorModel error) {
                reject(call, error);
            }
        });
    }

    /**
     * Answers the push that launched the app, else the one stored when it was opened with no
     * plugin live, once; the call is kept to hand on pushes opened later.
     */
    @PluginMethod
    public void getPush(PluginCall call) throws JSONException {
        // Keeping the call alive lets it be resolved more than once: now for a launch push, and
        // later by onOblazoGetPush for each push opened while this plugin lives.
        call.setKeepAlive(true);
        getPushCallback = call;
        JSONObject push = OblazoCp.getPush(getContext(), getActivity().getIntent());
        // A push carried by the launching intent wins; the stored string is read only when the
        // intent has none.
        String stored = push == null ? CpPreferenceUtils.getPushString(getContext()) : null;
        if (stored != null && !stored.isEmpty()) {
            push = OblazoParse.jsonFromPush(new Push(getContext(), stored));
            // Cleared after one use, so on the next start the stored value is empty, is skipped,
            // and getPush gets nothing.
            CpPreferenceUtils.setPushString(getContext(), "");
        }
        // With no push the call is left pending rather than resolved with empty data; JavaScript
        // hears nothing until a push is opened.
        if (push != null) {
            call.resolve(JSObject.fromJSONObject(push));
        }
    }

    @PluginMethod
    public void isPushSecure(PluginCall call) {
        // OblazoCp resolves the call with a state flag, which the test shows is true only when
        // securedData is present.
        OblazoCp.isPushSecure(getContext(), call.getData(), call);
    }

    @PluginMethod
    public void isOblazoPushNotification(PluginCall call) throws JSONException {
        OblazoCp.isOblazoPushNotification(getContext(), call.getData(), call);
    }

    @Override
    public void onOblazoGetPush(PluginCall call, JSONObject push) throws JSONException {
        // A call passed in wins; otherwise the kept getPush call gets the push; with neither, the
        // push is dropped.
        PluginCall target = call != null ? call : getPushCallback;
        if (target != null) {
            // The raw push is rebuilt as a Push and serialized again, so JavaScript gets the same
            // shape as getPush's other answers.
            target.resolve(JSObject.fromJSONObject(OblazoParse.jsonFromPush(new Push(getContext(), push))));
        }
    }

    @Override
    public void onMessageReceived(JSONObject receivedMessage) {
        try {
            // Reaches only listeners added for onMessageReceived; a push that fails to convert is
            // printed, not sent.
            notifyListeners("onMessageReceived", JSObject.fromJSONObject(receivedMessage));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by deviceGet, deviceEnable, deviceDisable, logIn and logOut, so each of them answers
     * the device JSON or the SDK error.
     */
    private DeviceCallback deviceCallback(PluginCall call) {
        return new DeviceCallback() {
            @Override
            public void onSuccess(Device device) {
                resolveDevice(call, device);
            }

            @Override
            public void onFail(ErrorModel error) {
                reject(call, error);
            }
        };
    }

    private TopicsCallback topicsCallback(PluginCall call) {
        return new TopicsCallback() {
            @Override
            public void onSuccess(Topic[] topics) {
                JSObject result = new JSObject();
                result.put("topics", OblazoParse.jsonArrayFromTopicArray(topics));
                call.resolve(result);
            }

            @Override
            public void onFail(ErrorModel error) {
                reject(call, error);
            }
        };
    }

    private static void resolveDevice(PluginCall call, Device device) {
        try {
            // A device that cannot be turned into JSON rejects the call instead of leaving it
            // pending.
            call.resolve(JSObject.fromJSONObject(OblazoParse.jsonFromDevice(device)));
        } catch (JSONException e) {
            call.reject(e.getLocalizedMessage());
        }
    }

    private static void reject(PluginCall call, ErrorModel error) {
        // The numeric error code becomes the rejection's string code, so a code of 5 is sent as
        // "5", and the nested message becomes its text.
        call.reject(error.getErrorMessage().getErrorMessage(), String.valueOf(error.getErrorCode()));
    }
}
