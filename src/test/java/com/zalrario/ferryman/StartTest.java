/*
 * Checks what MainActivity does when it starts. On a large landscape screen it should load both
 * plugins, the web view and the two call-view containers, and lock to landscape. On resume it
 * should start the push service only when both a token and a current user are stored. Values go
 * into the app's DatabaseHelper store before each activity is built. The test then reads the
 * started service from the application shadow.
 */
package com.zalrario.ferryman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import org.robolectric.RuntimeEnvironment;

import com.getcapacitor.Bridge;
import com.zalrario.ferryman.plugins.FerrymanPlugin;
import com.zalrario.ferryman.plugins.VoipPlugin;
import com.zalrario.ferryman.service.FerrymanService;
import com.zalrario.ferryman.start.PageBridge;
import com.zalrario.ferryman.utils.DatabaseHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void prepare() {
        // Resets the bridge's record of evaluated scripts before each test.
        PageBridge.prepare();
    }

    @Test
    @Config(qualifiers = "large-land")
    public void tabletStartsWithBothPluginsAndTheCallViewsInLandscape() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Bridge bridge = activity.getBridge();

        assertTrue(bridge.getPlugin("FerrymanPlugin").getInstance() instanceof FerrymanPlugin);
        assertTrue(bridge.getPlugin("VoipPlugin").getInstance() instanceof VoipPlugin);
        assertNotNull(activity.findViewById(R.id.webview));
        assertNotNull(activity.findViewById(R.id.fullscreen_video_view_container));
        assertNotNull(activity.findViewById(R.id.pip_video_view_container));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());

        // Sends a real bridge call to the page-facing plugin and waits for its answer.
        JSONObject answer = new PageBridge(activity).call("FerrymanPlugin", "checkHwk", new JSONObject());
        // The plugin wraps its own answer under data, and code 1 marks success.
        assertEquals(1, answer.getJSONObject("data").getInt("code"));
    }

    @Test
    public void resumeStartsThePushServiceOnlyForAStoredTokenAndUser() {
        Application app = RuntimeEnvironment.getApplication();

        // A token without a current user, then a user without a token: no service.
        store("token", "t-1");
        // setup() drives the activity through resume, which is where the stored values are read.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(shadowOf(app).getNextStartedService());
        // An empty token counts as no token, so the user alone does not start the service.
        store("token", "");
        store("currentUser", "u-7");
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(shadowOf(app).getNextStartedService());

        // Now both values are stored. The user stored at 161 is the one passed on as clientId.
        store("token", "t-1");
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(FerrymanService.class.getName(), started.getComponent().getClassName());
        assertEquals("u-7", started.getStringExtra("clientId"));
    }

    private static void store(String key, String value) {
        // Opens the store, writes one value and closes it, so each value is written before the
        // next activity reads it.
        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        helper.setDictValue(key, value);
        helper.close();
    }
}
