package com.oblazo.android.inapp.models;

import com.oblazo.android.commons.models.JsonModel;

import org.json.JSONObject;

/** Stands in for the Oblazo Android SDK (not served by any registry): an in-app's counts here. */
public class InAppShow extends JsonModel {
    public InAppShow(JSONObject json) {
        super(json);
    }

    public int getTimesClicked() {
        return json.optInt("timesClicked");
    }

    public int getTimesShowed() {
        return json.optInt("timesShowed");
    }

    public boolean getWasDismissed() {
        return json.optBoolean("wasDismissed");
    }
}
