/*
 * Extends the library's Firebase service. Notifications are shown through CpPushNotification.
 * After the base handling, the data map of each received message is forwarded as JSON to the
 * plugin interface. New tokens are stored via FirebaseUtils before the base class sees them.
 */
package com.oblazo.capacitor.services;

import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;
import com.oblazo.android.push.models.Push;
import com.oblazo.android.push.services.FirebaseMessagingService;
import com.oblazo.android.push.utils.FirebaseUtils;
import com.oblazo.capacitor.OblazoCpPlugin;
import com.oblazo.capacitor.models.CpPushNotification;

import java.util.Map;

import org.json.JSONObject;

/**
 * Clase de servicio de Firebase
 */
public class OblazoFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Swaps in the plugin's notification type so taps route through CpOblazoHiddenActivity.
     */
    @Override
    protected void showNotification(Context context, Push push) {
        new CpPushNotification(push).showNotification(context);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Map<String, String> data = remoteMessage.getData();
        // Firebase data values are all strings, so the JSON holds only string fields, and an empty
        // data map yields {}.
        JSONObject json = new JSONObject(data);
        if (OblazoCpPlugin.oblazoInterface != null) OblazoCpPlugin.oblazoInterface.onMessageReceived(json);
    }

    @Override
    public void onNewToken(String token) {
        FirebaseUtils.INSTANCE.setPushToken(this);
        super.onNewToken(token);
    }

}
