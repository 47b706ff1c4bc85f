/*
 * Checks, under Robolectric, how the application reacts when connectivity comes back. The helpers
 * fake the three inputs the app reads: the active network from the connectivity shadow, the
 * process importance from the activity manager shadow, and a connectivity broadcast delivered on
 * the main looper. The test flips these in sequence. It re-runs the application's onCreate while
 * offline and then reads which activities were started.
 */
package com.zalrario.ferryman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class NetworkObserverTest {
    /**
     * Robolectric builds this application from the manifest before each test, so its onCreate has
     * already run with the connectivity shadow's default network.
     */
    private final FerrymanApplication app = (FerrymanApplication) RuntimeEnvironment.getApplication();

    @Test
    public void reconnectBringsTheAppBackOnlyWhenItStartedOfflineAndIsNowInTheBackground() {
        // Started with a network: a reconnect in the background leaves the app where it is.
        inBackground(true);
        // In the background with the starting network, a reconnect must start nothing.
        reconnect();
        assertNull(shadowOf(app).getNextStartedActivity());

        // Started without one: the same reconnect brings MainActivity back ...
        setNetwork(false);
        // Re-running onCreate with no active network gives the app an offline start.
        app.onCreate();
        reconnect();
        Intent relaunch = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
        // Drains every queued start so the foreground check below begins from an empty queue.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // onCreate registered the receiver once more
        }

        // ... but not while it is in the foreground.
        inBackground(false);
        reconnect();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private void reconnect() {
        setNetwork(true);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Runs the queued broadcast on the main looper so the receiver has finished before the
        // caller asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private void setNetwork(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connected
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : null;
        // A null active network is how the shadow reports being offline.
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    private void inBackground(boolean background) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.getPackageName();
        // The single process entry carries the app's package name, so the app finds its own
        // importance: cached for background, foreground otherwise.
        process.importance = background
                ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(process));
    }
}
