package com.umeng.commonsdk;

import android.content.Context;

// Shell: the Umeng stand-in is filled in by the push issue.
public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void setLogEnabled(boolean enabled) {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }
}
