package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Umeng common SDK's UMConfigure (see README, stubs/): keeps the app's key,
 * channel and message secret on this device, where the push stand-in reads them.
 */
public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    private static final String TAG = "UMConfigure";
    private static boolean logEnabled = false;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE).edit()
                .putString("appKey", appKey)
                .putString("channel", channel)
                .putInt("deviceType", deviceType)
                .putString("pushSecret", pushSecret)
                .apply();
        if (logEnabled) {
            Log.i(TAG, "init appKey=" + appKey + " channel=" + channel);
        }
    }
}
