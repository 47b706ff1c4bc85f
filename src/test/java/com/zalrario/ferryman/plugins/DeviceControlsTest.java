/*
 * Exercises FerrymanPlugin's device controls through bridge calls from a fresh MainActivity. The
 * call helper unwraps each answer's data, and most checks read the result back from the activity,
 * its window, the application shadow or DatabaseHelper. Changes the plugin makes through posted
 * work are read only after PageBridge.idle. The tablet case runs with a large-screen qualifier,
 * which makes the activity start in landscape.
 */
package com.zalrario.ferryman.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.WindowManager;

import com.zalrario.ferryman.MainActivity;
import com.zalrario.ferryman.start.PageBridge;
import com.zalrario.ferryman.utils.DatabaseHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The device controls the page uses, through the bridge: volume, orientation (phones only),
 * fullscreen, the network, and the background-running flag.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceControlsTest {
    private MainActivity activity;
    private PageBridge page;

    /**
     * Clears the bridge record, then builds a resumed MainActivity for each test.
     */
    @Before
    public void setUp() {
        PageBridge.prepare();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        page = new PageBridge(activity);
    }

    @Test
    public void setVolumeThenGetVolumeGivesTheSameValue() throws Exception {
        // The value goes in as a string and comes back from getVolume as the number 40.
        call("setVolume", new JSONObject().put("value", "40"));

        JSONObject answer = call("getVolume", new JSONObject());
        assertEquals(1, answer.getInt("code"));
        assertEquals(40, answer.getInt("value"));

        // A value that is no number is refused and changes nothing.
        assertEquals(-1, call("setVolume", new JSONObject().put("value", "loud")).getInt("code"));
        // The refused call left the earlier value of 40 in place.
        assertEquals(40, call("getVolume", new JSONObject()).getInt("value"));
    }

    @Test
    public void orientationAndFullscreenChangeOnAPhone() throws Exception {
        // On a phone the orientation follows each call.
        call("setLandscape", new JSONObject());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        call("setPortrait", new JSONObject());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());

        call("toggleFullscreen", new JSONObject().put("flag", "YES"));
        // The flag change is applied by posted work, so the window is read only after idling.
        PageBridge.idle();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        call("toggleFullscreen", new JSONObject().put("flag", "NO"));
        PageBridge.idle();
        // With flag NO the fullscreen bit is cleared again.
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Test
    @Config(qualifiers = "large")
    public void aTabletStaysInLandscape() throws Exception {
        // The tablet starts in landscape and stays there after setPortrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        call("setPortrait", new JSONObject());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void networkTypeAndNetworkSettings() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // An active, connected Wi-Fi network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Wi-Fi is reported as the string NETWORK_WIFI.
        assertEquals("NETWORK_WIFI", call("getNetworkType", new JSONObject()).getString("type"));

        call("setNetwork", new JSONObject());
        // The settings screen is started through the application, so it is read from the
        // application shadow.
        Intent settings = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, settings.getAction());
    }

    @Test
    public void setBackgroundRunningKeepsTheFlag() throws Exception {
        // The flag is kept in DatabaseHelper under isBackgroundRunning, so a fresh helper reads it
        // back.
        assertEquals(1, call("setBackgroundRunning", new JSONObject().put("flag", "YES")).getInt("code"));
        DatabaseHelper helper = new DatabaseHelper(activity);
        assertEquals("YES", helper.getDictValue("isBackgroundRunning"));
        helper.close();
    }

    /**
     * Returns the plugin's own answer from inside the bridge reply's data.
     */
    private JSONObject call(String method, JSONObject options) throws Exception {
        return page.call("FerrymanPlugin", method, options).getJSONObject("data");
    }
}
