/*
 * Keeps one shared receiver and its observer list. registerReceiver subscribes that receiver to
 * connectivity broadcasts and registerObserver adds listeners. On each broadcast, onReceive
 * classifies the network through NetworkUtil and tells every observer.
 */
package com.zalrario.ferryman.utils.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens for connectivity changes and tells each registered observer whether the device is now
 * connected, and with which kind of network.
 */
public class NetStateChangeReceiver extends BroadcastReceiver {
    /**
     * A single instance, so registerReceiver and registerObserver act on the same observer list.
     */
    private static final NetStateChangeReceiver INSTANCE = new NetStateChangeReceiver();
    private final List<NetStateChangeObserver> observers = new ArrayList<>();

    @SuppressWarnings("deprecation")
    public static void registerReceiver(Context context) {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(INSTANCE, filter);
    }

    public static void registerObserver(NetStateChangeObserver observer) {
        // Null and duplicate observers are skipped, so each one is told once per broadcast.
        if (observer != null && !INSTANCE.observers.contains(observer)) {
            INSTANCE.observers.add(observer);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        NetworkType type = NetworkUtil.getNetworkType(context);
        // Loops over a copy, so an observer may register another during its callback without a
        // ConcurrentModificationException.
        for (NetStateChangeObserver observer : new ArrayList<>(observers)) {
            if (type == NetworkType.NETWORK_NO) {
                observer.onNetDisconnected();
            } else {
                observer.onNetConnected(type);
            }
        }
    }
}
