package com.oblazo.android.push.models;

import com.oblazo.android.commons.models.JsonModel;

import org.json.JSONObject;

/** Stands in for the Oblazo Android SDK (not served by any registry): a push topic. */
public class Topic extends JsonModel {
    public Topic(JSONObject json) {
        super(json);
    }

    public String getCode() {
        return string("code");
    }

    public String getName() {
        return string("name");
    }

    public boolean isVisible() {
        return json.optBoolean("visible", true);
    }

    public boolean isSubscribed() {
        return json.optBoolean("subscribed");
    }

    public String getParentCode() {
        return string("parentCode");
    }
}
