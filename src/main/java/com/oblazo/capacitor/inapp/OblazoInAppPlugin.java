/*
 * Capacitor plugin that exposes in-app message operations to JavaScript. Each @PluginMethod reads
 * its arguments from the PluginCall and passes them, with the app context, to the static InAppCp
 * helpers. It then settles the call from the helper's callback, or as soon as a synchronous helper
 * returns. Results are wrapped in a JSObject under a fixed key. Most failures are rejected with
 * the error model rendered as JSON text by OblazoInAppParse. showPopUp differs: one call can be
 * resolved more than once, with an "action" field naming each popup event.
 */
package com.oblazo.capacitor.inapp;

import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.getcapacitor.JSArray;
import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;
import com.oblazo.android.commons.callbacks.BaseCallback;
import com.oblazo.android.commons.models.ErrorModel;
import com.oblazo.android.inapp.callbacks.InAppCallback;
import com.oblazo.android.inapp.callbacks.InAppTopicCallback;
import com.oblazo.android.inapp.models.InApp;
import com.oblazo.android.inapp.models.InAppAction;
import com.oblazo.android.inapp.models.InAppErrorModel;
import com.oblazo.capacitor.implementations.InAppCp;
import com.oblazo.capacitor.inapp.callbacks.CpShowInAppCallback;
import com.oblazo.capacitor.utils.OblazoInAppParse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@CapacitorPlugin(name = "InAppCp")
public class OblazoInAppPlugin extends Plugin {

    /**
     * Payload keys. IN_APP names the in-app JSON in both incoming calls and results.
     * IN_APP_SCHEMA, PARAMS and FORM are only read from calls. TOPICS is read from calls and
     * written to results.
     */
    private final String IN_APP = "inApp";
    private final String IN_APP_SCHEMA = "inAppSchemaCode";
    private final String TOPICS = "topics";
    private final String PARAMS = "params";
    /**
     * This is the key name that JavaScript reads back from getPackageName.
     */
    private final String PACKAGE_NAME = "packageName";
    private final String FORM = "form";

    /**
     * Method to obtain app package name.
     *
     * @param call Capacitor plugin call.
     */
    @PluginMethod()
    public void getPackageName(PluginCall call) {
        JSObject obj = new JSObject();
        String packageName = getContext().getPackageName();
        obj.put(PACKAGE_NAME, packageName);
        call.resolve(obj);
    }

    @PluginMethod
    public void inAppGet(PluginCall call) {
        // getString gives null when the key is absent, and the value is passed to InAppCp.inAppGet
        // without a check.
        String schemaCode = call.getString(IN_APP_SCHEMA);

        InAppCp.inAppGet(getContext(), schemaCode, new InAppCallback(getContext()) {
            @Override
            public void onSuccess(@NonNull InApp inApp) {
                JSObject result = new JSObject();
                result.put(IN_APP, OblazoInAppParse.jsonFromInApp(inApp));
                call.resolve(result);
            }

            @Override
            public void onFail(@Nullable ErrorModel errorModel) {
                call.reject(OblazoInAppParse.jsonFromErrorModel(errorModel).toString());
            }

        });

    }

    @PluginMethod
    public void inAppWasShown(PluginCall call) throws JSONException {
        final JSObject ret = new JSObject();

        // On success the result carries the updated in-app under "inApp". An error rejects with
        // only the message text, not the JSON error model the other methods use.
        InAppCp.inAppWasShown(getContext(), call.getObject(PARAMS),new InAppCallback(getContext()){

            @Override
            public void onSuccess(@NonNull InApp inApp) {
                ret.put(IN_APP, OblazoInAppParse.jsonFromInApp(inApp));
                call.resolve(ret);
            }

            @Override
            public void onError(int code, String errorMessage, String details) {
                call.reject(errorMessage);
            }

        });
    }

    @PluginMethod
    public void addNewInAppClick(PluginCall call) {
        // The helper runs synchronously, so the call resolves as soon as it returns. A
        // JSONException thrown by the helper rejects with its localized message instead.
        try {
            InAppCp.addNewInAppClick(getContext(), call.getObject(IN_APP));
            call.resolve();
        } catch (JSONException e) {
            call.reject(e.getLocalizedMessage());
        }
    }

    @PluginMethod
    public void eventPrintInAppRequest(PluginCall call) {
        // Same resolve-or-reject pattern as addNewInAppClick, repeated below for
        // eventClickInAppRequest and addNewInAppToDismissForever.
        try {
            InAppCp.eventPrintInAppRequest(getContext(), call.getObject(IN_APP));
            call.resolve();
        } catch (JSONException e) {
            call.reject(e.getLocalizedMessage());
        }
    }

    @PluginMethod
    public void eventClickInAppRequest(PluginCall call) {
        try {
            InAppCp.eventClickInAppRequest(getContext(), call.getObject(IN_APP));
            call.resolve();
        } catch (JSONException e) {
            call.reject(e.getLocalizedMessage());
        }
    }

    @PluginMethod()
    public void addNewInAppToDismissForever(PluginCall call) {
        try {
            InAppCp.addNewInAppToDismissForever(getContext(), call.getObject(IN_APP));
            call.resolve();
        } catch (JSONException e) {
            call.reject(e.getLocalizedMessage());
        }
    }


    @PluginMethod
    public void showPopUp(PluginCall call) throws JSONException {
        // Every handler below shares this one ret object and never clears it. Each resolve
        // therefore sends the latest "action" plus any keys an earlier event left behind, such as
        // "inApp" and "actionValue" after a click.
        final JSObject ret = new JSObject();

        InAppCp.showPopUp(getContext(), call.getObject(IN_APP),getActivity(), new CpShowInAppCallback(){
            @Override
            public void onFail(String inAppId, WebView v, String errorMessage) {
                call.reject(errorMessage);
            }

            @Override
            public void onShowTimeFinished(String inAppId, WebView v, int delay) {
                ret.put("action", "onShowTimeFinished");
                call.resolve(ret);
            }

            @Override
            public void didDismissed() {
                ret.put("action", "didDismissed");
                call.resolve(ret);
            }

            @Override
            public void didClicked(InApp i,
                                   InAppAction a) {
                // super.didClicked is the empty method in CpShowInAppCallback, so it adds no
                // behaviour.
                super.didClicked(i, a);
                ret.put("action", "didClicked");
                // If toJson fails, the stack trace is printed and the result is still resolved,
                // without a fresh "inApp" value.
                try {
                    ret.put(IN_APP, i.toJson());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ret.put("actionValue", a.toJson());
                // Keep-alive is set before resolving so this same call can be resolved again by
                // later events. Only didClicked, didFormError and didFormSubmit set it.
                call.setKeepAlive(true);
                call.resolve(ret);

            }

            @Override
            public void didClosed() {
                // didClosed reaches JavaScript as the action "didCancel".
                ret.put("action", "didCancel");
                call.resolve(ret);
            }

            @Override
            public void didExpired(InApp i,
                                   InAppErrorModel err) {
                // The expiry, click-out, show-count and dismiss-forever handlers ignore their
                // error models and report only the action name.
                ret.put("action", "didExpired");
                call.resolve(ret);
            }

            @Override
            public void didClickOut(InApp i,
                                    InAppErrorModel err) {
                ret.put("action", "didClickOut");
                call.resolve(ret);
            }

            @Override
            public void didShowManyTimes(InApp i,
                                         InAppErrorModel err) {
                ret.put("action", "didShowManyTimes");
                call.resolve(ret);
            }

            @Override
            public void didDismissForever(InApp i,
                                          InAppErrorModel err) {
                ret.put("action", "didDismissForever");
                call.resolve(ret);
            }

            @Override
            public void didFormError(InApp i, @Nullable ArrayList<InAppErrorModel> err) {
                ret.put("action", "didFormError");
                // Form errors also keep the call alive. The error list may be null and is not
                // sent.
                call.setKeepAlive(true);
                call.resolve(ret);
            }

            @Override
            public void didFormSubmit(InApp i) {
                ret.put("action", "didFormSubmit");
                call.setKeepAlive(true);
                call.resolve(ret);
            }
        });
    }


    @PluginMethod
    public void topicList(PluginCall call) throws JSONException {
        final JSObject ret = new JSObject();

        // On success the helper's topics JSON is returned under "topics". A failure rejects with
        // the error model as JSON text.
        InAppCp.topicsList(getContext(), new BaseCallback() {
            @Override
            public void onSuccess(@NonNull JSONObject topicsJson) {
                ret.put(TOPICS, topicsJson);
                call.resolve(ret);
            }

            @Override
            public void onFail(@Nullable ErrorModel errorModel) {
                call.reject(OblazoInAppParse.jsonFromErrorModel(errorModel).toString());
            }
        });
    }

    @PluginMethod
    public void topicsSubscribe(PluginCall call) throws JSONException {
        final JSObject ret = new JSObject();

        // Copies the JS topics array into a String[] of the same length and order, so an empty
        // array is passed on as an empty String[]. The call must carry a "topics" array. A
        // JSONException from getString escapes through the method's throws clause.
        JSArray jsArray = call.getArray(TOPICS);
        String[] topicsArray = new String[jsArray.length()];

        for (int i = 0; i < jsArray.length(); ++i) {
            topicsArray[i] = jsArray.getString(i);
        }

        InAppCp.topicsSubscribe(getContext(), topicsArray, new InAppTopicCallback() {
            @Override
            public void onSuccess(@NonNull String topics) {
                ret.put(TOPICS, topics);
                call.resolve(ret);
            }

            @Override
            public void onError(@NonNull InAppErrorModel error) {
                call.reject(OblazoInAppParse.jsonFromErrorModel(error).toString());
            }
        });
    }

    @PluginMethod
    public void topicsUnsubscribe(PluginCall call) throws JSONException {
        JSObject ret = new JSObject();

        // Same conversion as in topicsSubscribe.
        JSArray jsArray = call.getArray(TOPICS);
        String[] topicsArray = new String[jsArray.length()];

        for (int i = 0; i < jsArray.length(); ++i) {
            topicsArray[i] = jsArray.getString(i);
        }

        InAppCp.topicsUnsubscribe(getContext(), topicsArray, new InAppTopicCallback() {

            @Override
            public void onSuccess(@NonNull String topics) {
                ret.put(TOPICS, topics);
                call.resolve(ret);
            }

            @Override
            public void onError(@Nullable InAppErrorModel error) {
                call.reject(OblazoInAppParse.jsonFromErrorModel(error).toString());

            }
        });
    }

    @PluginMethod
    public void formSubmit(PluginCall call) throws JSONException {
        // The first element of "form" is passed separately, along with the whole array and the
        // call itself. This method neither resolves nor rejects the call; that is left to
        // InAppCp.formSubmit. An empty array makes getJSONObject(0) throw JSONException.
        JSONArray form = call.getArray(FORM);
        InAppCp.formSubmit(getContext(),form.getJSONObject(0), form, call);
    }
}
