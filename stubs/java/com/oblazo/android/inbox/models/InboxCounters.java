package com.oblazo.android.inbox.models;

import com.oblazo.android.commons.models.JsonModel;

import org.json.JSONObject;

/** Stands in for the Oblazo Android SDK (not served by any registry): the inbox counters. */
public class InboxCounters extends JsonModel {
    public InboxCounters(JSONObject json) {
        super(json);
    }

    public int getClick() {
        return json.optInt("click");
    }

    public int getSent() {
        return json.optInt("sent");
    }

    public int getDeleted() {
        return json.optInt("deleted");
    }

    public InboxUnread getUnread() {
        JSONObject value = object("unread");
        return value != null ? new InboxUnread(value) : null;
    }
}
