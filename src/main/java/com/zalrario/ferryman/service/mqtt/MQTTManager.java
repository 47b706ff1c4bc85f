package com.zalrario.ferryman.service.mqtt;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.getcapacitor.JSObject;
import com.zalrario.ferryman.R;
import com.zalrario.ferryman.utils.media.MediaUtil;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.greenrobot.eventbus.EventBus;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The push connection of one user: an Eclipse Paho client to the broker named by the
 * mqtt_server_url setting, subscribed to the user's topic. Each message the listener does not
 * take is a push for the page: it goes on EventBus, waits in pushMessageList and starts the ring.
 */
public class MQTTManager {
    private static final String TAG = "MQTTManager";
    private static final int RETRY_SECONDS = 5;

    /**
     * Push messages the page has not fetched yet; loadPushMessage returns and clears them.
     */
    public static List<JSObject> pushMessageList = Collections.synchronizedList(new ArrayList<>());

    /**
     * Sees each message first; returns true when it took the message, which then is no push.
     */
    public interface MessageListener {
        boolean onMessage(String message);
    }

    private final Context context;
    private final String clientId;
    private final MessageListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // Connecting, subscribing and closing run in order on this thread, off the caller's.
    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
    private MqttClient client;
    private volatile boolean closed = false;

    public MQTTManager(Context context, String clientId, MessageListener listener) {
        this.context = context.getApplicationContext();
        this.clientId = clientId;
        this.listener = listener;
    }

    /**
     * The topic a user's push messages are published to.
     */
    public static String topic(String clientId) {
        return "push/" + clientId;
    }

    /**
     * Connects in the background; a failed first connect is tried again every few seconds, and a
     * lost connection is restored by Paho.
     */
    public void connect() {
        worker.execute(this::doConnect);
    }

    private void doConnect() {
        if (closed) {
            return;
        }
        try {
            if (client == null) {
                String serverUrl = context.getString(R.string.mqtt_server_url);
                client = new MqttClient(serverUrl, "android-" + clientId, new MemoryPersistence());
                client.setCallback(callback);
            }
            MqttConnectOptions options = new MqttConnectOptions();
            options.setCleanSession(true);
            options.setAutomaticReconnect(true);
            client.connect(options);
        } catch (MqttException e) {
            Log.e(TAG, "connect failed, retrying: " + e);
            if (!closed) {
                worker.schedule(this::doConnect, RETRY_SECONDS, TimeUnit.SECONDS);
            }
        }
    }

    private final MqttCallbackExtended callback = new MqttCallbackExtended() {
        @Override
        public void connectComplete(boolean reconnect, String serverURI) {
            // A clean session loses its subscription, so each (re)connect subscribes again.
            if (closed) {
                return;
            }
            worker.execute(() -> {
                try {
                    client.subscribe(topic(clientId), 1);
                } catch (MqttException e) {
                    Log.e(TAG, "subscribe failed: " + e);
                }
            });
        }

        @Override
        public void connectionLost(Throwable cause) {
            Log.w(TAG, "connection lost: " + cause);
        }

        @Override
        public void messageArrived(String topic, MqttMessage message) {
            String text = new String(message.getPayload(), StandardCharsets.UTF_8);
            if (listener != null && listener.onMessage(text)) {
                return;
            }
            push(text);
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
        }
    };

    private void push(String message) {
        // The same shape as the other push messages the page receives.
        JSObject obj = new JSObject();
        obj.put("code", "push");
        obj.put("time", new Date().getTime());
        obj.put("message", message);
        pushMessageList.add(obj);
        EventBus.getDefault().post(obj);
        // The ring's auto-close timer needs a looper: run it on the main thread.
        mainHandler.post(() -> MediaUtil.ringAndVibratingWithAutoClose(context));
    }

    /**
     * Disconnects and releases the client; no reconnect follows.
     */
    public void close() {
        closed = true;
        worker.execute(() -> {
            if (client == null) {
                return;
            }
            try {
                if (client.isConnected()) {
                    client.disconnect();
                }
                client.close();
            } catch (MqttException e) {
                Log.e(TAG, "close failed: " + e);
            }
        });
        worker.shutdown();
    }
}
