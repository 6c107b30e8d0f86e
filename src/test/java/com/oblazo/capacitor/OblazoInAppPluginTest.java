/*
 * Exercises the InAppCp plugin through the bridge against a local HTTP server, started for each
 * test on a free loopback port. serve places an in-app's JSON and its HTML page in the files map
 * that the server reads, and showPopUp posts a call carrying appKey and urlInAppApi so the SDK
 * fetches from that server. Popup tests pump the main looper until the popup's WebView has loaded.
 * They then trigger its click interface, close button or show timer and read the action that the
 * kept showPopUp call answers. Other tests check stored show and click counts, recorded events and
 * topic state.
 */
package com.oblazo.capacitor;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.PopupWindow;

import androidx.cardview.widget.CardView;

import com.oblazo.android.R;
import com.oblazo.android.inapp.InAppConfiguration;
import com.oblazo.android.inapp.InAppOblazo;
import com.oblazo.capacitor.example.CallPlayer;
import com.oblazo.capacitor.example.MainActivity;
import com.oblazo.capacitor.inapp.interfaces.WebCpInAppInterface;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The InAppCp plugin's jobs through Capacitor's bridge; a loopback static file server stands in
 * for the in-app API, serving /inapp/{code} and the in-app's HTML content.
 */
@RunWith(RobolectricTestRunner.class)
public class OblazoInAppPluginTest {
    private final Map<String, String> files = new HashMap<>();
    private HttpServer server;
    private String url;
    private CallPlayer player;
    private MainActivity activity;

    @Before
    public void startAppAndServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build url.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = files.get(exchange.getRequestURI().getPath());
            byte[] bytes = body != null ? body.getBytes(StandardCharsets.UTF_8) : new byte[0];
            // Unknown paths answer 404, and a length of -1 tells HttpServer there is no body, so
            // the write below sends nothing.
            exchange.sendResponseHeaders(body != null ? 200 : 404, body != null ? bytes.length : -1);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        player = new CallPlayer();
        activity = player.start();
    }

    @After
    public void stopServer() {
        // Stops at once, so each test's server is shut down before the next test starts its own.
        server.stop(0);
    }

    /** Serves an in-app of that code with these properties and answers it as JavaScript holds it. */
    private JSONObject serve(String code, String properties) throws Exception {
        // inAppId 4 and customData name Ana are the same for every code; the 300 by 200 schema
        // matches the page's own div size.
        JSONObject inApp = new JSONObject("{\"inAppId\": 4, \"customData\": {\"name\": \"Ana\"}}")
                .put("schema", new JSONObject().put("code", code).put("width", 300).put("height", 200))
                .put("properties", new JSONObject(properties).put("contentUrl", url + "/content/" + code + ".html"));
        files.put("/inapp/" + code, inApp.toString());
        // {{name}} is filled from customData, so the shown page reads "Hi Ana".
        files.put("/content/" + code + ".html", "<!DOCTYPE html><div style=\"width:300px;height:200px\">Hi {{name}}</div>");
        return inApp;
    }

    private JSONObject call(String method, JSONObject options) throws Exception {
        return player.call("InAppCp", method, options, 3000);
    }

    private JSONObject inAppOption(JSONObject inApp) throws Exception {
        return new JSONObject().put("inApp", inApp);
    }

    /** Calls showPopUp with the configuration that points at the loopback server. */
    private String showPopUp(JSONObject inApp) throws Exception {
        // Built on a copy, so the in-app JSON the caller holds does not gain the configuration
        // keys.
        JSONObject option = new JSONObject(inApp.toString()).put("appKey", "key").put("urlInAppApi", url);
        return player.post("InAppCp", "showPopUp", inAppOption(option));
    }

    /** Waits for the popup's page to be loaded and answers its WebView. */
    private WebView loadedPopUp() throws Exception {
        // Up to 500 rounds with a 10 ms sleep, about 5 s plus pumping time, for the content to be
        // fetched and loaded into the popup's WebView.
        for (int i = 0; i < 500; i++) {
            player.pump();
            PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
            WebView webView = popup != null ? popup.getContentView().findViewById(R.id.inAppPopUp) : null;
            if (webView != null && shadowOf(webView).getLastLoadDataWithBaseURL() != null) {
                return webView;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("the popup was not loaded");
    }

    private PopupWindow popup() {
        return shadowOf(activity.getApplication()).getLatestPopupWindow();
    }

    private String action(String callbackId) throws Exception {
        // Each answer to the kept showPopUp call names an action such as didCancel.
        return player.answer(callbackId, 3000).getJSONObject("data").getString("action");
    }

    @Test
    public void getPackageNameAnswersThePackageName() throws Exception {
        // The package name comes back under data.packageName.
        assertEquals(activity.getPackageName(), call("getPackageName", new JSONObject()).getJSONObject("data").getString("packageName"));
    }

    @Test
    public void inAppGetAnswersTheServedInAppAndRejectsAnUnknownOne() throws Exception {
        serve("promo", "{\"showTime\": 5000, \"action\": {\"topics\": [\"news\"]}}");
        // inAppGet reads the stored configuration, so it is set here before the call.
        InAppOblazo.setConfiguration(activity, new InAppConfiguration("key", url));
        JSONObject inApp = call("inAppGet", new JSONObject("{\"inAppSchemaCode\": \"promo\"}")).getJSONObject("data").getJSONObject("inApp");
        assertEquals(4, inApp.getInt("inAppId"));
        assertEquals("promo", inApp.getJSONObject("schema").getString("code"));
        assertEquals(5000, inApp.getJSONObject("properties").getInt("showTime"));
        assertEquals("news", inApp.getJSONObject("properties").getJSONObject("action").getJSONArray("topics").getString(0));
        assertEquals("Ana", inApp.getJSONObject("customData").getString("name"));
        // A code the server does not know gets a 404, and the call is rejected.
        assertFalse(call("inAppGet", new JSONObject("{\"inAppSchemaCode\": \"none\"}")).getBoolean("success"));
    }

    @Test
    public void showPopUpShowsThePageAndAClickAnswersDidClicked() throws Exception {
        String id = showPopUp(serve("promo", "{\"borderRadius\": \"8\"}"));
        WebView webView = loadedPopUp();
        String html = shadowOf(webView).getLastLoadDataWithBaseURL().data;
        // The page's fixed 300px by 200px div is rewritten to fill 100%, and a script calling
        // InAppOblazoInterface.onClick is appended.
        assertTrue(html, html.startsWith("<div style=\"width:100%;height:100%\">Hi Ana</div><script>"));
        assertTrue(html.contains("InAppOblazoInterface.onClick"));
        assertTrue(popup().isShowing());
        // The text borderRadius "8" becomes a card radius of 8.5, checked within 0.01.
        assertEquals(8.5f, ((CardView) popup().getContentView()).getRadius(), 0.01f);

        ((WebCpInAppInterface) shadowOf(webView).getJavascriptInterface("InAppOblazoInterface"))
                .onClick("{\"action\": \"{\\\"type\\\": \\\"URL\\\", \\\"url\\\": \\\"https://example.com\\\"}\"}");
        // The click's action is JSON text inside a string; the answer holds it parsed as
        // actionValue, together with the in-app, and the click also closes the popup and opens the
        // URL.
        JSONObject answer = player.answer(id, 3000).getJSONObject("data");
        assertEquals("didClicked", answer.getString("action"));
        assertEquals("https://example.com", answer.getJSONObject("actionValue").getString("url"));
        assertEquals("promo", answer.getJSONObject("inApp").getJSONObject("schema").getString("code"));
        assertFalse(popup().isShowing());
        Intent opened = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("https://example.com", opened.getDataString());

        ((WebCpInAppInterface) shadowOf(webView).getJavascriptInterface("InAppOblazoInterface")).onClick("{}");
        // A click with no action is answered on the same kept id, this time as a failure.
        assertFalse(player.answer(id, 3000).getBoolean("success"));
    }

    @Test
    public void theCloseButtonAnswersDidCancelAndDismissForeverKeepsItAway() throws Exception {
        // With dismissForever, the close button stores the in-app, so the next showPopUp answers
        // didDismissForever instead of showing it.
        JSONObject inApp = serve("promo", "{\"dismissForever\": true}");
        String id = showPopUp(inApp);
        loadedPopUp();
        popup().getContentView().findViewById(R.id.imageView).performClick();
        assertEquals("didCancel", action(id));
        assertFalse(popup().isShowing());
        assertEquals("didDismissForever", action(showPopUp(inApp)));
    }

    @Test
    public void aShowTimeInAppAnswersWhenItsTimeIsUp() throws Exception {
        String id = showPopUp(serve("promo", "{\"showTime\": 3000}"));
        loadedPopUp();
        // Time advances only through the looper: after 2000 of 3000 ms the popup is still up, and
        // the last 1000 ms ends it.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(popup().isShowing());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("onShowTimeFinished", action(id));
        assertFalse(popup().isShowing());
    }

    @Test
    public void storedCountsAndDatesHoldAnInAppBack() throws Exception {
        JSONObject expired = serve("old", "{}").put("expiredDate", System.currentTimeMillis() - 1000);
        call("addNewInAppClick", inAppOption(expired));
        // An expiredDate one second in the past makes showPopUp answer didExpired.
        assertEquals("didExpired", action(showPopUp(expired)));

        JSONObject clicked = serve("clicked", "{\"numberOfClicks\": 1}");
        assertTrue(call("addNewInAppClick", inAppOption(clicked)).getBoolean("success"));
        // One recorded click reaches numberOfClicks 1, so showing is refused with didClickOut.
        assertEquals("didClickOut", action(showPopUp(clicked)));

        JSONObject shown = serve("shown", "{\"numberOfShows\": 2}");
        call("inAppWasShown", new JSONObject().put("params", shown));
        // The second recorded show reaches numberOfShows 2: the answer counts timesShowed 2, and
        // showPopUp then answers didShowManyTimes.
        JSONObject answer = call("inAppWasShown", new JSONObject().put("params", shown)).getJSONObject("data");
        assertEquals(2, answer.getJSONObject("inApp").getJSONObject("inAppShow").getInt("timesShowed"));
        assertEquals("didShowManyTimes", action(showPopUp(shown)));
        // An in-app with none of its fields is rejected.
        assertFalse(call("inAppWasShown", new JSONObject("{\"params\": {}}")).getBoolean("success"));

        JSONObject dismissed = serve("dismissed", "{}");
        call("addNewInAppToDismissForever", inAppOption(dismissed));
        assertEquals("didDismissForever", action(showPopUp(dismissed)));
    }

    @Test
    public void printClickAndFormEventsAreRecorded() throws Exception {
        JSONObject inApp = serve("promo", "{}");
        assertTrue(call("eventPrintInAppRequest", inAppOption(inApp)).getBoolean("success"));
        assertTrue(call("eventClickInAppRequest", inAppOption(inApp)).getBoolean("success"));
        // The form's first entry is the in-app it belongs to, and the rest is the submitted data.
        JSONArray form = new JSONArray().put(inApp).put(new JSONObject("{\"email\": \"a@b.c\"}"));
        assertTrue(call("formSubmit", new JSONObject().put("form", form)).getBoolean("success"));
        // Events are kept in the OblazoSdkInApp preferences as a JSON array under "events", in the
        // order they were sent.
        JSONArray events = new JSONArray(activity.getSharedPreferences("OblazoSdkInApp", 0).getString("events", "[]"));
        assertEquals(3, events.length());
        assertEquals("print", events.getJSONObject(0).getString("type"));
        assertEquals("click", events.getJSONObject(1).getString("type"));
        assertEquals("a@b.c", events.getJSONObject(2).getJSONArray("form").getJSONObject(1).getString("email"));
    }

    @Test
    public void inAppTopicsAreSubscribedAndUnsubscribed() throws Exception {
        JSONObject topics = new JSONObject().put("topics", new JSONArray().put("news").put("sports"));
        // Without a stored configuration, topic calls are rejected.
        assertFalse(call("topicsSubscribe", topics).getBoolean("success"));
        InAppOblazo.setConfiguration(activity, new InAppConfiguration("key", url));
        call("topicsSubscribe", topics);
        String answer = call("topicsUnsubscribe", new JSONObject("{\"topics\": [\"news\"]}")).getJSONObject("data").getString("topics");
        // Topics come back as a string of an object mapping each name to its subscribed state;
        // topicList, named so here, answers the same map as an object.
        assertEquals("{\"news\":false,\"sports\":true}", answer);
        assertEquals(answer, call("topicList", new JSONObject()).getJSONObject("data").getJSONObject("topics").toString());
    }
}
