package com.oblazo.android.inapp.models;

import com.oblazo.android.commons.models.JsonModel;

import org.json.JSONException;
import org.json.JSONObject;

/** Stands in for the Oblazo Android SDK (not served by any registry): how an in-app shows. */
public class InAppProperties extends JsonModel {
    public InAppProperties(JSONObject json) {
        super(json);
    }

    public InAppAction getAction() {
        JSONObject action = object("action");
        return action != null ? new InAppAction(action) : null;
    }

    public void setAction(InAppAction action) {
        try {
            json.put("action", action.toJson());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String getContentUrl() {
        return string("contentUrl");
    }

    /** Milliseconds the popup stays up; 0 keeps it until it is closed. */
    public int getShowTime() {
        return json.optInt("showTime");
    }

    public InAppLayout getLayout() {
        String borderRadius = string("borderRadius");
        return borderRadius != null ? new InAppLayout(borderRadius) : null;
    }

    public int getNumberOfShows() {
        return json.optInt("numberOfShows");
    }

    public int getNumberOfClicks() {
        return json.optInt("numberOfClicks");
    }

    public boolean getDismissForever() {
        return json.optBoolean("dismissForever");
    }
}
