package com.zalrario.ferryman.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.util.HashMap;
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
        private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

        @Test
        public void run() throws Exception {
            PageBridge.prepare();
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
                runServices();
                eventsShown = printEvents(page, pushEvents, eventsShown);
            }
            PageBridge.pass(500);
            runServices();
            printEvents(page, pushEvents, eventsShown);
            controller.pause().stop().destroy();
            for (ServiceController<? extends Service> service : services.values()) {
                service.destroy();
            }
        }

        /**
         * Runs the services the app started or stopped, as Android would; Robolectric only
         * records the requests.
         */
        private void runServices() throws Exception {
            ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
            for (Intent intent; (intent = app.getNextStartedService()) != null; ) {
                String name = intent.getComponent().getClassName();
                ServiceController<? extends Service> service = services.get(name);
                if (service == null) {
                    service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                    services.put(name, service);
                }
                service.withIntent(intent).startCommand(0, 1);
            }
            for (Intent intent; (intent = app.getNextStoppedService()) != null; ) {
                ServiceController<? extends Service> service = services.remove(intent.getComponent().getClassName());
                if (service != null) {
                    service.destroy();
                }
            }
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
