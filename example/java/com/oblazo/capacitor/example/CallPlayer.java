package com.oblazo.capacitor.example;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.webkit.WebView;

import com.getcapacitor.Bridge;
import com.getcapacitor.MessageHandler;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/**
 * The start: runs the example app under Robolectric (Android's host here) and plays JavaScript
 * calls through Capacitor's bridge, as the app's web page would. Each line of the calls file is
 * "pluginId methodName {options}"; blank lines and lines starting with # are skipped. Each answer
 * that Capacitor sends back to the WebView is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class CallPlayer {
    /** How long a call may take to answer before the next one is played. */
    private static final long WAIT_MILLIS = 3000;

    private Bridge bridge;
    private WebView webView;
    private MessageHandler handler;
    /**
     * Replies seen but not yet taken by answer; a reply for another callback id stays here until
     * that id is asked for.
     */
    private final List<JSONObject> answers = new ArrayList<>();
    private String lastScript;
    /**
     * Counts up per player, so each post gets its own id and replies can be matched to it.
     */
    private int lastCallbackId;

    public static void main(String[] args) {
        // JUnit runs the class itself and passes no arguments, so the calls file path travels as a
        // system property; args[0] is required.
        System.setProperty("oblazo.calls", args[0]);
        Result result = JUnitCore.runClasses(CallPlayer.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        // Exits 0 only when every test passed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws Exception {
        start();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("oblazo.calls")))) {
            // A limit of 3 keeps the options JSON whole even when it holds spaces. A blank line
            // trims to "" and splits to [""], so it is skipped below.
            String[] parts = line.trim().split("\\s+", 3);
            if (parts[0].isEmpty() || parts[0].startsWith("#")) {
                continue;
            }
            JSONObject answer = call(parts[0], parts[1], new JSONObject(parts.length > 2 ? parts[2] : "{}"), WAIT_MILLIS);
            System.out.println(parts[0] + "." + parts[1] + " -> " + (answer != null ? answer : "(no answer)"));
        }
    }

    /** Starts the example app, as Android would, and returns its activity. */
    public MainActivity start() throws Exception {
        PackageInfo webViewPackage = new PackageInfo();
        webViewPackage.packageName = "com.google.android.webview";
        webViewPackage.versionName = "120.0.0.0";
        // Set before the activity is built, so the bridge finds this WebView package when it
        // starts.
        ShadowWebView.setCurrentWebViewPackage(webViewPackage);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        bridge = activity.getBridge();
        webView = bridge.getWebView();
        // Posting to this interface is what the page's JavaScript does to reach Capacitor.
        handler = (MessageHandler) shadowOf(webView).getJavascriptInterface("androidBridge");
        return activity;
    }

    /** Posts a call as JavaScript does; answers the reply that came within the wait, or null. */
    public JSONObject call(String pluginId, String methodName, JSONObject options, long waitMillis) throws Exception {
        return answer(post(pluginId, methodName, options), waitMillis);
    }

    /** Posts a call as JavaScript does and answers its callback id. */
    public String post(String pluginId, String methodName, JSONObject options) throws JSONException {
        // Pre-increment, so the first id is "1".
        String callbackId = String.valueOf(++lastCallbackId);
        handler.postMessage(new JSONObject().put("type", "message").put("callbackId", callbackId)
                .put("pluginId", pluginId).put("methodName", methodName).put("options", options).toString());
        return callbackId;
    }

    /** The next reply (a call's answer or a listener's event) for that callback id, or null. */
    public JSONObject answer(String callbackId, long waitMillis) throws Exception {
        long deadline = System.currentTimeMillis() + waitMillis;
        do {
            // Queues a no-op on the bridge's thread and waits for it. That thread runs tasks in
            // order, so the call posted before it has reached the plugin once the no-op runs. The
            // wait is bounded, so a busy thread cannot hang the player.
            CountDownLatch pluginThread = new CountDownLatch(1);
            bridge.execute(pluginThread::countDown);
            pluginThread.await(waitMillis, TimeUnit.MILLISECONDS);
            // Replies are evaluated on the main looper, which Robolectric leaves to the test to
            // run.
            pump();
            for (Iterator<JSONObject> it = answers.iterator(); it.hasNext(); ) {
                JSONObject answer = it.next();
                if (callbackId.equals(answer.optString("callbackId"))) {
                    it.remove();
                    return answer;
                }
            }
            // Gives background work time to answer before the next pass.
            Thread.sleep(10);
        } while (System.currentTimeMillis() < deadline);
        return null;
    }

    /** Runs the main thread's due tasks one by one, keeping each reply evaluated in the WebView. */
    public void pump() throws JSONException {
        ShadowLooper looper = shadowOf(getMainLooper());
        // Only the latest evaluated script is kept, so it is checked before and after every task
        // to catch each reply before the next one overwrites it.
        keepReply();
        while (!looper.isIdle()) {
            looper.runOneTask();
            keepReply();
        }
    }

    private void keepReply() throws JSONException {
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        // Identity, not equals: the same String object means nothing new was evaluated, while an
        // identical reply evaluated again still counts.
        if (script != lastScript && script != null && script.startsWith("window.Capacitor.fromNative(")) {
            // "window.Capacitor.fromNative({...})" becomes "{...}", from the first "(" to the last
            // ")".
            answers.add(new JSONObject(script.substring(script.indexOf('(') + 1, script.lastIndexOf(')'))));
        }
        lastScript = script;
    }
}
