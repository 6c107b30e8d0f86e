package com.oblazo.android.inbox.models;

import com.oblazo.android.commons.models.JsonModel;

import org.json.JSONObject;

/** Stands in for the Oblazo Android SDK (not served by any registry): one message of the inbox. */
public class InboxNotification extends JsonModel {
    public InboxNotification(JSONObject json) {
        super(json);
    }

    public String getId() {
        return string("id");
    }

    public String getSentAt() {
        return string("sentAt");
    }

    public String getStatus() {
        return string("status");
    }

    public int getSendingId() {
        return json.optInt("sendingId");
    }

    public int getCampaignId() {
        return json.optInt("campaignId");
    }

    public InboxCategory getCategory() {
        JSONObject value = object("category");
        return value != null ? new InboxCategory(value) : null;
    }

    public InboxPush getMessage() {
        JSONObject value = object("message");
        return value != null ? new InboxPush(value) : null;
    }
}
