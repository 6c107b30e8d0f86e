package com.oblazo.android.inapp.models;

import com.oblazo.android.commons.models.JsonModel;

import org.json.JSONObject;

/** Stands in for the Oblazo Android SDK (not served by any registry): an in-app's audience filters. */
public class InAppFilters extends JsonModel {
    public InAppFilters(JSONObject json) {
        super(json);
    }

    public JSONObject toJSON() {
        return json;
    }
}
