package com.zalrario.ferryman.utils;

import android.content.Context;

// Shell: filled in by the calls issue.
public class DeviceHelper {
    public static boolean checkIsWired(Context context) {
        return false;
    }
}
