/*
 * Turns the messaging SDK's model objects (pushes, inbox data, devices, topics, customers) into
 * org.json objects, and turns JSON string arrays and channel names back into Java values. Public
 * methods build one JSONObject or JSONArray per model and hand nested parts (actions, buttons,
 * categories, inbox messages, external apps) to private helpers, so a single action serializer is
 * shared by pushes, inbox pushes and buttons. Every method is static and builds a new result on
 * each call, so no state is shared. Most methods catch JSONException, print it, and return
 * whatever was filled in before the failure, so a caller can get a partial object instead of an
 * exception.
 */
package com.oblazo.capacitor.utils;

import com.oblazo.android.commons.models.Channel;
import com.oblazo.android.commons.models.CoreAction;
import com.oblazo.android.customer.models.Customer;
import com.oblazo.android.customer.models.CustomerField;
import com.oblazo.android.inbox.Inbox;
import com.oblazo.android.inbox.models.InboxCategory;
import com.oblazo.android.inbox.models.InboxCounters;
import com.oblazo.android.inbox.models.InboxNotification;
import com.oblazo.android.inbox.models.InboxPush;
import com.oblazo.android.push.models.Device;
import com.oblazo.android.push.models.ExternalApp;
import com.oblazo.android.push.models.Push;
import com.oblazo.android.push.models.PushButton;
import com.oblazo.android.push.models.Topic;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OblazoParse {
    /**
     * Parse Json from Push object
     */
    public static JSONObject jsonFromPush(Push push) throws JSONException {

        // The throws clause is never exercised by the body, because every put is wrapped in the
        // catch below. A JSONException stops filling at the failing key and returns the object
        // built so far.
        JSONObject object = new JSONObject();
        try {
            object.put("id", push.getId());
            object.put("appKey", push.getAppKey());
            object.put("title", push.getTitle());
            object.put("body", push.getBody());
            object.put("icon", push.getIcon());
            object.put("image", push.getImage());
            object.put("gif", push.getGif());
            object.put("layout", push.getLayout());
            object.put("data", push.getData());
            object.put("silent", push.getSilent());
            object.put("action", jsonFromAction(push.getAction()));
            object.put("securedData", push.getSecuredData());
            object.put("sendingId", push.getSendingId());
            object.put("campaignId", push.getCampaignId());
            // The same id value is written twice, so the result carries it under both "id" and
            // "pushId".
            object.put("pushId", push.getId());

            // The "buttons" key is left out entirely when the list is null, while an empty list
            // still produces an empty array. Each button goes through jsonFromPushButton, so its
            // topics are included here, unlike the inbox path.
            if (push.getButtons() != null) {
                JSONArray buttons = new JSONArray();
                for (int i = 0; i < push.getButtons().size(); i++) {
                    buttons.put(jsonFromPushButton(push.getButtons().get(i)));
                }
                object.put("buttons", buttons);
            }

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return object;
    }

    /**
     * Private overload for inbox messages, reached from the inbox notification serializers.
     * Compared with the Push version, it emits no id, appKey or campaign fields. Action and
     * buttons are only added when present, and buttons are serialized without topics.
     */
    private static JSONObject jsonFromPush(InboxPush push) {

        JSONObject object = new JSONObject();
        try {

            object.put("title", push.getTitle());
            object.put("body", push.getBody());
            object.put("image", push.getImage());
            if (push.getAction() != null) {
                object.put("action", jsonFromAction(push.getAction()));
            }

            if (push.getButtons() != null) {
                ArrayList<PushButton> pushButtons = new ArrayList<>();
                for (int i = 0; i < push.getButtons().size(); i++) {
                    PushButton pushButton
                            = new PushButton(push.getButtons().get(i).toString());
                    pushButtons.add(pushButton);
                }
                object.put("buttons",
                        jsonFromPushButtons(pushButtons));
            }

            object.put("data", push.getData());
            object.put("securedData", push.getSecuredData());

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return object;
    }

    /**
     * Shared by both push serializers and both button serializers, so a change here alters the
     * "action" shape everywhere. org.json's put removes a key when given null, so a null topics
     * list leaves "topics" out rather than writing a JSON null.
     */
    private static JSONObject jsonFromAction(CoreAction action) {

        JSONObject object = new JSONObject();
        try {
            object.put("destroy", action.isDestroy());
            object.put("topics", action.getTopics() != null ? new JSONArray(action.getTopics()) : null);
            object.put("type", action.getType());
            object.put("app", action.getApp());
            object.put("url", action.getUrl());
            object.put("call", action.getCall());
            object.put("market", action.getMarket());
            object.put("share", action.getShare());

            // -1 is treated as "no button clicked" and the key is omitted. Any other value, for
            // example 0 for the first button, is emitted as clickedButton 0.
            if (action.getClickedButton() != -1) {
                object.put("clickedButton", action.getClickedButton());
            }

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return object;
    }

    /**
     * Serializes one button for the Push path and, unlike jsonFromPushButtons, also writes the
     * button's topics. With null topics, put removes the key, so "topics" is absent.
     */
    private static JSONObject jsonFromPushButton(PushButton pushButton) {
        JSONObject object = new JSONObject();
        try {
            object.put("label", pushButton.getLabel());
            if (pushButton.getAction() != null) {
                object.put("action", jsonFromAction(pushButton.getAction()));
            }
            object.put("topics", pushButton.getTopics() != null ? new JSONArray(pushButton.getTopics()) : null);

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return object;
    }

    /**
     * A null list yields an empty array rather than null. A JSONException ends the loop, keeping
     * the buttons added before it and dropping the rest.
     */
    private static JSONArray jsonFromPushButtons(ArrayList<PushButton> pushButtons) {

        JSONArray arrayPushButtons = new JSONArray();

        if (pushButtons != null) {
            try {
                //Adding buttons information if it is necessary..
                for (PushButton pushButton : pushButtons) {
                    JSONObject pushButtonJsonObject = new JSONObject();
                    pushButtonJsonObject.put("label", pushButton.getLabel());
                    if (pushButton.getAction() != null) {
                        pushButtonJsonObject.put("action", jsonFromAction(pushButton.getAction()));
                    }

                    arrayPushButtons.put(pushButtonJsonObject);
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        return arrayPushButtons;
    }

    public static JSONObject jsonFromDevice(Device device) {
        JSONObject object = new JSONObject();
        try {
            object.put("enable", device.getEnabled());
            object.put("deviceId", device.getDeviceId());
            object.put("pushToken", device.getPushToken());
            object.put("platform", device.getPlatform());
            object.put("version", device.getVersion());
            object.put("productName", device.getProductName());
            object.put("productVersion", device.getProductVersion());
            object.put("osName", device.getOsName());
            object.put("osVersion", device.getOsVersion());
            object.put("deviceBrand", device.getDeviceBrand());
            object.put("deviceModel", device.getDeviceModel());
            object.put("operator", device.getOperator());
            object.put("deviceType", device.getDeviceType());
            object.put("appVersion", device.getAppVersion());
            object.put("locale", device.getLocale());
            object.put("timeZone", device.getTimeZone());
            object.put("timeOffset", device.getTimeOffset());
            // "externalApps" is always present, because a null array becomes an empty JSON array.
            // Each app's Android code is exported under the plain key "code".
            object.put("externalApps", jsonArrayFromExternalApps(device.getExternalApps()));
            object.put("externalCode", device.getExternalCode());

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return object;
    }

    private static JSONArray jsonArrayFromExternalApps(ExternalApp[] externalApps) {
        JSONArray jsonArray = new JSONArray();

        if (externalApps != null) {
            try {
                for (ExternalApp externalApp : externalApps) {
                    JSONObject object = new JSONObject();
                    object.put("id", externalApp.getId());
                    object.put("name", externalApp.getName());
                    object.put("code", externalApp.getAndroidCode());
                    jsonArray.put(object);
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        return jsonArray;
    }

    /**
     * Produces one object per topic, in input order. There is no catch here because jsonFromTopic
     * handles its own JSONException.
     */
    public static JSONArray jsonArrayFromTopicArray(Topic[] topicsArray) {

        JSONArray topics = new JSONArray();
        for (Topic topic : topicsArray) {
            topics.put(jsonFromTopic(topic));
        }
        return topics;
    }

    private static JSONObject jsonFromTopic(Topic topic) {
        JSONObject object = new JSONObject();
        try {
            object.put("code",  topic.getCode());
            object.put("name",  topic.getName());
            object.put("visible",  topic.isVisible());
            object.put("subscribed",  topic.isSubscribed());
            object.put("parentCode",  topic.getParentCode());

        }catch (JSONException ex){
            ex.printStackTrace();
        }
        return object;
    }

    /**
     * Copies JSON array elements into strings in order. A null array gives an empty list. If
     * reading an element throws, the elements read before it are kept and the rest are skipped.
     */
    public static ArrayList<String> parseArrayList(JSONArray array){

        ArrayList<String> list = new ArrayList<>();
        if(array != null){
            try {
                if(array.length() > 0){
                    for (int i = 0; i < array.length(); i++) {
                        list.add(array.getString(i));
                    }
                }
            } catch (JSONException ex){
                ex.printStackTrace();
            }
        }

        return list;
    }

    public static Channel parseChannel(String type) {

        Channel channel;
        // Matching is exact and case-sensitive. "chat" gives CHAT, while "Chat", "email" or any
        // other unknown value falls to PUSH, the same as "push".
        switch (type) {
            case "inapp":
                channel = Channel.INAPP;
                break;
            case "chat":
                channel = Channel.CHAT;
                break;
            case "push":
                 //fallthrough
            default:
                channel = Channel.PUSH;
        }

        return channel;
    }

    public static JSONObject jsonFromCustomer(Customer customer) {

        JSONObject object = new JSONObject();
        try {
            object.put("id",customer.getId());
            object.put("customerId",customer.getCustomerId());
            object.put("applicationId",customer.getApplicationId());
            object.put("createdAt",customer.getCreatedAt());
            object.put("updatedAt",customer.getUpdatedAt());
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }

        return object;
    }

    public static JSONObject jsonFromCustomerField(ArrayList<CustomerField>  list) {

        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i < list.size(); i++) {
                String customerFieldKey = list.get(i).getCustomerFieldKey();
                String customerFieldValue = list.get(i).getCustomerFieldValue();
                // Each field becomes a top-level key, and pairs with a null key or value are
                // skipped. put replaces existing mappings, so duplicate keys keep the last value:
                // "age"→"30" followed by "age"→"31" yields {"age":"31"}.
                if (customerFieldKey != null && customerFieldValue != null){
                    object.put(customerFieldKey, customerFieldValue);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    public static JSONObject jsonFromMessagesCount(InboxCounters inboxCounters) {
        JSONObject object = new JSONObject();
        try {
            object.put("click", inboxCounters.getClick());
            object.put("sent", inboxCounters.getSent());
            object.put("deleted", inboxCounters.getDeleted());

            // "lastAccess" and "count" are only written when unread data exists. Because
            // NullPointerException is caught, a null inboxCounters returns an empty object.
            if (inboxCounters.getUnread() != null) {
                object.put("lastAccess", inboxCounters.getUnread().getLastAccess());
                object.put("count", inboxCounters.getUnread().getCount());
            }

        } catch (JSONException | NullPointerException ex) {
            ex.printStackTrace();
        }
        return object;
    }

    /**
     * The page number is exported as "numPage". "notifications" is always present, even as an
     * empty array when the inbox list is null. "newNotifications" appears only when the second
     * argument is non-null.
     */
    public static JSONObject jsonFromInbox(Inbox inbox, ArrayList<InboxNotification> newInboxNotifications) {

        JSONObject object = new JSONObject();
        try {
            object.put("lastAccess", inbox.getLastAccess());
            object.put("count", inbox.getCount());
            object.put("pageSize", inbox.getPageSize());
            object.put("numPage", inbox.getPage());
            object.put("notifications", jsonArrayFromInboxNotifications(inbox.getNotifications()));

            if (newInboxNotifications != null) {
                object.put("newNotifications", jsonArrayFromInboxNotifications(newInboxNotifications));
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return object;
    }

    /**
     * Used by jsonFromInbox for both the current and new notification lists. A null list gives an
     * empty array, and a JSONException drops the remaining notifications after the one that
     * failed.
     */
    public static JSONArray jsonArrayFromInboxNotifications(ArrayList<InboxNotification> inboxNotifications) {

        JSONArray jsonArray = new JSONArray();

        if (inboxNotifications != null) {
            try {
                for (InboxNotification inboxNotification : inboxNotifications) {

                    JSONObject object = new JSONObject();
                    object.put("id", inboxNotification.getId());
                    object.put("sentAt", inboxNotification.getSentAt());
                    object.put("status", inboxNotification.getStatus());
                    object.put("sendingId", inboxNotification.getSendingId());
                    object.put("campaignId", inboxNotification.getCampaignId());

                    // Category and message keys are omitted when absent. The jsonFromPush overload
                    // used for the message is fixed at compile time by the static type of
                    // getMessage().
                    if (inboxNotification.getCategory() != null) {
                        object.put("category", jsonFromCategory(inboxNotification.getCategory()));
                    }
                    if (inboxNotification.getMessage() != null) {
                        object.put("message", jsonFromPush(inboxNotification.getMessage()));
                    }
                    jsonArray.put(object);
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        return jsonArray;
    }

    /**
     * Builds the same shape as one element of jsonArrayFromInboxNotifications, so any field added
     * to one must be added to the other to keep single and list results consistent.
     */
    public static JSONObject jsonFromInboxNotification(InboxNotification inboxNotification) {
        JSONObject object = new JSONObject();

        try {
            object.put("id", inboxNotification.getId());
            object.put("sentAt", inboxNotification.getSentAt());
            object.put("status", inboxNotification.getStatus());
            object.put("sendingId", inboxNotification.getSendingId());
            object.put("campaignId", inboxNotification.getCampaignId());

            if (inboxNotification.getCategory() != null) {
                object.put("category", jsonFromCategory(inboxNotification.getCategory()));
            }

            if (inboxNotification.getMessage() != null) {
                object.put("message", jsonFromPush(inboxNotification.getMessage()));
            }

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return object;
    }

    /**
     * Used for the optional "category" entry of inbox notifications. It writes only id, code and
     * name, and a JSONException returns the keys set before it.
     */
    public static JSONObject jsonFromCategory(InboxCategory inboxCategory) {

        JSONObject object = new JSONObject();
        try {
            object.put("id", inboxCategory.getId());
            object.put("code", inboxCategory.getCode());
            object.put("name", inboxCategory.getName());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return object;
    }
}
