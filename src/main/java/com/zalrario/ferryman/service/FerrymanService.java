package com.zalrario.ferryman.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.garroria.Watchdog;
import com.getcapacitor.JSObject;
import com.zalrario.ferryman.R;
import com.zalrario.ferryman.service.mqtt.MQTTManager;
import com.zalrario.ferryman.utils.media.MediaUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

/**
 * The background service that keeps the user's push connection (clientId extra) open, in the
 * foreground. While the page's watchdog is on (CMD_MONITOR_START / CMD_MONITOR_STOP broadcast
 * under ACTION_IN), messages carrying a "value" are readings for the Watchdog instead of pushes.
 */
public class FerrymanService extends Service implements MQTTManager.MessageListener {
    public static final String ACTION_IN = "com.zalrario.ferryman.service.FerrymanService.in";
    private static final String CHANNEL_ID = "ferryman_service";
    private static final int NOTIFICATION_ID = 1;

    private MQTTManager mqttManager;
    private String clientId;
    private volatile boolean monitoring = false;

    private final BroadcastReceiver commandReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String data = intent.getStringExtra("data");
            if ("CMD_MONITOR_START".equals(data)) {
                monitoring = true;
            } else if ("CMD_MONITOR_STOP".equals(data)) {
                monitoring = false;
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // A service started with startForegroundService must call startForeground promptly.
        startForeground(NOTIFICATION_ID, buildNotification());
        registerReceiver(commandReceiver, new IntentFilter(ACTION_IN));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String id = intent == null ? null : intent.getStringExtra("clientId");
        // A start for another user replaces the connection; a repeat for the same user keeps it.
        if (!TextUtils.isEmpty(id) && !id.equals(clientId)) {
            if (mqttManager != null) {
                mqttManager.close();
            }
            clientId = id;
            mqttManager = new MQTTManager(this, id, this);
            mqttManager.connect();
        }
        return START_REDELIVER_INTENT;
    }

    private Notification buildNotification() {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        return builder.setSmallIcon(R.drawable.ic_niu)
                .setContentTitle(getString(R.string.app_name))
                .setOngoing(true)
                .build();
    }

    /**
     * Takes the watchdog readings while monitoring; every other message stays a push.
     */
    @Override
    public boolean onMessage(String message) {
        if (!monitoring) {
            return false;
        }
        JSONObject json;
        try {
            json = new JSONObject(message);
        } catch (JSONException e) {
            return false;
        }
        if (!json.has("value")) {
            return false;
        }
        JSObject result = Watchdog.getInstance(getApplicationContext()).aiCheck(json);
        if (result != null) {
            JSObject obj = new JSObject();
            obj.put("code", "watchdog");
            obj.put("time", new Date().getTime());
            obj.put("message", result.toString());
            EventBus.getDefault().post(obj);
            if (result.optBoolean("ding")) {
                MediaUtil.ding(getApplicationContext());
            }
        }
        return true;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(commandReceiver);
        monitoring = false;
        if (mqttManager != null) {
            mqttManager.close();
            mqttManager = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
