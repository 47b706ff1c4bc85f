package com.zalrario.ferryman.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;

import com.getcapacitor.JSObject;
import com.zalrario.ferryman.MainActivity;
import com.zalrario.ferryman.service.mqtt.MQTTManager;
import com.zalrario.ferryman.start.PageBridge;
import com.zalrario.ferryman.utils.DatabaseHelper;
import com.zalrario.ferryman.utils.media.MediaUtil;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVibrator;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Push messages through the real local broker, the background service, app links and the
 * watchdog, driven through the bridge as the page does.
 */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * nanoTime gives each test its own user, which is used for the topic and for the publisher's
     * client id.
     */
    private final String user = "u" + System.nanoTime();
    private ActivityController<MainActivity> activity;
    private PageBridge page;
    private String pushEvents;
    private ServiceController<FerrymanService> service;
    private MqttClient publisher;

    @Before
    public void setUp() throws Exception {
        // Messages of earlier tests wait in the static list.
        MQTTManager.pushMessageList.clear();
        // The ring's player gets a playable ringtone.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        PageBridge.prepare();
        activity = Robolectric.buildActivity(MainActivity.class).setup();
        page = new PageBridge(activity.get());
        pushEvents = page.listen("FerrymanPlugin", "onPushMessage");
        // Connected in setUp before any service runs, with in-memory persistence so the client
        // writes nothing to disk.
        publisher = new MqttClient("tcp://127.0.0.1:1883", "test-" + user, new MemoryPersistence());
        publisher.connect();
    }

    @After
    public void tearDown() throws Exception {
        if (service != null) {
            service.destroy();
        }
        // Stops any ringtone or vibration a test left running.
        MediaUtil.ringAndVibrating(false, app);
        // Removes the retained message left on the user's topic.
        publisher.publish(MQTTManager.topic(user), new byte[0], 1, true);
        publisher.disconnect();
        publisher.close();
        activity.pause().stop().destroy();
    }

    /**
     * initPush answers, and the service it starts is driven as Android would from the recorded
     * intent.
     */
    private void initPush() throws Exception {
        JSONObject answer = page.call("FerrymanPlugin", "initPush",
                new JSONObject().put("userId", user).put("token", "token-" + user));
        assertEquals(1, answer.getJSONObject("data").getInt("code"));
        // The recorded intent must name FerrymanService and carry the user as clientId.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(FerrymanService.class.getName(), started.getComponent().getClassName());
        assertEquals(user, started.getStringExtra("clientId"));
        // create then startCommand runs the service lifecycle as Android would, with flags 0 and
        // start id 1.
        service = Robolectric.buildService(FerrymanService.class, started).create().startCommand(0, 1);
    }

    private void publish(String message, boolean retained) throws Exception {
        // Sent with QoS 1; a retained message is kept by the broker and delivered to a
        // subscription made later.
        publisher.publish(MQTTManager.topic(user), message.getBytes(StandardCharsets.UTF_8), 1, retained);
    }

    /**
     * Waits until the page has received the given number of push events.
     */
    private List<JSONObject> awaitPushEvents(int count) {
        // Polls in 20 ms steps for up to 5 seconds, then asserts the exact count, so too many
        // events fail as well as too few.
        long end = System.currentTimeMillis() + 5000;
        while (page.events(pushEvents).size() < count && System.currentTimeMillis() < end) {
            PageBridge.pass(20);
        }
        List<JSONObject> events = page.events(pushEvents);
        assertEquals(count, events.size());
        return events;
    }

    /**
     * A retained message reaches the user's topic whenever the service's subscription comes up,
     * so it tells the test that later messages will be heard.
     */
    private void awaitSubscribed() throws Exception {
        // The hello counts as the page's first push, so callers expect one more event than they
        // publish afterwards.
        publish("{\"type\":\"hello\"}", true);
        awaitPushEvents(1);
    }

    @Test
    public void pushReachesPageOnceAndRingsUntilClosed() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer created from here on is recorded, so the test can check that exactly
        // one player rings.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        initPush();
        DatabaseHelper db = new DatabaseHelper(app);
        // initPush is expected to store the user and the token in the app's database.
        assertEquals(user, db.getDictValue("currentUser"));
        assertEquals("token-" + user, db.getDictValue("token"));

        // Published as retained without awaitSubscribed, so it arrives whenever the subscription
        // comes up.
        publish("{\"type\":\"notice\",\"text\":\"hi\"}", true);
        JSONObject event = awaitPushEvents(1).get(0);
        // The page event wraps the raw message: code push, a positive time, and the published JSON
        // as a string under message.
        assertEquals("push", event.getString("code"));
        assertTrue(event.getLong("time") > 0);
        assertEquals("hi", new JSONObject(event.getString("message")).getString("text"));

        ShadowVibrator vibrator = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
        assertTrue(vibrator.isVibrating());
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

        // loadPushMessage hands out the stored messages only once: the first load returns this
        // push and the second returns an empty array.
        JSONObject loaded = page.call("FerrymanPlugin", "loadPushMessage", null).getJSONObject("data");
        JSONArray result = new JSONArray(loaded.getString("result"));
        assertEquals(1, result.length());
        assertEquals(event.getString("message"), result.getJSONObject(0).getString("message"));
        JSONObject again = page.call("FerrymanPlugin", "loadPushMessage", null).getJSONObject("data");
        assertEquals(0, new JSONArray(again.getString("result")).length());

        // closeRingtone stops the vibration and releases the player, which leaves it in the END
        // state.
        page.call("FerrymanPlugin", "closeRingtone", null);
        assertFalse(vibrator.isVibrating());
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }

    @Test
    public void exitPushStopsService() throws Exception {
        initPush();
        awaitSubscribed();
        while (shadowOf(app).getNextStoppedService() != null) {
            // initPush stops a running service before it starts one
        }
        // A login with another user while the service runs is answered too.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, FerrymanService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        assertEquals(1, page.call("FerrymanPlugin", "initPush", new JSONObject().put("userId", "other-" + user))
                .getJSONObject("data").getInt("code"));

        assertEquals(1, page.call("FerrymanPlugin", "exitPush", null).getJSONObject("data").getInt("code"));
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertNotNull(stopped);
        assertEquals(FerrymanService.class.getName(), stopped.getComponent().getClassName());
        // exitPush clears the stored user to an empty string.
        assertEquals("", new DatabaseHelper(app).getDictValue("currentUser"));

        // Android then destroys the service, which closes the connection.
        service.destroy();
        service = null;
        PageBridge.pass(500);
        publish("{\"type\":\"late\"}", false);
        PageBridge.pass(1000);
        assertEquals(1, page.events(pushEvents).size());
    }

    @Test
    public void appLinkReachesPage() throws Exception {
        // newIntent delivers a view link to the running activity; its query parameters arrive as
        // strings under params.
        activity.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("ferryman://quiz/open?id=42&mode=exam")));
        JSONObject event = awaitPushEvents(1).get(0);
        assertEquals("push", event.getString("code"));
        JSONObject message = new JSONObject(event.getString("message"));
        assertEquals("ferryman://quiz/open?id=42&mode=exam", message.getString("url"));
        assertEquals("42", message.getJSONObject("params").getString("id"));
        assertEquals("exam", message.getJSONObject("params").getString("mode"));

        // A link the app is launched with waits until the page loads its messages.
        ActivityController<MainActivity> launched = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("ferryman://quiz/open?id=7"))).setup();
        // The last stored message is read because the link delivered above may still be in the
        // static list ahead of it.
        JSONObject loaded = new PageBridge(launched.get()).call("FerrymanPlugin", "loadPushMessage", null).getJSONObject("data");
        JSONArray result = new JSONArray(loaded.getString("result"));
        JSONObject last = new JSONObject(result.getJSONObject(result.length() - 1).getString("message"));
        assertEquals("7", last.getJSONObject("params").getString("id"));
        launched.pause().stop().destroy();
    }

    /** Collects what is posted on EventBus. */
    public static class Posted {
        /**
         * Posts may arrive on a thread other than the test's, so the list is synchronized.
         */
        final List<JSObject> watchdog = Collections.synchronizedList(new ArrayList<>());

        @Subscribe
        public void onPost(JSObject obj) {
            // Keeps only the JSObjects whose code is watchdog.
            if ("watchdog".equals(obj.getString("code"))) {
                watchdog.add(obj);
            }
        }
    }

    @Test
    public void watchdogReadingsGiveOneResultWhileMonitoring() throws Exception {
        Posted posted = new Posted();
        EventBus.getDefault().register(posted);
        try {
            initPush();
            awaitSubscribed();
            // After startWatchdog, readings on the user's topic are expected to become watchdog
            // results posted on EventBus.
            assertEquals(1, page.call("FerrymanPlugin", "startWatchdog", null).getJSONObject("data").getInt("code"));
            for (int i = 0; i < 3; i++) {
                publish("{\"value\":0}", false);
            }
            long end = System.currentTimeMillis() + 5000;
            while (posted.watchdog.isEmpty() && System.currentTimeMillis() < end) {
                PageBridge.pass(20);
            }
            // The extra wait lets a second result appear if the three readings gave more than one.
            PageBridge.pass(300);
            assertEquals(1, posted.watchdog.size());
            assertEquals("1", new JSONObject(posted.watchdog.get(0).getString("message")).getString("code"));
            // Readings are the watchdog's, not pushes for the page.
            assertEquals(1, page.events(pushEvents).size());
            // A reading keeps its fraction: 0.25 falls in the second band.
            for (int i = 0; i < 3; i++) {
                publish("{\"value\":0.25}", false);
            }
            end = System.currentTimeMillis() + 5000;
            while (posted.watchdog.size() < 2 && System.currentTimeMillis() < end) {
                PageBridge.pass(20);
            }
            assertEquals(2, posted.watchdog.size());
            assertEquals("2", new JSONObject(posted.watchdog.get(1).getString("message")).getString("code"));

            page.call("FerrymanPlugin", "stopWatchdog", null);
            for (int i = 0; i < 3; i++) {
                publish("{\"value\":0}", false);
            }
            // Once the watchdog is stopped, readings reach the page as pushes: the hello plus
            // three makes four, and no further watchdog result appears.
            awaitPushEvents(4);
            assertEquals(2, posted.watchdog.size());
        } finally {
            // EventBus.getDefault() is shared, so unregistering in finally keeps this subscriber
            // out of later tests.
            EventBus.getDefault().unregister(posted);
        }
    }
}
