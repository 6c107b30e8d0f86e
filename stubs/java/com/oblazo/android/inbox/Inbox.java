package com.oblazo.android.inbox;

import com.oblazo.android.commons.models.JsonModel;
import com.oblazo.android.inbox.models.InboxNotification;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** Stands in for the Oblazo Android SDK (not served by any registry): one page of the inbox. */
public class Inbox extends JsonModel {
    public Inbox(JSONObject json) {
        super(json);
    }

    public String getLastAccess() {
        return string("lastAccess");
    }

    public int getCount() {
        return json.optInt("count");
    }

    public int getPageSize() {
        return json.optInt("pageSize");
    }

    public int getPage() {
        return json.optInt("numPage");
    }

    public ArrayList<InboxNotification> getNotifications() {
        JSONArray notifications = array("notifications");
        if (notifications == null) {
            return null;
        }
        ArrayList<InboxNotification> result = new ArrayList<>();
        for (int i = 0; i < notifications.length(); i++) {
            result.add(new InboxNotification(notifications.optJSONObject(i)));
        }
        return result;
    }
}
