package com.oblazo.android.push.services;

import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;
import com.oblazo.android.push.models.Push;
import com.oblazo.android.push.models.PushNotification;
import com.oblazo.android.push.utils.FirebaseUtils;
import com.oblazo.android.push.utils.PushPreferenceUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the Oblazo Android SDK (not served by any registry): receives FCM messages and
 * shows those that are Oblazo pushes (with an app key) and not silent; keeps FCM's token.
 */
public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            Push push = new Push(this, new JSONObject(remoteMessage.getData()));
            if (push.getAppKey() != null && !push.getSilent()) {
                showNotification(this, push);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected void showNotification(Context context, Push push) {
        new PushNotification(push).showNotification(context);
    }

    @Override
    public void onNewToken(String token) {
        PushPreferenceUtils.get(this).edit().putString(PushPreferenceUtils.PUSH_TOKEN, token).commit();
        FirebaseUtils.INSTANCE.setPushToken(this);
    }
}
