/*
 * Checks that OblazoParse turns SDK models (inbox notifications, inbox pages, inbox counters,
 * customers and customer fields) into JSONObjects, and that it parses channel names and JSON
 * arrays. Each test builds its models from JSON literals, runs the conversion and reads the result
 * back with org.json getters. The Robolectric runner supplies working Android framework classes,
 * including org.json, on the plain JVM.
 */
package com.oblazo.capacitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.oblazo.android.commons.models.Channel;
import com.oblazo.android.customer.models.Customer;
import com.oblazo.android.customer.models.CustomerField;
import com.oblazo.android.inbox.Inbox;
import com.oblazo.android.inbox.models.InboxCounters;
import com.oblazo.android.inbox.models.InboxNotification;
import com.oblazo.capacitor.utils.OblazoParse;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** OblazoParse's inbox and customer conversions, which apps call as a library. */
@RunWith(RobolectricTestRunner.class)
public class OblazoParseTest {

    /**
     * Shared fixture: a read notification with a numeric campaignId, a nested category, and a
     * message with its own action and two buttons. Only the first button has an action, so the
     * tests can check how a missing action comes out.
     */
    private static final String NOTIFICATION = "{\"id\": \"n1\", \"status\": \"READ\", \"campaignId\": 9,"
            + " \"category\": {\"id\": 2, \"code\": \"offers\", \"name\": \"Offers\"},"
            + " \"message\": {\"title\": \"Sale\", \"action\": {\"type\": \"URL\", \"url\": \"https://example.com\"},"
            + " \"buttons\": [{\"label\": \"Open\", \"action\": {\"type\": \"APP\"}}, {\"label\": \"Later\"}]}}";

    @Test
    public void inboxNotificationsCarryCategoryMessageAndButtons() throws Exception {
        // The JSON goes through the SDK model first, so the test covers what OblazoParse reads
        // from an InboxNotification, not from the raw text.
        JSONObject notification = OblazoParse.jsonFromInboxNotification(new InboxNotification(new JSONObject(NOTIFICATION)));
        assertEquals(9, notification.getInt("campaignId"));
        assertEquals("offers", notification.getJSONObject("category").getString("code"));
        JSONObject message = notification.getJSONObject("message");
        assertEquals("https://example.com", message.getJSONObject("action").getString("url"));
        JSONArray buttons = message.getJSONArray("buttons");
        assertEquals("APP", buttons.getJSONObject(0).getJSONObject("action").getString("type"));
        // The second button had no action in the input, and its output carries no "action" key at
        // all.
        assertFalse(buttons.getJSONObject(1).has("action"));

        // A page with count 1 and numPage 2 whose only notification is the fixture.
        Inbox inbox = new Inbox(new JSONObject("{\"count\": 1, \"numPage\": 2, \"notifications\": [" + NOTIFICATION + "]}"));
        JSONObject page = OblazoParse.jsonFromInbox(inbox, null);
        assertEquals(2, page.getInt("numPage"));
        // Each page entry must match what jsonFromInboxNotification gives for the same
        // notification, compared as text.
        assertEquals(notification.toString(), page.getJSONArray("notifications").getJSONObject(0).toString());
        assertFalse(page.has("newNotifications"));
        // Passing the inbox's own list as the new notifications gives "newNotifications" one
        // entry.
        assertEquals(1, OblazoParse.jsonFromInbox(inbox, inbox.getNotifications()).getJSONArray("newNotifications").length());
    }

    @Test
    public void messagesCountHasTheUnreadPartOnlyWhenThereIsOne() throws Exception {
        // The unread part is a nested object here, with count 3.
        JSONObject counts = OblazoParse.jsonFromMessagesCount(new InboxCounters(new JSONObject(
                "{\"click\": 1, \"sent\": 5, \"unread\": {\"count\": 3, \"lastAccess\": \"2026-01-01\"}}")));
        assertEquals(5, counts.getInt("sent"));
        // The nested unread.count of 3 comes out as a top-level "count".
        assertEquals(3, counts.getInt("count"));
        // With no "unread" object in the input, no "count" key is written.
        assertFalse(OblazoParse.jsonFromMessagesCount(new InboxCounters(new JSONObject("{\"sent\": 5}"))).has("count"));
    }

    @Test
    public void customerFieldsBecomeOneObjectSkippingEmptyPairs() throws Exception {
        assertEquals("c-1", OblazoParse.jsonFromCustomer(new Customer(new JSONObject("{\"customerId\": \"c-1\"}"))).getString("customerId"));
        ArrayList<CustomerField> fields = new ArrayList<>();
        // Fields in order: city=Lima, age with no value, then city=Quito.
        for (String field : new String[]{"{\"customerFieldKey\": \"city\", \"customerFieldValue\": \"Lima\"}",
                "{\"customerFieldKey\": \"age\"}", "{\"customerFieldKey\": \"city\", \"customerFieldValue\": \"Quito\"}"}) {
            fields.add(new CustomerField(new JSONObject(field)));
        }
        // The age pair has no value and is dropped, and the later city replaces Lima, so only
        // city=Quito is left.
        assertEquals("{\"city\":\"Quito\"}", OblazoParse.jsonFromCustomerField(fields).toString());
    }

    @Test
    public void channelsAndListsAreParsed() {
        assertEquals(Channel.INAPP, OblazoParse.parseChannel("inapp"));
        assertEquals(Channel.CHAT, OblazoParse.parseChannel("chat"));
        // Any name other than "inapp" or "chat" falls back to PUSH.
        assertEquals(Channel.PUSH, OblazoParse.parseChannel("other"));
        assertEquals(Arrays.asList("a", "b"), OblazoParse.parseArrayList(new JSONArray().put("a").put("b")));
        // A null array gives an empty list rather than null.
        assertEquals(0, OblazoParse.parseArrayList(null).size());
    }
}
