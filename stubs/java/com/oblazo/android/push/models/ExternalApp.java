package com.oblazo.android.push.models;

import com.oblazo.android.commons.models.JsonModel;

import org.json.JSONObject;

/** Stands in for the Oblazo Android SDK (not served by any registry): an app the device has. */
public class ExternalApp extends JsonModel {
    public ExternalApp(JSONObject json) {
        super(json);
    }

    public int getId() {
        return json.optInt("id");
    }

    public String getName() {
        return string("name");
    }

    public String getAndroidCode() {
        return string("androidCode");
    }
}
