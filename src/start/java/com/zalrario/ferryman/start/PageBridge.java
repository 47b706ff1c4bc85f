package com.zalrario.ferryman.start;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;

import com.getcapacitor.Bridge;
import com.getcapacitor.BridgeActivity;
import com.getcapacitor.MessageHandler;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The page's side of the Capacitor bridge: sends plugin calls through the web view's
 * {@code androidBridge} interface as the page's JavaScript does, and reads the answers and events
 * that the bridge evaluates in the web view.
 */
public class PageBridge {
    /**
     * Every answer and event reaches the page as a script starting with this prefix and ending
     * with ")"; allMessages strips both and parses what is left as one JSON object.
     */
    private static final String FROM_NATIVE = "window.Capacitor.fromNative(";
    /**
     * Static because RecordingWebViewShadow records scripts without a reference to any PageBridge.
     * Every access locks the list, since scripts may be recorded off the test thread.
     */
    private static final List<String> evaluated = new ArrayList<>();
    /**
     * Never reset, so ids stay unique across PageBridge instances in one process: "1", "2" and so
     * on.
     */
    private static int nextCallbackId = 1;

    private final Bridge bridge;
    private final MessageHandler handler;

    /**
     * Called by RecordingWebViewShadow for each script the web view evaluates, in call order.
     */
    static void record(String script) {
        synchronized (evaluated) {
            evaluated.add(script);
        }
    }

    /**
     * Readies the host before the app's activity starts: Robolectric has no WebView package,
     * which the bridge checks; and a fresh EventBus is bound to this run's main looper (a main
     * thread delivery left queued when an earlier run ended would hold back all later ones).
     */
    public static void prepare() {
        // Dropping the cached default makes the next EventBus.getDefault() build a new instance on
        // this run's main looper.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        PackageInfo webViewPackage = new PackageInfo();
        webViewPackage.packageName = "com.google.android.webview";
        webViewPackage.versionName = "120.0.6099.230";
        ShadowWebView.setCurrentWebViewPackage(webViewPackage);
    }

    public PageBridge(BridgeActivity activity) {
        bridge = activity.getBridge();
        // The bridge registers its MessageHandler on the web view as "androidBridge". Posting to
        // it directly is the same path the page's JavaScript takes.
        handler = (MessageHandler) shadowOf(bridge.getWebView()).getJavascriptInterface("androidBridge");
        // Scripts recorded for an earlier activity are dropped, so messages() only sees this
        // bridge's answers.
        synchronized (evaluated) {
            evaluated.clear();
        }
    }

    public Bridge getBridge() {
        return bridge;
    }

    /**
     * Sends a call and returns its callback id without waiting for the answer.
     */
    public String send(String pluginId, String method, JSONObject options) {
        String callbackId = String.valueOf(nextCallbackId++);
        try {
            JSONObject message = new JSONObject();
            message.put("type", "message");
            message.put("callbackId", callbackId);
            message.put("pluginId", pluginId);
            message.put("methodName", method);
            // Null options are sent as an empty object, so callers may pass null.
            message.put("options", options == null ? new JSONObject() : options);
            handler.postMessage(message.toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return callbackId;
    }

    /**
     * Sends a call and waits up to five seconds for its answer; null when none came.
     */
    public JSONObject call(String pluginId, String method, JSONObject options) {
        return await(send(pluginId, method, options), 5000);
    }

    /**
     * Asks for a plugin's events, as the page's addListener does; they come back under the
     * returned callback id.
     */
    public String listen(String pluginId, String eventName) {
        try {
            return send(pluginId, "addListener", new JSONObject().put("eventName", eventName));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Runs the bridge's and the main thread's queued work until the call's first answer comes,
     * or the time runs out (null).
     */
    public JSONObject await(String callbackId, long timeoutMs) {
        // The deadline is on the wall clock because plugin work runs on real threads and takes
        // real time.
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            idle();
            List<JSONObject> messages = messages(callbackId);
            if (!messages.isEmpty()) {
                // Only the first message counts; later events under the same id are left for
                // messages().
                return messages.get(0);
            }
            // Checked after a final idle, so an answer that lands just before the deadline is
            // still returned.
            if (System.currentTimeMillis() > end) {
                return null;
            }
            pass(20);
        }
    }

    /**
     * Lets the given time pass, on the clock and for the app's other threads, then runs what is
     * due.
     */
    public static void pass(long millis) {
        try {
            // The real sleep gives background threads time to run. idleFor then advances the
            // paused main looper's clock by the same amount, so delayed posts come due.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // The interrupt flag is restored, and the looper is still advanced.
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        idle();
    }

    /**
     * Every answer or event the page has received under a callback id, oldest first.
     */
    public List<JSONObject> messages(String callbackId) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject message : allMessages()) {
            // Messages without a callbackId never match an id returned by send.
            if (callbackId.equals(message.optString("callbackId"))) {
                found.add(message);
            }
        }
        return found;
    }

    /**
     * The data of each event received under a listener's callback id.
     */
    public List<JSONObject> events(String listenerId) {
        List<JSONObject> data = new ArrayList<>();
        for (JSONObject message : messages(listenerId)) {
            // Events without a data object add null, so positions still line up with messages().
            data.add(message.optJSONObject("data"));
        }
        return data;
    }

    public static List<JSONObject> allMessages() {
        List<String> scripts;
        synchronized (evaluated) {
            // The scripts are copied under the lock and parsed outside it, so record is not held
            // up while parsing.
            scripts = new ArrayList<>(evaluated);
        }
        List<JSONObject> messages = new ArrayList<>();
        for (String script : scripts) {
            // Other scripts, and arguments that are not a single JSON object, are skipped.
            if (script.startsWith(FROM_NATIVE) && script.endsWith(")")) {
                try {
                    messages.add(new JSONObject(script.substring(FROM_NATIVE.length(), script.length() - 1)));
                } catch (JSONException ignored) {
                    // not an answer
                }
            }
        }
        return messages;
    }

    /**
     * Runs what the bridge's plugin thread and the main thread have queued.
     */
    public static void idle() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            // Only the Capacitor plugin thread's looper is run, found by its thread name. Other
            // background loopers are left alone.
            if ("CapacitorPlugins".equals(looper.getThread().getName())) {
                shadowOf(looper).idle();
            }
        }
        // The main looper runs last, so work the plugin thread posted to it runs in the same pass.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
