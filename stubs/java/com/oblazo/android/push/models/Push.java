package com.oblazo.android.push.models;

import android.content.Context;

import com.oblazo.android.commons.models.JsonModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the Oblazo Android SDK (not served by any registry): a push, read from an FCM
 * data map (string values, action and buttons as JSON text) or from its own toString().
 */
public class Push extends JsonModel {
    private final PushAction action;

    public Push(JSONObject json) throws JSONException {
        super(new JSONObject(json.toString()));
        JSONObject action = object("action");
        if (action == null) {
            // a plain push opens the app
            action = new JSONObject().put("type", "APP");
            this.json.put("action", action);
        }
        this.action = new PushAction(action);
    }

    public Push(String json) throws JSONException {
        this(new JSONObject(json));
    }

    public Push(Context context, JSONObject json) throws JSONException {
        this(json);
    }

    public Push(Context context, String json) throws JSONException {
        this(new JSONObject(json));
    }

    public int getId() {
        return json.optInt("id");
    }

    public String getAppKey() {
        return string("appKey");
    }

    public String getTitle() {
        return string("title");
    }

    public String getBody() {
        return string("body");
    }

    public String getIcon() {
        return string("icon");
    }

    public String getImage() {
        return string("image");
    }

    public String getGif() {
        return string("gif");
    }

    public String getLayout() {
        return string("layout");
    }

    public String getData() {
        return string("data");
    }

    public boolean getSilent() {
        return json.optBoolean("silent");
    }

    public PushAction getAction() {
        return action;
    }

    public String getSecuredData() {
        return string("securedData");
    }

    public int getSendingId() {
        return json.optInt("sendingId");
    }

    public int getCampaignId() {
        return json.optInt("campaignId");
    }

    public int getJourneyStateId() {
        return json.optInt("journeyStateId");
    }

    public int getCjCurrentStateId() {
        return json.optInt("cjCurrentStateId");
    }

    public int getJourneyExecution() {
        return json.optInt("journeyExecution");
    }

    public ArrayList<PushButton> getButtons() {
        JSONArray buttons = array("buttons");
        if (buttons == null) {
            return null;
        }
        ArrayList<PushButton> result = new ArrayList<>();
        for (int i = 0; i < buttons.length(); i++) {
            result.add(new PushButton(buttons.optJSONObject(i)));
        }
        return result;
    }
}
