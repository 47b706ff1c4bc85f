package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.umeng.message.api.UPushAliasCallback;
import com.umeng.message.api.UPushRegisterCallback;

import java.security.SecureRandom;

/**
 * Stand-in for the Umeng push SDK's PushAgent (see README, stubs/). Registration needs the app
 * key UMConfigure.init kept and answers with a device token made once on this device; aliases
 * are kept per alias type. No push server is reached, so no messages arrive through it.
 */
public class PushAgent {
    private static PushAgent instance;

    private final SharedPreferences prefs;
    private boolean notificationOnForeground = true;
    private int muteDurationSeconds;
    private int[] noDisturbMode;
    private UmengMessageHandler messageHandler;
    private UmengNotificationClickHandler notificationClickHandler;

    private PushAgent(Context context) {
        prefs = context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context.getApplicationContext());
        }
        return instance;
    }

    public void setNotificationOnForeground(boolean show) {
        notificationOnForeground = show;
    }

    public void setMuteDurationSeconds(int seconds) {
        muteDurationSeconds = seconds;
    }

    public void setNoDisturbMode(int startHour, int startMinute, int endHour, int endMinute) {
        noDisturbMode = new int[]{startHour, startMinute, endHour, endMinute};
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }

    /**
     * Here the callback is answered at once, on the calling thread. The Umeng SDK instead answers
     * asynchronously, after contacting its servers.
     */
    public synchronized void register(UPushRegisterCallback callback) {
        if (TextUtils.isEmpty(prefs.getString("appKey", null))) {
            callback.onFailure("-1", "app key not set: UMConfigure.init has not run");
            return;
        }
        String deviceToken = prefs.getString("deviceToken", null);
        if (deviceToken == null) {
            byte[] bytes = new byte[22];
            new SecureRandom().nextBytes(bytes);
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                hex.append(String.format("%02x", b));
            }
            deviceToken = hex.toString();
            prefs.edit().putString("deviceToken", deviceToken).apply();
        }
        callback.onSuccess(deviceToken);
    }

    public synchronized void setAlias(String alias, String type, UPushAliasCallback callback) {
        if (prefs.getString("deviceToken", null) == null) {
            callback.onMessage(false, "device not registered");
        } else if (TextUtils.isEmpty(alias) || TextUtils.isEmpty(type)) {
            callback.onMessage(false, "alias and type must not be empty");
        } else {
            prefs.edit().putString("alias." + type, alias).apply();
            callback.onMessage(true, type + ":" + alias);
        }
    }

    public synchronized void deleteAlias(String alias, String type, UPushAliasCallback callback) {
        String key = "alias." + type;
        if (alias != null && alias.equals(prefs.getString(key, null))) {
            prefs.edit().remove(key).apply();
            callback.onMessage(true, type + ":" + alias);
        } else {
            callback.onMessage(false, "no alias " + alias + " of type " + type);
        }
    }

    /**
     * Keeps the time of the app's last start (the SDK's start statistic).
     */
    public void onAppStart() {
        prefs.edit().putLong("lastAppStart", System.currentTimeMillis()).apply();
    }
}
