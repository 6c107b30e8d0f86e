package com.oblazo.android.push.models;

import com.oblazo.android.commons.models.CoreAction;

import org.json.JSONObject;

/** Stands in for the Oblazo Android SDK (not served by any registry): the action of a push. */
public class PushAction extends CoreAction {
    public PushAction(JSONObject json) {
        super(json);
    }
}
