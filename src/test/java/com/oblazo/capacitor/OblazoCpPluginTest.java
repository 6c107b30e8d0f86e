/*
 * Drives the OblazoCp plugin end to end. Each test starts the example app in Robolectric through
 * CallPlayer, posts plugin calls over the bridge and checks the JSON answers Capacitor sends back.
 * It also checks Android side effects: shown notifications, requested permissions and stored
 * preferences. Pushes are fed in by building the FCM service and calling it directly, and opening
 * a push is simulated by starting CpOblazoHiddenActivity with the notification's intent. The
 * static getPushCallback is reset before each app start because it outlives the plugin instance.
 */
package com.oblazo.capacitor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.oblazo.capacitor.example.CallPlayer;
import com.oblazo.capacitor.example.MainActivity;
import com.oblazo.capacitor.models.CpOblazoHiddenActivity;
import com.oblazo.capacitor.services.OblazoFirebaseMessagingService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The OblazoCp plugin's jobs, called through Capacitor's bridge as the example app's JavaScript would. */
@RunWith(RobolectricTestRunner.class)
public class OblazoCpPluginTest {
    private CallPlayer player;
    private MainActivity activity;

    @Before
    public void startApp() throws Exception {
        // Otherwise the static would still hold a previous test's kept getPush call, which could
        // take pushes meant for this test.
        OblazoCpPlugin.getPushCallback = null;
        player = new CallPlayer();
        activity = player.start();
    }

    private JSONObject call(String method, String options) throws Exception {
        // Answers null when nothing comes back within 3 s, so callers that read the answer then
        // fail with a NullPointerException rather than an assertion message.
        return player.call("OblazoCp", method, new JSONObject(options), 3000);
    }

    private JSONObject data(String method, String options) throws Exception {
        JSONObject answer = call(method, options);
        // Fails with the whole answer as its message when success is false; otherwise answers the
        // data object, or null when there is none.
        assertTrue(answer.toString(), answer.getBoolean("success"));
        return answer.optJSONObject("data");
    }

    private void initialize() throws Exception {
        data("initialize", "{\"appKey\": \"key\", \"senderId\": \"sender\"}");
    }

    @Test
    public void initializeAnswersTheDeviceAndAsksForPermissions() throws Exception {
        // Without senderId, initialize gives no answer at all, so a short 300 ms wait is enough to
        // see that it stays pending.
        assertNull(player.call("OblazoCp", "initialize", new JSONObject("{\"appKey\": \"key\"}"), 300));
        // The failed initialize leaves the SDK uninitialized, so device calls are rejected with
        // this message.
        assertEquals("Oblazo is not initialized", call("deviceGet", "{}").getJSONObject("error").getString("message"));

        JSONObject device = data("initialize", "{\"appKey\": \"key\", \"senderId\": \"sender\", \"requestLocation\": true}");
        // Initialize creates a device id of 36 characters and keeps it: deviceGet later answers
        // the same id.
        assertEquals(36, device.getString("deviceId").length());
        assertEquals(device.getString("deviceId"), data("deviceGet", "{}").getString("deviceId"));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The SDK asks with request code 50001, and requestLocation adds the location permission
        // after the notification permission.
        assertEquals(50001, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.ACCESS_FINE_LOCATION},
                request.requestedPermissions);
        // An empty appKey is rejected even after an earlier initialize succeeded.
        assertFalse(call("initialize", "{\"appKey\": \"\", \"senderId\": \"sender\"}").getBoolean("success"));
    }

    @Test
    public void deviceEnableAndDisableFlipEnable() throws Exception {
        initialize();
        assertFalse(data("deviceDisable", "{}").getBoolean("enable"));
        assertFalse(data("deviceGet", "{}").getBoolean("enable"));
        assertTrue(data("deviceEnable", "{}").getBoolean("enable"));
    }

    @Test
    public void topicsKeepWhatWasSubscribedAndUnsubscribed() throws Exception {
        // Topic calls are rejected until the SDK is initialized.
        assertFalse(call("topicsList", "{}").getBoolean("success"));
        initialize();
        data("topicsSubscribe", "{\"topics\": [\"news\", \"sports\"]}");
        // The answer to the unsubscribe is the full list after the change, which topicsList must
        // repeat exactly.
        JSONArray topics = data("topicsUnsubscribe", "{\"topics\": [\"news\"]}").getJSONArray("topics");
        assertEquals(topics.toString(), data("topicsList", "{}").getJSONArray("topics").toString());
        // Unsubscribing keeps a topic in the list with subscribed false: of news and sports, only
        // sports stays true.
        assertEquals(2, topics.length());
        for (int i = 0; i < topics.length(); i++) {
            assertEquals(topics.getJSONObject(i).getString("code").equals("sports"), topics.getJSONObject(i).getBoolean("subscribed"));
        }
    }

    @Test
    public void sendCustomEventTakesCustomDataAsJsonText() throws Exception {
        initialize();
        // customData must be JSON text inside a string: the escaped object with total 3 parses,
        // while the text "{total" does not, so that call is rejected.
        assertTrue(call("sendCustomEvent", "{\"event\": \"buy\", \"customData\": \"{\\\"total\\\": 3}\"}").getBoolean("success"));
        assertFalse(call("sendCustomEvent", "{\"event\": \"buy\", \"customData\": \"{total\"}").getBoolean("success"));
    }

    @Test
    public void logInSetsTheExternalCodeAndLogOutClearsIt() throws Exception {
        initialize();
        assertEquals("user-1", data("logIn", "{\"id\": \"user-1\"}").getString("externalCode"));
        // logOut removes the externalCode key rather than setting it to an empty value.
        assertFalse(data("logOut", "{}").has("externalCode"));
    }

    @Test
    public void getTokenAnswersTheTokenFcmGaveTheService() throws Exception {
        // There is no token before FCM gives one; after onNewToken it is readable without
        // initialize, and initialize puts it on the device as pushToken.
        assertFalse(call("getToken", "{}").getBoolean("success"));
        Robolectric.buildService(OblazoFirebaseMessagingService.class).create().get().onNewToken("tok");
        assertEquals("tok", data("getToken", "{}").getString("token"));
        initialize();
        assertEquals("tok", data("deviceGet", "{}").getString("pushToken"));
    }

    private Notification receivePush() {
        Bundle data = new Bundle();
        data.putString("appKey", "key");
        data.putString("id", "7");
        data.putString("title", "Hello");
        data.putString("body", "World");
        data.putString("campaignId", "12");
        // Two buttons, one opening the app and one opening a URL, become the notification's two
        // actions.
        data.putString("buttons", "[{\"label\": \"Open\", \"action\": {\"type\": \"APP\"}},"
                + " {\"label\": \"Web\", \"action\": {\"type\": \"URL\", \"url\": \"https://example.com\"}}]");
        // The push carries the id "7", which is the notification id it is read back under below.
        Robolectric.buildService(OblazoFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(7);
    }

    private Activity open(Notification notification) {
        // The content intent can carry several intents; the last one starts the hidden activity
        // that handles the open.
        Intent[] intents = shadowOf(notification.contentIntent).getSavedIntents();
        return Robolectric.buildActivity(CpOblazoHiddenActivity.class, intents[intents.length - 1]).create().get();
    }

    @Test
    public void aReceivedPushIsShownAndToldToJavaScript() throws Exception {
        // The listener is added with a plain post, and its events come back under this callback
        // id, to be read with answer.
        String listener = player.post("OblazoCp", "addListener", new JSONObject("{\"eventName\": \"onMessageReceived\"}"));

        Notification notification = receivePush();
        assertEquals("Hello", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(2, notification.actions.length);
        assertEquals("Web", notification.actions[1].title);
        // The same push also reaches JavaScript as an onMessageReceived event whose data holds its
        // title.
        assertEquals("Hello", player.answer(listener, 3000).getJSONObject("data").getString("title"));

        Bundle silent = new Bundle();
        silent.putString("appKey", "key");
        silent.putString("silent", "true");
        Robolectric.buildService(OblazoFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(silent));
        // A silent push posts no notification: the manager still holds only the earlier one.
        assertEquals(1, shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void anOpenedPushReachesTheKeptGetPushCall() throws Exception {
        // With no launch push or stored push, getPush stays pending; this kept call is what later
        // opened pushes resolve.
        String getPush = player.post("OblazoCp", "getPush", new JSONObject());
        assertNull(player.answer(getPush, 300));

        open(receivePush());
        JSONObject push = player.answer(getPush, 3000).getJSONObject("data");
        assertEquals("Hello", push.getString("title"));
        assertEquals(12, push.getInt("campaignId"));
        // Opening from the notification body rather than a button gives clickedButton 0, and
        // campaignId arrives as a number although it was sent as the text "12".
        assertEquals(0, push.getJSONObject("action").getInt("clickedButton"));
        assertEquals("Web", push.getJSONArray("buttons").getJSONObject(1).getString("label"));

        // A second open, with the push given straight as an extra, resolves the same kept call
        // again, showing that it answers more than once.
        Intent tap = new Intent(activity, CpOblazoHiddenActivity.class).putExtra("com.oblazo.android.EXTRA_PUSH",
                "{\"appKey\": \"key\", \"buttons\": [{\"label\": \"Later\"}, {\"label\": \"News\", \"action\": {\"topics\": [\"news\"]}}]}");
        Robolectric.buildActivity(CpOblazoHiddenActivity.class, tap).create();
        JSONArray buttons = player.answer(getPush, 3000).getJSONObject("data").getJSONArray("buttons");
        // A button without an action gets no action key, and a button's action topics are also
        // copied onto the button itself.
        assertFalse(buttons.getJSONObject(0).has("action"));
        assertEquals("news", buttons.getJSONObject(1).getJSONArray("topics").getString(0));
        assertEquals("news", buttons.getJSONObject(1).getJSONObject("action").getJSONArray("topics").getString(0));
    }

    @Test
    public void aPushOpenedWithNoPluginLiveIsAnsweredByGetPushOnTheNextStart() throws Exception {
        Notification notification = receivePush();
        // With no live plugin interface the open cannot reach JavaScript, so the hidden activity
        // starts MainActivity and the push is kept for the next getPush.
        OblazoCpPlugin.oblazoInterface = null;
        Intent opened = shadowOf(open(notification)).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());

        player = new CallPlayer();
        player.start();
        assertEquals("Hello", data("getPush", "{}").getString("title"));

        // A second app start gets nothing, because the stored push was cleared by the first
        // answer.
        player = new CallPlayer();
        player.start();
        assertNull(player.call("OblazoCp", "getPush", new JSONObject(), 300));
    }

    @Test
    public void onlyDataWithAnAppKeyIsAnOblazoPush() throws Exception {
        // Data with no appKey is rejected with this message; any appKey is enough to pass.
        assertEquals("Not a Oblazo Push", call("isOblazoPushNotification", "{\"title\": \"x\"}").getJSONObject("error").getString("message"));
        assertTrue(call("isOblazoPushNotification", "{\"appKey\": \"key\"}").getBoolean("success"));
        // state follows the presence of securedData, true with it and false without.
        assertTrue(data("isPushSecure", "{\"appKey\": \"key\", \"securedData\": \"s\"}").getBoolean("state"));
        assertFalse(data("isPushSecure", "{\"appKey\": \"key\"}").getBoolean("state"));
    }

    @Test
    public void pushPermissionIsAskedForAndItsStatusFollowsTheGrant() throws Exception {
        data("requestPushPermission", "{}");
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Asking does not grant: the status stays denied until the permission is granted on the
        // application.
        assertEquals("denied", data("getPushPermissionStatus", "{}").getString("STATUS"));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        assertEquals("granted", data("getPushPermissionStatus", "{}").getString("STATUS"));
    }

    @Test
    public void permissionResultsOfTheSdkRequestReachTheSdk() {
        int[] granted = {PackageManager.PERMISSION_GRANTED};
        // Only the SDK's request code 50001 is recorded in its preferences; request code 1 leaves
        // no key, even though location was granted.
        activity.onRequestPermissionsResult(50001, new String[]{Manifest.permission.POST_NOTIFICATIONS}, granted);
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, granted);
        android.content.SharedPreferences sdk = activity.getSharedPreferences("OblazoSdk", Context.MODE_PRIVATE);
        assertTrue(sdk.getBoolean("permission." + Manifest.permission.POST_NOTIFICATIONS, false));
        assertFalse(sdk.contains("permission." + Manifest.permission.ACCESS_FINE_LOCATION));
    }
}
