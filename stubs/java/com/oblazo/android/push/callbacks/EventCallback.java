package com.oblazo.android.push.callbacks;

import com.oblazo.android.commons.callbacks.ErrorCallback;

/** Stands in for the Oblazo Android SDK (not served by any registry): answer of a push call. */
public interface EventCallback extends ErrorCallback {
    void onSuccess();
}
