package com.oblazo.android.commons.callbacks;

import org.json.JSONObject;

/** Stands in for the Oblazo Android SDK (not served by any registry): a call answering JSON. */
public interface BaseCallback extends ErrorCallback {
    void onSuccess(JSONObject json);
}
