package com.oblazo.android.push.models;

import com.oblazo.android.commons.models.JsonModel;

import org.json.JSONException;
import org.json.JSONObject;

/** Stands in for the Oblazo Android SDK (not served by any registry): a notification button. */
public class PushButton extends JsonModel {
    public PushButton(String json) throws JSONException {
        super(new JSONObject(json));
    }

    public PushButton(JSONObject json) {
        super(json);
    }

    public String getLabel() {
        return string("label");
    }

    public PushAction getAction() {
        JSONObject action = object("action");
        return action != null ? new PushAction(action) : null;
    }

    public String[] getTopics() {
        PushAction action = getAction();
        return action != null ? action.getTopics() : null;
    }
}
