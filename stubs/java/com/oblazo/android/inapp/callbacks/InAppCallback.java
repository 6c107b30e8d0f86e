package com.oblazo.android.inapp.callbacks;

import android.content.Context;
import android.util.Log;

import com.oblazo.android.commons.models.ErrorModel;
import com.oblazo.android.inapp.models.InApp;

/**
 * Stands in for the Oblazo Android SDK (not served by any registry): answer of an in-app call.
 * A failure goes to onError unless onFail is overridden; by default onError logs it.
 */
public abstract class InAppCallback {
    private final Context context;

    public InAppCallback(Context context) {
        this.context = context;
    }

    public abstract void onSuccess(InApp inApp);

    public void onFail(ErrorModel errorModel) {
        onError(errorModel.getErrorCode(), errorModel.getErrorMessage().getErrorMessage(), null);
    }

    public void onError(int code, String message, String details) {
        Log.w("Oblazo", context.getPackageName() + ": in-app error " + code + ": " + message);
    }
}
