package com.umeng.message;

import android.content.Context;

import com.umeng.message.api.UPushAliasCallback;
import com.umeng.message.api.UPushRegisterCallback;

// Shell: the Umeng stand-in is filled in by the push issue.
public class PushAgent {
    private static PushAgent instance;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void setNotificationOnForeground(boolean show) {
    }

    public void setMuteDurationSeconds(int seconds) {
    }

    public void setNoDisturbMode(int startHour, int startMinute, int endHour, int endMinute) {
    }

    public void setMessageHandler(UmengMessageHandler handler) {
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
    }

    public void register(UPushRegisterCallback callback) {
    }

    public void setAlias(String alias, String type, UPushAliasCallback callback) {
    }

    public void deleteAlias(String alias, String type, UPushAliasCallback callback) {
    }

    public void onAppStart() {
    }
}
