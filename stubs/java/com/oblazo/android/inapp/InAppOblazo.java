package com.oblazo.android.inapp;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.oblazo.android.commons.callbacks.BaseCallback;
import com.oblazo.android.commons.models.ErrorModel;
import com.oblazo.android.commons.utils.TopicsUtils;
import com.oblazo.android.inapp.Utils.InAppPreferenceUtils;
import com.oblazo.android.inapp.Utils.InAppValidations;
import com.oblazo.android.inapp.callbacks.InAppCallback;
import com.oblazo.android.inapp.callbacks.InAppTopicCallback;
import com.oblazo.android.inapp.models.InApp;
import com.oblazo.android.inapp.models.InAppErrorModel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the Oblazo Android SDK (not served by any registry): in-apps. An in-app is
 * fetched as JSON from {in-app API URL}/inapp/{schema code} of the stored configuration, so any
 * static file server can stand in for the maker's in-app API. Answers come on the main thread.
 */
public class InAppOblazo {

    public static void setConfiguration(Context context, InAppConfiguration configuration) {
        InAppPreferenceUtils.INSTANCE.get(context).edit()
                .putString(InAppPreferenceUtils.APP_KEY, configuration.getAppKey())
                .putString(InAppPreferenceUtils.URL_INAPP_API, configuration.getUrlInAppApi())
                .commit();
    }

    public static void inAppGet(Context context, String code, InAppCallback callback) {
        String url = InAppPreferenceUtils.INSTANCE.get(context).getString(InAppPreferenceUtils.URL_INAPP_API,
                InAppConfiguration.DEFAULT_URL_INAPP_API) + "/inapp/" + Uri.encode(code);
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                int status = connection.getResponseCode();
                if (status != HttpURLConnection.HTTP_OK) {
                    main.post(() -> callback.onFail(new ErrorModel(status, "No in-app " + code + " (HTTP " + status + ")")));
                    return;
                }
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        body.write(buffer, 0, n);
                    }
                }
                InApp inApp = new InApp(new JSONObject(body.toString("UTF-8")));
                main.post(() -> callback.onSuccess(inApp));
            } catch (IOException | JSONException e) {
                main.post(() -> callback.onFail(new ErrorModel(-1, "No in-app " + code + ": " + e.getMessage())));
            }
        }).start();
    }

    public static void topicsList(Context context, BaseCallback callback) {
        if (!InAppValidations.INSTANCE.isValidFormatRequest(context)) {
            callback.onFail(new ErrorModel(401, NOT_CONFIGURED));
        } else {
            callback.onSuccess(TopicsUtils.mark(InAppPreferenceUtils.INSTANCE.get(context), InAppPreferenceUtils.TOPICS, new String[0], true));
        }
    }

    public static void topicsSubscribe(Context context, String[] topics, InAppTopicCallback callback) {
        changeTopics(context, topics, true, callback);
    }

    public static void topicsUnsubscribe(Context context, String[] topics, InAppTopicCallback callback) {
        changeTopics(context, topics, false, callback);
    }

    private static void changeTopics(Context context, String[] topics, boolean subscribed, InAppTopicCallback callback) {
        if (!InAppValidations.INSTANCE.isValidFormatRequest(context)) {
            callback.onError(new InAppErrorModel(401, NOT_CONFIGURED));
        } else {
            callback.onSuccess(TopicsUtils.mark(InAppPreferenceUtils.INSTANCE.get(context), InAppPreferenceUtils.TOPICS, topics, subscribed).toString());
        }
    }

    private static final String NOT_CONFIGURED = "No in-app configuration with an app key";
}
