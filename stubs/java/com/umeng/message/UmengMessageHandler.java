package com.umeng.message;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

/**
 * Stand-in for the Umeng push SDK's message handler (see README, stubs/): by default a message
 * is shown as a notification with the title and text of its body.
 */
public class UmengMessageHandler {
    private static final String CHANNEL_ID = "umeng_push";

    public Notification getNotification(Context context, UMessage message) {
        JSONObject body = message.getRaw().optJSONObject("body");
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Push",
                    NotificationManager.IMPORTANCE_DEFAULT);
            context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        return builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(body == null ? "" : body.optString("title"))
                .setContentText(body == null ? "" : body.optString("text"))
                .setAutoCancel(true)
                .build();
    }
}
