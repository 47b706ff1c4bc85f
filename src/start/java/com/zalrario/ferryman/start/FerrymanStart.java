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
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import stubserver.StubServer;

/**
 * Starts the app under Robolectric, its Android host here: boots FerrymanApplication and
 * MainActivity, prints the plugins the bridge registered, then does the page's part: sends each
 * call given as (plugin, method, JSON options) through the bridge and prints each answer and each
 * event that the page receives. After the command line's calls it reads further calls from standard
 * input, one "PLUGIN METHOD JSON" a line, keeping the app at work and printing each event as it
 * comes, until the input ends.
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
        private static final String END_OF_INPUT = "\u0000";
        private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
        private PageBridge page;
        private String pushEvents;
        private int eventsShown;

        @Test
        public void run() throws Exception {
            PageBridge.prepare();
            // The ring's player gets a playable ringtone, as a device has.
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            page = new PageBridge(controller.get());
            System.out.println("bridge up; plugins: " + pluginNames(page.getBridge()).keySet());

            // The page listens for the events the app sends it.
            pushEvents = page.listen("FerrymanPlugin", "onPushMessage");

            String joined = System.getProperty(CALLS, "");
            String[] args = joined.isEmpty() ? new String[0] : joined.split("\u0000", -1);
            for (int i = 0; i + 2 < args.length; i += 3) {
                send(args[i], args[i + 1], args[i + 2]);
            }
            BlockingQueue<String> typed = readInput();
            for (String line; !END_OF_INPUT.equals(line = typed.poll()); ) {
                String[] call = line == null ? new String[0] : line.trim().split("\\s+", 3);
                if (call.length >= 2) {
                    send(call[0], call[1], call.length == 3 ? call[2] : "");
                } else {
                    PageBridge.pass(50);
                    runServices();
                    eventsShown = printEvents(page, pushEvents, eventsShown);
                }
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
         * Sends one call through the bridge as the page does and prints its answer, then the
         * services' work and the events that came.
         */
        private void send(String plugin, String method, String json) throws Exception {
            JSONObject options = new JSONObject(json.isEmpty() ? "{}" : json);
            JSONObject answer = page.await(page.send(plugin, method, options), 10000);
            System.out.println(plugin + "." + method + " -> "
                    + (answer == null ? "no answer" : answer.opt(answer.optBoolean("success") ? "data" : "error")));
            runServices();
            eventsShown = printEvents(page, pushEvents, eventsShown);
        }

        /**
         * Standard input's lines, read on their own thread, then END_OF_INPUT.
         */
        private static BlockingQueue<String> readInput() {
            BlockingQueue<String> lines = new LinkedBlockingQueue<>();
            Thread reader = new Thread(() -> {
                try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                    for (String line; (line = in.readLine()) != null; ) {
                        lines.add(line);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    lines.add(END_OF_INPUT);
                }
            }, "start-input");
            reader.setDaemon(true);
            reader.start();
            return lines;
        }

        /**
         * Runs the services the app stopped or started, as Android would; Robolectric only
         * records the requests. The app stops its service before starting it anew, so the stops
         * go first.
         */
        private void runServices() throws Exception {
            ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
            for (Intent intent; (intent = app.getNextStoppedService()) != null; ) {
                ServiceController<? extends Service> service = services.remove(intent.getComponent().getClassName());
                if (service != null) {
                    service.destroy();
                }
            }
            for (Intent intent; (intent = app.getNextStartedService()) != null; ) {
                String name = intent.getComponent().getClassName();
                ServiceController<? extends Service> service = services.get(name);
                if (service == null) {
                    service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                    services.put(name, service);
                }
                service.withIntent(intent).startCommand(0, 1);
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
