package com.oblazo.android.inapp.models;

import com.oblazo.android.commons.models.JsonModel;

import org.json.JSONObject;

/** Stands in for the Oblazo Android SDK (not served by any registry): an in-app's code and size. */
public class InAppSchema extends JsonModel {
    public InAppSchema(JSONObject json) {
        super(json);
    }

    public String getCode() {
        return string("code");
    }

    public int getWidth() {
        return json.optInt("width");
    }

    public int getHeight() {
        return json.optInt("height");
    }
}
