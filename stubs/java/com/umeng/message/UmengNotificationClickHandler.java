package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

// Shell: the Umeng stand-in is filled in by the push issue.
public class UmengNotificationClickHandler {
    public void dealWithCustomAction(Context context, UMessage message) {
    }

    public void openActivity(Context context, UMessage message) {
    }

    public void launchApp(Context context, UMessage message) {
    }

    public void dismissNotification(Context context, UMessage message) {
    }
}
