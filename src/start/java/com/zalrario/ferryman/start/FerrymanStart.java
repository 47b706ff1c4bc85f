package com.zalrario.ferryman.start;

import com.getcapacitor.Bridge;
import com.getcapacitor.PluginHandle;
import com.zalrario.ferryman.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/**
 * Starts the app under Robolectric, its Android host here: boots FerrymanApplication and
 * MainActivity, prints the plugins the bridge registered, then does the page's part: sends each
 * call given as (plugin, method, JSON options) through the bridge and prints each answer and each
 * event that the page receives.
 * Usage: FerrymanStart [PLUGIN METHOD JSON]...
 */
public class FerrymanStart {
    private static final String CALLS = "ferryman.start.calls";

    public static void main(String[] args) throws Exception {
        if (args.length % 3 != 0) {
            System.err.println("usage: FerrymanStart [PLUGIN METHOD JSON]...");
            System.exit(2);
        }
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.setProperty(CALLS, String.join("\u0000", args));
        if (StubServer.start() == null) {
            System.out.println("stub server: port " + StubServer.PORT + " already served");
        }
        Result result = new JUnitCore().run(Session.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        StubServer.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * The app's run inside Robolectric's sandbox.
     */
    @RunWith(RobolectricTestRunner.class)
    public static class Session {
        @Test
        public void run() throws Exception {
            PageBridge.prepareWebView();
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            PageBridge page = new PageBridge(controller.get());
            System.out.println("bridge up; plugins: " + pluginNames(page.getBridge()).keySet());

            // The page listens for the events the app sends it.
            String pushEvents = page.listen("FerrymanPlugin", "onPushMessage");

            String joined = System.getProperty(CALLS, "");
            String[] args = joined.isEmpty() ? new String[0] : joined.split("\u0000", -1);
            int eventsShown = 0;
            for (int i = 0; i + 2 < args.length; i += 3) {
                JSONObject options = new JSONObject(args[i + 2].isEmpty() ? "{}" : args[i + 2]);
                String callbackId = page.send(args[i], args[i + 1], options);
                JSONObject answer = page.await(callbackId, 10000);
                System.out.println(args[i] + "." + args[i + 1] + " -> "
                        + (answer == null ? "no answer" : answer.opt(answer.optBoolean("success") ? "data" : "error")));
                eventsShown = printEvents(page, pushEvents, eventsShown);
            }
            PageBridge.pass(500);
            printEvents(page, pushEvents, eventsShown);
            controller.pause().stop().destroy();
        }

        private static int printEvents(PageBridge page, String listenerId, int shown) {
            List<JSONObject> events = page.events(listenerId);
            for (int i = shown; i < events.size(); i++) {
                System.out.println("event onPushMessage: " + events.get(i));
            }
            return events.size();
        }

        @SuppressWarnings("unchecked")
        private static Map<String, PluginHandle> pluginNames(Bridge bridge) throws Exception {
            Field plugins = Bridge.class.getDeclaredField("plugins");
            plugins.setAccessible(true);
            return (Map<String, PluginHandle>) plugins.get(bridge);
        }
    }
}
