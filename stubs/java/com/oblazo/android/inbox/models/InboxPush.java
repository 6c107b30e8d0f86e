package com.oblazo.android.inbox.models;

import com.oblazo.android.commons.models.CoreAction;
import com.oblazo.android.commons.models.JsonModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** Stands in for the Oblazo Android SDK (not served by any registry): the push that an inbox message holds. */
public class InboxPush extends JsonModel {
    public InboxPush(JSONObject json) {
        super(json);
    }

    public String getTitle() {
        return string("title");
    }

    public String getBody() {
        return string("body");
    }

    public String getImage() {
        return string("image");
    }

    public CoreAction getAction() {
        JSONObject value = object("action");
        return value != null ? new CoreAction(value) : null;
    }

    public String getData() {
        return string("data");
    }

    public String getSecuredData() {
        return string("securedData");
    }

    /** The buttons as JSON, each in the form that PushButton reads. */
    public ArrayList<JSONObject> getButtons() {
        JSONArray buttons = array("buttons");
        if (buttons == null) {
            return null;
        }
        ArrayList<JSONObject> result = new ArrayList<>();
        for (int i = 0; i < buttons.length(); i++) {
            result.add(buttons.optJSONObject(i));
        }
        return result;
    }
}
