package com.oblazo.android.inbox.models;

import com.oblazo.android.commons.models.JsonModel;

import org.json.JSONObject;

/** Stands in for the Oblazo Android SDK (not served by any registry): the unread part of the inbox counters. */
public class InboxUnread extends JsonModel {
    public InboxUnread(JSONObject json) {
        super(json);
    }

    public String getLastAccess() {
        return string("lastAccess");
    }

    public int getCount() {
        return json.optInt("count");
    }
}
