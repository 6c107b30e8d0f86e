package com.oblazo.android.inapp.models;

import com.oblazo.android.commons.models.CoreAction;

import org.json.JSONException;
import org.json.JSONObject;

/** Stands in for the Oblazo Android SDK (not served by any registry): an in-app's action. */
public class InAppAction extends CoreAction {
    public InAppAction(String json) throws JSONException {
        super(new JSONObject(json));
    }

    public InAppAction(JSONObject json) {
        super(json);
    }

    public String getWebview() {
        return string("webview");
    }
}
