package com.oblazo.android.push.utils;

import android.content.Context;

import com.oblazo.android.commons.models.ErrorModel;
import com.oblazo.android.push.callbacks.PushTokenCallback;

/** Stands in for the Oblazo Android SDK (not served by any registry): the push token. */
public class ServiceUtils {
    public static void getPushToken(Context context, PushTokenCallback callback) {
        String token = PushPreferenceUtils.get(context).getString(PushPreferenceUtils.PUSH_TOKEN, null);
        if (token != null) {
            callback.onSuccess(token);
        } else {
            callback.onFail(new ErrorModel(404, "No push token yet"));
        }
    }
}
