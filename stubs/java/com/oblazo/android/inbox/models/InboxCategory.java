package com.oblazo.android.inbox.models;

import com.oblazo.android.commons.models.JsonModel;

import org.json.JSONObject;

/** Stands in for the Oblazo Android SDK (not served by any registry): a category of inbox messages. */
public class InboxCategory extends JsonModel {
    public InboxCategory(JSONObject json) {
        super(json);
    }

    public int getId() {
        return json.optInt("id");
    }

    public String getCode() {
        return string("code");
    }

    public String getName() {
        return string("name");
    }
}
